/*
 * The short example: it does the host's part (the app and its ad-mediation framework) under
 * Robolectric and prints, for every job, what goes in and what comes back from the project's own
 * classes. Run: mvn -q test -Dtest=MimoExample
 */
package com.jh.adapters;

import static com.jh.adapters.ExampleHost.find;
import static com.jh.adapters.ExampleHost.idle;
import static com.jh.adapters.ExampleHost.platConfig;
import static com.jh.adapters.ExampleHost.waitFor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.utils.DAULogger;
import com.weltaria.common.login.DBTLoginManagerCom;
import com.weltaria.common.login.LoginConfigBean;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.stub.CreativeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/**
 * One test method runs every step in turn, sharing one Activity and one creative server. Views
 * added with addContentView stay attached across steps, which is why overlay() looks only at the
 * last child.
 */
@RunWith(RobolectricTestRunner.class)
public class MimoExample {
    /**
     * Used as the first comma-separated part of every adIdVals string.
     */
    private static final String APP_ID = "2882303761520000000";
    private Activity activity;

    @Test
    public void run() throws Exception {
        // setup() drives the Activity through its start-up lifecycle, so its window and content
        // view exist before any ad view is added.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Started before the first request. The finally block stops it even when a step throws.
        CreativeServer server = CreativeServer.start();
        try {
            // init runs first, so every adapter below is created after initMimoSdk has been
            // called; login runs last and uses no ad classes.
            init();
            banner();
            interstitial();
            nativeFeed("feed_image");
            nativeFeed("feed_video");
            nativeFeed("feed_lost_image");
            nativeInterstitial();
            templateNative();
            templateInterstitial();
            refused();
            login();
        } finally {
            server.stop();
        }
    }

    private static void title(String text) {
        System.out.println();
        System.out.println("== " + text);
    }

    private void init() {
        title("1. SDK init: initMimoSdk(activity, \"" + APP_ID + "\")");
        MimoSdkManager.getInstance().initMimoSdk(activity, APP_ID);
        // Lets work posted to the main looper during init run before isInit is printed.
        idle();
        System.out.println("    isInit -> " + MimoSdkManager.getInstance().isInit());
    }

    private MimoBannerAdapter requestBanner(ExampleHost host, RelativeLayout rootView, String pid) {
        // adIdVals is built as "appId,pid", for example APP_ID + ",banner_mimo".
        MimoBannerAdapter banner = new MimoBannerAdapter(rootView, activity, new DAUBannerConfig(),
                platConfig(APP_ID + "," + pid, MimoBannerAdapter.ADPLAT_ID), host);
        // Prints the boolean returned by startRequestAd; idle() then delivers any callbacks it
        // posted.
        System.out.println("    startRequestAd(\"" + APP_ID + "," + pid + "\") -> " + banner.startRequestAd());
        idle();
        return banner;
    }

