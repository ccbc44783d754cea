/*
 * Checks MimoTemplateNativeAdapter's template ads. A template ad is reported as DATA_VIEW, and its
 * parent view holds a MimoNativeInterceptView. Showing the ad adds a close button to the host's ad
 * view. After the first click, the intercept view takes every touch. Removing the ad stamps the
 * native close time, which refuses new adapters until that time is zeroed.
 */
package com.jh.adapters;

import static com.jh.adapters.ExampleHost.find;
import static com.jh.adapters.ExampleHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jh.config.DAUNativeConfig;
import com.weltaria.ad.FeedAdsType;

import org.junit.Test;

import java.util.Arrays;

public class MimoTemplateNativeAdapterTest extends AdTestBase {
    private MimoTemplateNativeAdapter adapter() {
        return new MimoTemplateNativeAdapter(activity, new DAUNativeConfig(),
                config("template_card", MimoTemplateNativeAdapter.ADPLAT_ID), host);
    }

    @Test
    public void templateAdIsShownClickedThenInterceptsAndItsRemovalHoldsBackTheNext() {
        MimoTemplateNativeAdapter adapter = adapter();
        assertTrue(adapter.startRequestAd(0));
        idle();
        DAUNativeAdsInfo info = host.ads.get(0);
        assertEquals(FeedAdsType.DATA_VIEW, info.getContent().get("type"));
        ViewGroup parentView = (ViewGroup) info.getContent().get("parent_view");
        MimoNativeInterceptView interceptView = (MimoNativeInterceptView) parentView.getChildAt(0);
        // The host's ad view wraps the parent view; onShowNativeAd adds a Button as its child 1.
        RelativeLayout adView = new RelativeLayout(activity);
        adView.addView(parentView);
        activity.addContentView(adView, new ViewGroup.LayoutParams(-1, -1));

        info.onShowNativeAd(adView);
        assertTrue(adView.getChildAt(1) instanceof Button);
        View ad = find(interceptView, "mimo ad");
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0);
        // Before any click, the intercept view lets touches through to the ad.
        assertFalse(interceptView.onInterceptTouchEvent(down));
        ad.performClick();
        assertEquals("success", host.events.get(0).substring(0, 7));
        // Index 0 is the success event, with more text after "success"; events 1 and 2 are show
        // and click.
        assertEquals(Arrays.asList("show", "click"), host.events.subList(1, 3));
        assertTrue("takes all touches after the click", interceptView.onInterceptTouchEvent(down));
        assertTrue(interceptView.onTouchEvent(down));

        info.onRemoveNativeAd(adView);
        assertFalse("within 60 s of a removal", adapter().startRequestAd(0));

        adapter.onFinishClearCache();
        // Clearing the cache is not enough on its own; the native close time must be zeroed too
        // before the old adapter can request again, and its success lands at index 3.
        MimoSdkManager.getInstance().setCloseNativeTime(0);
        assertTrue(adapter.startRequestAd(0));
        idle();
        assertEquals("a new request after clearing", "success", host.events.get(3).substring(0, 7));
    }
}
