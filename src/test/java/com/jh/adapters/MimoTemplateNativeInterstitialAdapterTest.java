/*
 * Checks MimoTemplateNativeInterstitialAdapter. shown requests the template ad, checks that it
 * loaded, shows it and returns the overlay added over the Activity. The overlay takes touches and
 * holds the ad in a square with a close button outside it. Either that button or the SDK's own
 * close view detaches the overlay, reports close and stamps the interstitial close time.
 */
package com.jh.adapters;

import static com.jh.adapters.ExampleHost.find;
import static com.jh.adapters.ExampleHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.jh.config.DAUInterstitialConfig;
import com.weltaria.common.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

public class MimoTemplateNativeInterstitialAdapterTest extends AdTestBase {
    private MimoTemplateNativeInterstitialAdapter adapter;

    /**
     * Stores the adapter in a field, so the first test can clear its cache and request again.
     */
    private ViewGroup shown() {
        adapter = new MimoTemplateNativeInterstitialAdapter(activity,
                new DAUInterstitialConfig(), config("template_card", MimoTemplateNativeInterstitialAdapter.ADPLAT_ID), host);
        assertTrue(adapter.startRequestAd());
        idle();
        assertTrue(adapter.isLoaded());
        adapter.startShowAd();
        idle();
        return ExampleHost.overlay(activity);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void overlayShowsTheAdInACentredSquareAndItsCloseButtonCloses() {
        ViewGroup overlay = shown();
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0);
        // The overlay consumes even a plain touch at (5, 5).
        assertTrue("takes all touches", overlay.dispatchTouchEvent(down));
        ViewGroup square = (ViewGroup) overlay.getChildAt(0);
        // At w360dp with xxhdpi density the screen is 1080 px wide, and the square is expected to
        // be 1075 px each way.
        assertEquals(Arrays.asList(1075, 1075), Arrays.asList(square.getLayoutParams().width, square.getLayoutParams().height));
        Button close = (Button) overlay.getChildAt(1);
        assertEquals(R.drawable.ic_ad_close_outview, shadowOf(close.getBackground()).getCreatedFromResId());
        find(square, "mimo ad").performClick();
        close.performClick();
        assertNull(overlay.getParent());
        assertEquals(Arrays.asList("success", "show", "click", "close"), host.events);
        assertFalse("close time stamped", MimoSdkManager.getInstance().allowShowCloseInter());

        adapter.onFinishClearCache();
        idle();
        assertTrue(adapter.startRequestAd());
        idle();
        assertTrue("a new request after clearing", adapter.isLoaded());
    }

    @Test
    public void sdkDismissClosesTheOverlay() {
        ViewGroup overlay = shown();
        // The SDK's close view closes the overlay without adding a click event.
        find(overlay, "mimo ad close").performClick();
        assertNull(overlay.getParent());
        assertEquals(Arrays.asList("success", "show", "close"), host.events);
        assertFalse("close time stamped", MimoSdkManager.getInstance().allowShowCloseInter());
    }
}
