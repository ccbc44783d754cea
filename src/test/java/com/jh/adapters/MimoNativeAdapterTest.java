/*
 * Checks MimoNativeAdapter's feed ads. A request reports a DAUNativeAdsInfo whose content map
 * carries the title, subtitle, button text, icon URL, the DATA_VIEW type and a parent view. That
 * parent view holds the downloaded image or the video view. Results are awaited with waitFor
 * rather than idle. Show and clicks are reported once the host's ad view is shown.
 */
package com.jh.adapters;

import static com.jh.adapters.ExampleHost.idle;
import static com.jh.adapters.ExampleHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.config.DAUNativeConfig;
import com.weltaria.ad.FeedAdsType;
import com.xiaomi.ad.mediation.stub.StubAds;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;

public class MimoNativeAdapterTest extends AdTestBase {
    /**
     * Counts the events first, so the wait ends on this request's own event even after earlier
     * requests in the same test have reported.
     */
    private void requested(String pid) throws InterruptedException {
        int before = host.events.size();
        assertTrue(new MimoNativeAdapter(activity, new DAUNativeConfig(),
                config(pid, MimoNativeAdapter.ADPLAT_ID), host).startRequestAd(0));
        assertTrue(waitFor(() -> host.events.size() > before));
    }

    @Test
    public void imageAdIsDownloadedIntoItsContainerAndReportsShowAndClick() throws InterruptedException {
        requested("feed_image");
        assertEquals(1, host.ads.size());
        DAUNativeAdsInfo info = host.ads.get(0);
        HashMap<String, Object> content = info.getContent();
        assertEquals("Green garden", content.get("title"));
        assertEquals("An image feed ad", content.get("sub_title"));
        assertEquals("Download", content.get("click_button_txt"));
        assertEquals(StubAds.url("icon.png"), content.get("icon_url"));
        assertEquals(FeedAdsType.DATA_VIEW, content.get("type"));
        ImageView image = (ImageView) ((ViewGroup) content.get("parent_view")).getChildAt(0);
        // The downloaded 600 px wide picture is the drawable of the parent view's child 0.
        assertEquals(600, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        ViewGroup adView = ExampleHost.nativeLayout(activity, info);
        activity.addContentView(adView, new ViewGroup.LayoutParams(-1, -2));
        info.onShowNativeAd(adView);
        // The image and the second child of the ad view's first group both report a click, so
        // after the success at index 0 the events are show, click, click.
        image.performClick();
        ((ViewGroup) adView.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("show", "click", "click"), host.events.subList(1, host.events.size()));
    }

    @Test
    public void videoAdPutsItsVideoViewInTheContainer() throws InterruptedException {
        requested("feed_video");
        TextView video = (TextView) ((ViewGroup) host.ads.get(0).getContent().get("parent_view")).getChildAt(0);
        assertEquals("mimo video", video.getContentDescription());
    }

    @Test
    public void missingImagesAndFailedDownloadsFail() throws InterruptedException {
        // Three failures in order: a feed ad without images, one whose image download fails, and,
        // once the creative URL property is cleared, one whose image URL is empty.
        requested("feed_no_image");
        requested("feed_lost_image");
        System.clearProperty(StubAds.CREATIVE_URL);
        requested("feed_image");
        assertEquals(Arrays.asList("failed:  image list is empty", "failed: 请求图片失败", "failed:  image url is empty"), host.events);
    }

    @Test
    public void clearingCancelsAPendingDownload() throws InterruptedException {
        MimoNativeAdapter adapter = new MimoNativeAdapter(activity, new DAUNativeConfig(),
                config("feed_image", MimoNativeAdapter.ADPLAT_ID), host);
        adapter.startRequestAd(0);
        idle();
        // Clearing right after the request cancels the download; ten 50 ms sleeps with idles give
        // it time to report, and nothing arrives.
        adapter.onFinishClearCache();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(host.events.isEmpty());

        assertTrue(adapter.startRequestAd(0));
        assertTrue("a new request after clearing reports", waitFor(() -> !host.events.isEmpty()));
        // A success event carries more text after "success", so only the first seven characters
        // are compared.
        assertEquals("success", host.events.get(0).substring(0, 7));
    }
}
