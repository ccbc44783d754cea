/*
 * STAND-IN for the Mimo ad SDK, an ad service that is not part of this program (see stubs/ in the README).
 * The creative server for the ads' images: the JDK's HttpServer on the loopback address serving
 * the files in stubs/resources/creatives. start() publishes its address in the system property
 * that the stand-in builds image URLs from.
 */
package com.xiaomi.ad.mediation.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class CreativeServer {
    private final HttpServer server;

    private CreativeServer(HttpServer server) {
        this.server = server;
    }

    public static CreativeServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            try (InputStream in = name.contains("/") ? null : CreativeServer.class.getResourceAsStream("/creatives/" + name)) {
                if (in == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = in.readAllBytes();
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.setProperty(StubAds.CREATIVE_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return new CreativeServer(server);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(StubAds.CREATIVE_URL);
    }
}
