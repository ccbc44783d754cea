/*
 * Shared Robolectric setup for the Mimo adapter tests. Before each test it builds a live Activity,
 * starts the creative server, initialises the SDK through MimoSdkManager and zeroes the banner,
 * interstitial and native close times. Zeroing them keeps a close from an earlier test from
 * refusing new requests. After each test it stops the server.
 */
package com.jh.adapters;

import static com.jh.adapters.ExampleHost.idle;

import android.app.Activity;

import com.jh.config.DAUAdPlatDistribConfig;
import com.xiaomi.ad.mediation.stub.CreativeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test: an Activity, the creative server, the SDK initialised and the close gates open.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    protected Activity activity;
    protected final ExampleHost host = new ExampleHost("test", false);
    private CreativeServer server;

    @Before
    public void setUpHost() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = CreativeServer.start();
        MimoSdkManager.getInstance().initMimoSdk(activity, "app");
        // The SDK init completes on this idle, before the close times are set.
        idle();
        MimoSdkManager.getInstance().setCloseBannerTime(0);
        MimoSdkManager.getInstance().setCloseInterTime(0);
        MimoSdkManager.getInstance().setCloseNativeTime(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Ad id values are "app,<pid>": the app id, a comma, then the placement id.
     */
    protected static DAUAdPlatDistribConfig config(String pid, int platId) {
        return ExampleHost.platConfig("app," + pid, platId);
    }
}
