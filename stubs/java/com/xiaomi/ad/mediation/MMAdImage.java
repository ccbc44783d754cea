/*
 * STAND-IN for the Mimo ad SDK, an ad service that is not part of this program (see stubs/ in the README).
 * One of an ad's images, by its URL on the creative server.
 */
package com.xiaomi.ad.mediation;

public class MMAdImage {
    private final String url;

    public MMAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
