/*
 * Checks MimoBannerAdapter inside a RelativeLayout root added to the Activity. A request puts the
 * banner container at the root's child 0 and reports to the host, whose events list records each
 * callback in order. A click, an SDK dismiss or the bytedance close button removes the container
 * and holds back new banner requests for 60 s. Results are asserted only after idle().
 */
package com.jh.adapters;

import static com.jh.adapters.ExampleHost.find;
import static com.jh.adapters.ExampleHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jh.config.DAUBannerConfig;
import com.jh.utils.DAULogger;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class MimoBannerAdapterTest extends AdTestBase {
    private RelativeLayout rootView;

    /**
     * This runs after AdTestBase's setup, so the Activity exists here.
     */
    @Before
    public void addRootView() {
        rootView = new RelativeLayout(activity);
        activity.addContentView(rootView, new ViewGroup.LayoutParams(-1, -1));
    }

    private MimoBannerAdapter banner(String adIdVals) {
        return new MimoBannerAdapter(rootView, activity, new DAUBannerConfig(),
                ExampleHost.platConfig(adIdVals, MimoBannerAdapter.ADPLAT_ID), host);
    }

    /**
     * Asserts that the request for pid is accepted, idles so the load completes, and returns the
     * container the banner was added as.
     */
    private ViewGroup requested(String pid) {
        assertTrue(banner("app," + pid).startRequestAd());
        idle();
        return (ViewGroup) rootView.getChildAt(0);
    }

    @Test
    public void bannerShowsAtTheBottomCentreAndAClickEndsIt() {
        MimoBannerAdapter banner = banner("app,banner_mimo");
        assertTrue(banner.startRequestAd());
        idle();
        ViewGroup container = (ViewGroup) rootView.getChildAt(0);
        // The container must sit at the parent's bottom, centred horizontally; a mimo banner is
        // scaled to 0.8, while the bytedance one keeps 1.
        int[] rules = ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(0.8f, container.getScaleY(), 0f);
        assertEquals(Arrays.asList("success", "show"), host.events);

        find(container, "mimo ad").performClick();
        idle();
        // A click reports "click", then the close path reports a failure with an empty reason, and
        // the container is removed.
        assertEquals(Arrays.asList("success", "show", "click", "failed: "), host.events);
        assertEquals(0, rootView.getChildCount());
        assertFalse("within 60 s of a close", banner("app,banner_mimo").startRequestAd());

        // Zeroing the close time lifts the hold, so the old adapter can request again; its success
        // lands at index 4, after the four events above.
        MimoSdkManager.getInstance().setCloseBannerTime(0);
        assertTrue(banner.startRequestAd());
        idle();
        assertEquals("a new request after clearing", "success", host.events.get(4));
    }

    @Test
    public void badIdsAndAFinishingActivityAreRefused() {
        // "app" has no placement and ",banner_mimo" has an empty app id, so both are refused; any
        // request is refused once the Activity is finishing.
        assertFalse(banner("app").startRequestAd());
        assertFalse(banner(",banner_mimo").startRequestAd());
        activity.finish();
        assertFalse(banner("app,banner_mimo").startRequestAd());
    }

    @Test
    public void aRotationIsReportedAsRequestFillAndShowWithoutASecondShow() {
        requested("banner_mimo");
        // Clears the setup logs, so only reports from the one rotation that idling by ROTATE_MS
        // fires are counted.
        ShadowLog.clear();
        ShadowLooper.idleMainLooper(MMBannerAd.ROTATE_MS, TimeUnit.MILLISECONDS);
        List<String> reports = ShadowLog.getLogsForTag(DAULogger.TAG).stream()
                .map(l -> l.msg).filter(m -> m.startsWith("report")).collect(Collectors.toList());
        // A rotation is reported as request, fill and show for plat 640, yet the host gets no
        // second show.
        assertEquals(Arrays.asList("report request platId 640", "report fill platId 640", "report show platId 640"), reports);
        assertEquals(Arrays.asList("success", "show"), host.events);
    }

    @Test
    public void bytedanceBannerHasItsOwnCloseButtonThatCloses() {
        ViewGroup container = requested("banner_bytedance");
        assertEquals(1f, container.getScaleY(), 0f);
        // The bytedance container carries its own close button as child 1, with a background set.
        Button close = (Button) container.getChildAt(1);
        assertTrue(close.getBackground() != null);
        close.performClick();
        idle();
        assertEquals(Arrays.asList("success", "show", "close", "failed: "), host.events);
        assertEquals(0, rootView.getChildCount());
        assertFalse("within 60 s of a close", banner("app,banner_mimo").startRequestAd());
    }

    @Test
    public void sdkDismissReportsTheCloseOnce() {
        ViewGroup container = requested("banner_mimo");
        // Clicking the SDK's own close view reports close once, followed by the empty failure.
        find(container, "mimo ad close").performClick();
        idle();
        assertEquals(Arrays.asList("success", "show", "close", "failed: "), host.events);
        assertEquals(0, rootView.getChildCount());
    }

    @Test
    public void loadErrorReachesTheFailureWithCodeAndMessage() {
        requested("no_such_placement");
        // The SDK's code 2001 and message reach the host inside the adapter's failure text.
        assertEquals(Arrays.asList("failed:  onBannerAdLoadError 加载失败 code：2001 msg:no ad for placement no_such_placement"), host.events);
    }

    @Test
    public void lateResultsAreDroppedAfterATimeout() {
        MimoBannerAdapter banner = banner("app,banner_mimo");
        assertTrue(banner.startRequestAd());
        // A timeout before idle delivers the load makes the adapter drop the late result, so the
        // host sees nothing.
        banner.requestTimeOut();
        idle();
        assertTrue(host.events.isEmpty());
    }
}
