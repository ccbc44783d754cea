/*
 * The host's part that the example (and the tests) play: the mediation framework's controller,
 * which receives every outcome of an adapter through its core listener, and the app's layout of a
 * native ad. Runs under Robolectric.
 */
package com.jh.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUNativeCoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * One instance can be handed to a banner, an interstitial or a native adapter, since it implements
 * all three core listeners. Each callback appends a short string to events in arrival order, and
 * the example polls that list to learn when an outcome has arrived.
 */
public class ExampleHost implements DAUBannerCoreListener, DAUInterstitialCoreListener, DAUNativeCoreListener {
    /**
     * Never cleared, so a host reused for several requests keeps every event: banner() reuses one
     * host for two requests before it makes a new one. MimoExample waits for !events.isEmpty() to
     * detect the first outcome of a native request.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * Null until a native success arrives, and replaced on each later success. nativeFeed returns
     * early when this is still null after waiting.
     */
    public List<DAUNativeAdsInfo> ads;
    private final String name;
    private final boolean print;

    public ExampleHost(String name, boolean print) {
        this.name = name;
        this.print = print;
    }

    private void on(String event) {
        // The event is recorded before the optional print, so events is complete even when print
        // is false.
        events.add(event);
        if (print) {
            System.out.println("    " + name + " -> " + event);
        }
    }

    /**
     * Only the ids and the platform id are set; clsbtnPosition stays 0 unless the caller sets it,
     * as nativeInterstitial() does.
     */
    public static DAUAdPlatDistribConfig platConfig(String adIdVals, int platId) {
        DAUAdPlatDistribConfig config = new DAUAdPlatDistribConfig();
        config.adIdVals = adIdVals;
        config.platId = platId;
        return config;
    }

    public static void idle() {
        // Runs the tasks queued on the main looper, so callbacks an adapter posts there reach this
        // host before the caller's next line checks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (a download on Volley's threads), at most
     * 10 s.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time. On timeout the method returns false without throwing,
        // and nativeFeed ignores that result and checks host state instead.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            // The condition is checked right after idle(), so an outcome posted to the main looper
            // is seen in the same pass.
            if (condition.getAsBoolean()) {
                return true;
            }
            // Yields to background threads between passes; at 20 ms per pass, the 10 s deadline
            // allows roughly 500 checks.
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The first view below root with that content description, or null.
     */
    public static View find(View root, String description) {
        // String.valueOf turns a missing description into "null", so a view without one is
        // compared, not dereferenced. The description argument itself must not be null.
        if (description.contentEquals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        // Depth-first in child order, so the first match in that order wins when several views
        // share a description.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The view attached last over the Activity's content: an interstitial's overlay.
     */
    public static ViewGroup overlay(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Views added with addContentView become children of the content frame, so the last child
        // is the most recently added. With no children, getChildAt(-1) returns null and so does
        // this method.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * The app's layout of a native ad: a frame whose first child holds the ad's view (parent_view),
     * its title, sub title and call-to-action button.
     */
    public static ViewGroup nativeLayout(Context context, DAUNativeAdsInfo info) {
        // Reads four keys: parent_view, title, sub_title and click_button_txt. A value of another
        // type makes the cast throw.
        HashMap<String, Object> content = info.getContent();
        LinearLayout views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        // A width of -1 is MATCH_PARENT. parent_view must be present and must have no parent yet,
        // or addView throws.
        views.addView((View) content.get("parent_view"), new LinearLayout.LayoutParams(-1, 300));
        TextView title = new TextView(context);
        title.setText((String) content.get("title"));
        views.addView(title);
        TextView subTitle = new TextView(context);
        subTitle.setText((String) content.get("sub_title"));
        views.addView(subTitle);
        Button action = new Button(context);
        action.setText((String) content.get("click_button_txt"));
        // The column's children are parent_view at index 0, then the title, the sub title and the
        // button. nativeFeed relies on this order when it clicks index 1, the title.
        views.addView(action);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(views);
        return frame;
    }

    @Override
    public void onReceiveAdSuccess(DAUBannerAdapter adapter) {
        on("success");
    }

    @Override
    public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
        on("success");
    }

    @Override
    public void onReceiveAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> ads) {
        // Stored before the event is recorded, so by the time the waiting caller sees the event,
        // ads is set.
        this.ads = ads;
        // Reads the first ad, so an empty list would throw here before any event is recorded.
        on("success: " + ads.size() + " ad(s) " + ads.get(0).getContent());
    }

    @Override
    public void onReceiveAdFailed(DAUBannerAdapter adapter, String error) {
        on("failed: " + error);
    }

    @Override
    public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error) {
        on("failed: " + error);
    }

    @Override
    public void onReceiveAdFailed(DAUNativeAdapter adapter, String error) {
        on("failed: " + error);
    }

    @Override
    public void onShowAd(DAUBannerAdapter adapter) {
        on("show");
    }

    @Override
    public void onShowAd(DAUInterstitialAdapter adapter) {
        on("show");
    }

    @Override
    public void onShowAd(DAUNativeAdapter adapter) {
        on("show");
    }

    @Override
    public void onClickAd(DAUBannerAdapter adapter) {
        on("click");
    }

    @Override
    public void onClickAd(DAUInterstitialAdapter adapter) {
        on("click");
    }

    @Override
    public void onClickAd(DAUNativeAdapter adapter) {
        on("click");
    }

    @Override
    public void onCloseAd(DAUBannerAdapter adapter) {
        on("close");
    }

    @Override
    public void onCloseAd(DAUInterstitialAdapter adapter) {
        on("close");
    }
}