    private void banner() {
        RelativeLayout rootView = new RelativeLayout(activity);
        // A full-size container that stays attached to the Activity for the rest of the run.
        activity.addContentView(rootView, new ViewGroup.LayoutParams(-1, -1));
        title("2. Banner, dsp bytedance: shown with its own close button, which closes it");
        ExampleHost host = new ExampleHost("banner", true);
        requestBanner(host, rootView, "banner_bytedance");
        // Assumes the banner is rootView's first child, a ViewGroup whose second child is the
        // close control. Otherwise this line or the click below fails.
        View close = ((ViewGroup) rootView.getChildAt(0)).getChildAt(1);
        System.out.println("    close button of its own: " + (close instanceof Button));
        close.performClick();
        idle();
        System.out.println("    rootView children after the close: " + rootView.getChildCount());
        System.out.println("  within 60 s of the close:");
        // Reuses the same host, so the events it prints add to those of the first request.
        requestBanner(host, rootView, "banner_mimo");

        title("2. Banner, dsp mimo, 60 s later: scaled, rotated by the SDK, then clicked");
        // Passes a time 60 000 ms before now. With now = T the argument is T − 60000, the case
        // this step's title calls "60 s later".
        MimoSdkManager.getInstance().setCloseBannerTime(System.currentTimeMillis() - 60 * 1000);
        // A fresh host, so only this request's events are printed under it.
        host = new ExampleHost("banner", true);
        requestBanner(host, rootView, "banner_mimo");
        ViewGroup container = (ViewGroup) rootView.getChildAt(0);
        System.out.println("    container scaleY " + container.getScaleY() + ", bottom centre rules "
                + ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // Clears older log lines, so only the reports written during the rotation are listed.
        ShadowLog.clear();
        // Advances the main looper's clock by ROTATE_MS and runs the tasks that become due in that
        // time.
        ShadowLooper.idleMainLooper(MMBannerAd.ROTATE_MS, TimeUnit.MILLISECONDS);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DAULogger.TAG)) {
            // DAUBannerAdapter.report writes lines such as "report show platId N" under
            // DAULogger.TAG, so this prefix picks out the framework's reports.
            if (item.msg.startsWith("report")) {
                System.out.println("    rotation: " + item.msg);
            }
        }
        // find returns null when no view has that description, and then performClick throws.
        find(rootView, "mimo ad").performClick();
        idle();
        System.out.println("    rootView children after the click: " + rootView.getChildCount());
    }

    private void interstitial() {
        title("3. Interstitial: load, show over the Activity, two taps, close");
        ExampleHost host = new ExampleHost("interstitial", true);
        MimoInterstitialAdapter inter = new MimoInterstitialAdapter(activity, new DAUInterstitialConfig(),
                platConfig(APP_ID + ",inter_full", MimoInterstitialAdapter.ADPLAT_ID), host);
        System.out.println("    startRequestAd -> " + inter.startRequestAd());
        // Lets the load outcome reach the host before isLoaded is printed.
        idle();
        System.out.println("    isLoaded -> " + inter.isLoaded());
        inter.startShowAd();
        idle();
        // Searches the whole decor view, because the interstitial is shown over the Activity
        // rather than inside a container given to the adapter.
        View ad = find(activity.getWindow().getDecorView(), "mimo ad");
        ad.performClick();
        ad.performClick();
        find(activity.getWindow().getDecorView(), "mimo ad close").performClick();
        idle();
        // isLoaded is printed again after the cache clear, to show its effect.
        inter.onFinishClearCache();
        System.out.println("    after onFinishClearCache isLoaded -> " + inter.isLoaded());
    }

    private void nativeFeed(String pid) throws InterruptedException {
        title("4. Native feed " + pid);
        ExampleHost host = new ExampleHost("native", true);
        MimoNativeAdapter adapter = new MimoNativeAdapter(activity, new DAUNativeConfig(),
                platConfig(APP_ID + "," + pid, MimoNativeAdapter.ADPLAT_ID), host);
        // Requests with adType 0.
        System.out.println("    startRequestAd -> " + adapter.startRequestAd(0));
        // The outcome may arrive only after a download on background threads, so the loop polls
        // instead of calling idle() once. A timeout is not reported here.
        waitFor(() -> !host.events.isEmpty());
        // No ads means a failure or no outcome within 10 s; nothing has been added to the Activity
        // yet, so the step simply ends.
        if (host.ads == null) {
            return;
        }
        DAUNativeAdsInfo info = host.ads.get(0);
        ViewGroup adView = ExampleHost.nativeLayout(activity, info);
        // A height of -2 is WRAP_CONTENT.
        activity.addContentView(adView, new ViewGroup.LayoutParams(-1, -2));
        // This is the same view nativeLayout placed first in the column.
        ViewGroup parent = (ViewGroup) info.getContent().get("parent_view");
        // Assumes parent_view has at least one child.
        System.out.println("    parent_view holds " + parent.getChildAt(0).getClass().getSimpleName());
        info.onShowNativeAd(adView);
        // After the show is handled, the next lines click the title (child 1 of the column) and
        // then empty the column, so parent_view is detached before the adapter clears its cache.
        idle();
        ((ViewGroup) adView.getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) adView.getChildAt(0)).removeAllViews();
        adapter.onFinishClearCache();
    }

    private void nativeInterstitial() throws InterruptedException {
        title("5. Native interstitial feed_image, close button above the card (clsbtnPosition 2)");
        ExampleHost host = new ExampleHost("native interstitial", true);
        // Fully qualified because DAUAdPlatDistribConfig is not imported in this file.
        com.jh.config.DAUAdPlatDistribConfig config = platConfig(APP_ID + ",feed_image", MimoNativeInterstitialAdapter.ADPLAT_ID);
        // Per DAUAdPlatDistribConfig, 2 places the close button above the card instead of inside
        // it.
        config.clsbtnPosition = 2;
        MimoNativeInterstitialAdapter adapter = new MimoNativeInterstitialAdapter(activity, new DAUInterstitialConfig(), config, host);
        System.out.println("    startRequestAd -> " + adapter.startRequestAd());
        waitFor(() -> !host.events.isEmpty());
        System.out.println("    isLoaded -> " + adapter.isLoaded());
        adapter.startShowAd();
        idle();
        ViewGroup overlay = ExampleHost.overlay(activity);
        // The overlay is expected to hold the card at index 0 and the close button at index 1.
        ViewGroup card = (ViewGroup) overlay.getChildAt(0);
        System.out.println("    card " + card.getLayoutParams().width + "x" + card.getLayoutParams().height
                + " with " + card.getChildCount() + " views");
        View close = overlay.getChildAt(1);
        System.out.println("    close button in the dimmed root, above the card: "
                + (((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules()[RelativeLayout.ABOVE] == card.getId()));
        card.getChildAt(0).performClick();
        close.performClick();
        idle();
        // A null parent after the close means the overlay was removed from the content frame.
        System.out.println("    overlay attached after the close: " + (overlay.getParent() != null));
        adapter.onFinishClearCache();
    }

    private void templateNative() {
        title("6. Template native template_card");
        ExampleHost host = new ExampleHost("template native", true);
        MimoTemplateNativeAdapter adapter = new MimoTemplateNativeAdapter(activity, new DAUNativeConfig(),
                platConfig(APP_ID + ",template_card", MimoTemplateNativeAdapter.ADPLAT_ID), host);
        // Passes 0 as the close time, the earliest possible instant, before the first request.
        MimoSdkManager.getInstance().setCloseNativeTime(0);
        System.out.println("    startRequestAd -> " + adapter.startRequestAd(0));
        idle();
        // Reads host.ads after a single idle() without waiting, so this assumes the success was
        // delivered on the main looper. A null ads here would throw.
        DAUNativeAdsInfo info = host.ads.get(0);
        RelativeLayout adView = new RelativeLayout(activity);
        // parent_view becomes child 0, so the Button checked below is expected at index 1.
        adView.addView((View) info.getContent().get("parent_view"));
        activity.addContentView(adView, new ViewGroup.LayoutParams(-1, -2));
        info.onShowNativeAd(adView);
        idle();
        find(adView, "mimo ad").performClick();
        System.out.println("    close button added to the caller's view: " + (adView.getChildAt(1) instanceof Button));
        ((ViewGroup) adView.getParent()).removeView(adView);
        info.onRemoveNativeAd(adView);
        System.out.println("  the caller removed it; a new request within 60 s:");
        // A second request right after the removal; the printed boolean shows how it is treated.
        System.out.println("    startRequestAd -> " + adapter.startRequestAd(0));
        adapter.onFinishClearCache();
    }

    private void templateInterstitial() {
        title("7. Template interstitial template_card");
        ExampleHost host = new ExampleHost("template interstitial", true);
        MimoTemplateNativeInterstitialAdapter adapter = new MimoTemplateNativeInterstitialAdapter(activity,
                new DAUInterstitialConfig(), platConfig(APP_ID + ",template_card", MimoTemplateNativeInterstitialAdapter.ADPLAT_ID), host);
        System.out.println("    startRequestAd -> " + adapter.startRequestAd());
        idle();
        System.out.println("    isLoaded -> " + adapter.isLoaded());
        adapter.startShowAd();
        idle();
        ViewGroup overlay = ExampleHost.overlay(activity);
        find(overlay, "mimo ad").performClick();
        // Child 1 of the overlay is taken as the close control, as in nativeInterstitial().
        overlay.getChildAt(1).performClick();
        idle();
        System.out.println("    overlay attached after the close: " + (overlay.getParent() != null));
        adapter.onFinishClearCache();
    }

    private void refused() {
        title("Refused and failed requests");
        ExampleHost host = new ExampleHost("interstitial", true);
        // adIdVals with no comma, so there is no pid part.
        MimoInterstitialAdapter noComma = new MimoInterstitialAdapter(activity, new DAUInterstitialConfig(),
                platConfig(APP_ID, MimoInterstitialAdapter.ADPLAT_ID), host);
        System.out.println("    startRequestAd(\"" + APP_ID + "\") -> " + noComma.startRequestAd());
        // A well-formed "appId,pid" string whose pid is not one the other steps use.
        MimoInterstitialAdapter unknown = new MimoInterstitialAdapter(activity, new DAUInterstitialConfig(),
                platConfig(APP_ID + ",no_such_placement", MimoInterstitialAdapter.ADPLAT_ID), host);
        System.out.println("    startRequestAd(\"" + APP_ID + ",no_such_placement\") -> " + unknown.startRequestAd());
        // Delivers any failure callbacks posted by either request; both adapters report to the
        // same host.
        idle();
    }

    private void login() throws Exception {
        title("8. Login through DBTLoginManagerImp, loaded by name");
        // Loaded by name through reflection, which needs a no-argument constructor. A missing
        // class or constructor throws out of run().
        DBTLoginManagerCom manager = (DBTLoginManagerCom) Class.forName("com.weltaria.common.login.DBTLoginManagerImp")
                .getDeclaredConstructor().newInstance();
        // init() is called before any login call.
        manager.init();
        LoginDelegate delegate = new LoginDelegate() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                System.out.println("    delegate -> success " + userInfo);
            }

            @Override
            public void onLoginFailed(String reason) {
                System.out.println("    delegate -> failed: " + reason);
            }
        };
        System.out.println("  login(wechat):");
        manager.login(activity, bean("wechat"), delegate);
        System.out.println("    getUserInfo -> " + manager.getUserInfo(activity));
        System.out.println("  switchLogin(guest):");
        manager.switchLogin(activity, bean("guest"), delegate);
        System.out.println("    getCurrentUserInfo -> " + manager.getCurrentUserInfo(activity));
        System.out.println("    getUserInfo -> " + manager.getUserInfo(activity));
        // Called before its heading is printed; the getUserInfo printed after the heading shows
        // the overridden state.
        manager.overrideUserInfo(activity, "guest");
        System.out.println("  overrideUserInfo(guest):");
        System.out.println("    getUserInfo -> " + manager.getUserInfo(activity));
        manager.onActivityResult(7, Activity.RESULT_OK, null);
        // Takes the earliest entry under that tag still in ShadowLog, and throws if nothing was
        // logged under it.
        System.out.println("  onActivityResult(7, RESULT_OK) -> " + ShadowLog.getLogsForTag("DBTLoginUtil").get(0).msg);
        System.out.println("  login with no login type:");
        // A bean whose loginType is null.
        manager.login(activity, bean(null), delegate);
    }

    private static LoginConfigBean bean(String loginType) {
        // Only loginType is set; every other field keeps its default.
        LoginConfigBean bean = new LoginConfigBean();
        bean.loginType = loginType;
        return bean;
    }
}
