/*
 * Holds process-wide state for the feed-ad SDK: a one-time SDK init and time gates that space out
 * banner reloads and reshowing banner, interstitial and native ads after they are closed. All
 * state is static, so the lazily created instance only gives access to it. Each gate pairs a
 * setter that stores a millisecond timestamp with a check comparing the elapsed time to a fixed
 * interval.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.utils.DAULogger;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MimoSdkManager {
    /**
     * 60,000 ms; also used as the reshow gap for interstitials and native ads.
     */
    static final long CLOSE_RESHOW_BANNER_TIME = 60 * 1000; // banner关闭后再显示的间隔时间
    private static MimoSdkManager instance;
    private static final String APP_KEY = "fake_app_key";
    private static final String APP_TOKEN = "fake_app_token";
    private static boolean init = false;
    /**
     * Starting at 0 makes the first check pass, since the current time is far past the interval.
     */
    private static long loadBannerTime = 0;
    private static long closeBannerTime = 0;
    private static long closeInterTime = 0;
    private static long closeNativeTime = 0;
    private static final long RELOAD_BANNER_TIME = 60 * 60 * 1000; // 1个小时

    public static MimoSdkManager getInstance() {
        if (instance == null) {
            synchronized (MimoSdkManager.class) {
                if (instance == null) {
                    instance = new MimoSdkManager();
                }
            }
        }
        return instance;
    }

    boolean isInit() {
        return init;
    }

    /**
     * The flag is set before the SDK call, so repeated calls while init is in progress return at
     * once; a failure callback clears it, letting a later call try again.
     */
    void initMimoSdk(Context ctx, String appId) {
        if (init) {
            return;
        }
        init = true;
        DAULogger.LogDByDebug("initMimoSdk");
        // Only the app id is passed; the application key and token fields are not used here.
        MiMoNewSdk.init(ctx, appId, "",
                new MIMOAdSdkConfig.Builder().build(),
                new IMediationConfigInitListener() {

                    @Override
                    public void onSuccess() {
                        DAULogger.LogDByDebug("initMimoSdk Success");
                        init = true;
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        //广告初始化失败或初始化中的错误回调
                        DAULogger.LogDByDebug("initMimoSdk Fail " + errorCode);
                        init = false;
                    }
                });

    }

    void setLoadBannerTime(long time) {
        loadBannerTime = time;
    }

    /**
     * True once an hour has passed since the last load time; for example, loaded at 10:00 means
     * allowed again from 11:00.
     */
    boolean allowLoadBanner() {
        return System.currentTimeMillis() - loadBannerTime >= RELOAD_BANNER_TIME;
    }

    void setCloseBannerTime(long time) {
        closeBannerTime = time;
    }

    /**
     * True once 60 s have passed since the banner was closed.
     */
    boolean allowShowCloseBanner() {
        return System.currentTimeMillis() - closeBannerTime >= CLOSE_RESHOW_BANNER_TIME;
    }

    void setCloseInterTime(long time) {
        closeInterTime = time;
    }

    boolean allowShowCloseInter() {
        return System.currentTimeMillis() - closeInterTime >= CLOSE_RESHOW_BANNER_TIME;
    }

    void setCloseNativeTime(long time) {
        closeNativeTime = time;
    }

    boolean allowShowCloseNative() {
        return System.currentTimeMillis() - closeNativeTime >= CLOSE_RESHOW_BANNER_TIME;
    }


}
