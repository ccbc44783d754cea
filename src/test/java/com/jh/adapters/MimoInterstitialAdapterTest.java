/*
 * Checks MimoInterstitialAdapter end to end. A request loads only after idle, and startShowAd puts
 * the ad over the Activity's window. Two clicks report one click, and the close removes the ad and
 * stamps the interstitial close time. onFinishClearCache drops the loaded ad, so a fresh request
 * has to load again.
 */
package com.jh.adapters;

import static com.jh.adapters.ExampleHost.find;
import static com.jh.adapters.ExampleHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jh.config.DAUInterstitialConfig;

import org.junit.Test;

import java.util.Arrays;

public class MimoInterstitialAdapterTest extends AdTestBase {
    private MimoInterstitialAdapter interstitial(String pid) {
        return new MimoInterstitialAdapter(activity, new DAUInterstitialConfig(),
                config(pid, MimoInterstitialAdapter.ADPLAT_ID), host);
    }

    @Test
    public void interstitialShowsOverTheActivityCountsTheFirstClickAndCloses() {
        MimoInterstitialAdapter inter = interstitial("inter_full");
        assertTrue(inter.startRequestAd());
        // The load completes on the looper, so isLoaded stays false until idle.
        assertFalse(inter.isLoaded());
        idle();
        assertTrue(inter.isLoaded());
        inter.startShowAd();
        idle();
        View decor = activity.getWindow().getDecorView();
        find(decor, "mimo ad").performClick();
        find(decor, "mimo ad").performClick();
        find(decor, "mimo ad close").performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close"), host.events);
        assertNull(find(decor, "mimo ad"));
        // Right after the close, allowShowCloseInter turns false.
        assertFalse("close time stamped", MimoSdkManager.getInstance().allowShowCloseInter());

        inter.onFinishClearCache();
        assertFalse(inter.isLoaded());
        idle();
        assertTrue(inter.startRequestAd());
        idle();
        assertTrue("a new request after clearing", inter.isLoaded());
    }

    @Test
    public void badIdsAreRefusedAndALoadErrorFails() {
        assertFalse(interstitial("").startRequestAd());
        // Ad id "app" for plat 640 has no placement and is refused; a banner placement is accepted
        // but fails with the SDK's code 2002.
        assertFalse(new MimoInterstitialAdapter(activity, new DAUInterstitialConfig(),
                ExampleHost.platConfig("app", 640), host).startRequestAd());
        assertTrue(interstitial("banner_mimo").startRequestAd());
        idle();
        assertEquals(Arrays.asList("failed: errorCode : 2002 errorMsg:placement banner_mimo serves banner ads"), host.events);
    }
}
