/*
 * Checks MimoNativeInterstitialAdapter, which builds its own card from a feed ad over a dimmed
 * overlay. The card holds the picture or video at child 0, the title and subtitle at 1 and 2, and
 * the ad label at 4. requested sets clsbtnPosition on the plat config, then waits for the host's
 * next event; shown shows the ad and returns the overlay. Clicks and the close reach the host, and
 * the close detaches the overlay.
 */
package com.jh.adapters;

import static com.jh.adapters.ExampleHost.idle;
import static com.jh.adapters.ExampleHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.weltaria.common.R;
import com.xiaomi.ad.mediation.stub.StubAds;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

public class MimoNativeInterstitialAdapterTest extends AdTestBase {
    private MimoNativeInterstitialAdapter requested(String pid, int clsbtnPosition) throws InterruptedException {
        DAUAdPlatDistribConfig config = config(pid, MimoNativeInterstitialAdapter.ADPLAT_ID);
        // clsbtnPosition places the close: here 1 makes card child 5 close, 2 puts the button in
        // the overlay outside the card, and 0 makes it the card's last child.
        config.clsbtnPosition = clsbtnPosition;
        MimoNativeInterstitialAdapter adapter = new MimoNativeInterstitialAdapter(activity, new DAUInterstitialConfig(), config, host);
        int before = host.events.size();
        assertTrue(adapter.startRequestAd());
        assertTrue(waitFor(() -> host.events.size() > before));
        return adapter;
    }

    /**
     * The dimmed overlay that startShowAd attached last to the Activity's content.
     */
    private ViewGroup shown(MimoNativeInterstitialAdapter adapter) {
        adapter.startShowAd();
        idle();
        return ExampleHost.overlay(activity);
    }

    @Test
    public void cardIsShownOverTheActivityClickedAndClosed() throws InterruptedException {
        MimoNativeInterstitialAdapter adapter = requested("feed_image", 1);
        assertTrue(adapter.isLoaded());
        ViewGroup overlay = shown(adapter);
        ViewGroup card = (ViewGroup) overlay.getChildAt(0);
        assertEquals("Green garden", ((TextView) card.getChildAt(1)).getText().toString());
        assertEquals("An image feed ad", ((TextView) card.getChildAt(2)).getText().toString());
        assertEquals("广告", ((TextView) card.getChildAt(4)).getText().toString());
        assertEquals(Arrays.asList("success", "show"), host.events);

        // Clicking the picture reports a click, and card child 5 closes, detaching the overlay
        // from the Activity.
        card.getChildAt(0).performClick();
        card.getChildAt(5).performClick();
        assertNull(overlay.getParent());
        assertEquals(Arrays.asList("success", "show", "click", "close"), host.events);

        adapter.onFinishClearCache();
        idle();
        assertTrue(adapter.startRequestAd());
        // Waits for a fifth event, which is the new request's success at index 4.
        assertTrue("a new request after clearing reports", waitFor(() -> host.events.size() > 4));
        assertEquals("success", host.events.get(4));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void cardIsSizedFromThePictureAndTheCloseButtonFollowsItsPosition() throws InterruptedException {
        ViewGroup overlay = shown(requested("feed_image", 2));
        ViewGroup card = (ViewGroup) overlay.getChildAt(0);
        // 600x400 picture in 90 % of the 1080 px width: 972x648; the card adds 10 dp (30 px).
        assertEquals(Arrays.asList(1002, 972), Arrays.asList(card.getLayoutParams().width, card.getLayoutParams().height));
        View image = card.getChildAt(0);
        assertEquals(Arrays.asList(972, 648), Arrays.asList(image.getLayoutParams().width, image.getLayoutParams().height));
        // With position 2 the close button is overlay child 1, laid out above the card with the
        // outside-the-card close icon.
        Button close = (Button) overlay.getChildAt(1);
        assertEquals(card.getId(), ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules()[RelativeLayout.ABOVE]);
        assertEquals(R.drawable.ic_ad_close_outview, shadowOf(close.getBackground()).getCreatedFromResId());

        // With position 0 a video ad puts its video view at card child 0, and the close button,
        // last in the card, aligns to the top with the plain close icon.
        overlay = shown(requested("feed_video", 0));
        card = (ViewGroup) overlay.getChildAt(0);
        assertEquals("mimo video", card.getChildAt(0).getContentDescription());
        close = (Button) card.getChildAt(card.getChildCount() - 1);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(R.drawable.ic_ad_close, shadowOf(close.getBackground()).getCreatedFromResId());
    }

    @Test
    public void missingImagesAndFailedDownloadsFail() throws InterruptedException {
        // The same three failure cases as the native test: no image, a failed image download, then
        // an empty image URL once the creative URL property is cleared; the messages differ.
        requested("feed_no_image", 0);
        requested("feed_lost_image", 0);
        System.clearProperty(StubAds.CREATIVE_URL);
        requested("feed_image", 0);
        assertEquals(Arrays.asList("failed:  request failed", "failed: 请求图片失败", "failed: 图片url为空"), host.events);
    }
}
