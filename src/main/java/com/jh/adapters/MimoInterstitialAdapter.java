/*
 * Loads a full-screen interstitial through MMAdFullScreenInterstitial and shows it when asked.
 * startRequestAd checks the comma-separated app id and pid, the Activity and the API level, then
 * builds the config on the UI thread and loads with interstitialAdListener. A successful load
 * stores the ad and attaches an interaction listener, which passes show, first click and close to
 * the base class; it then sets isReady. isLoaded needs both the stored ad and isReady, startShowAd
 * shows the stored ad on the UI thread, and onFinishClearCache destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

/**
 * 描述Mimo插屏类
 *
 */
public class MimoInterstitialAdapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_ID = 640;//平台id
    public static final int ADPLAT_ID2 = 756;

    private MMFullScreenInterstitialAd interstitialAd;
    private MMAdFullScreenInterstitial mmAdFullScreenInterstitial;
    /**
     * Set only after the ad is stored and success is reported; reset on each request.
     */
    private boolean isReady = false;
    /**
     * Lets only the first click on the current ad reach notifyClickAd.
     */
    private boolean hasClicked = false;

    public MimoInterstitialAdapter(Context context, DAUInterstitialConfig adapterConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, adapterConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        String[] adParams = adPlatConfig.adIdVals.split(",");
        // The flags are reset before the id checks, so even a refused request leaves isLoaded
        // false.
        isReady = false;
        hasClicked = false;
        if (adParams.length < 2)
        {
            return false;
        }
        String appId = adParams[0];
        String pid = adParams[1];
        log("广告开始 appid : " + appId + " pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid))
        {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing())
        {
            return false;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        {
            log("在API19以上显示广告");
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The SDK object is built with the application context, while the Activity is
                    // passed separately through setInsertActivity.
                    mmAdFullScreenInterstitial = new MMAdFullScreenInterstitial(UserApp.curApp(), pid);
                    mmAdFullScreenInterstitial.onCreate();
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.supportDeeplink = true;
                    // Fixed 1080 by 1920 sizes are requested in every orientation; only the video
                    // orientation below follows the device.
                    adConfig.imageHeight = 1920;
                    adConfig.imageWidth = 1080;
                    adConfig.viewWidth = 1080;
                    adConfig.viewHeight = 1920;
                    adConfig.setInsertActivity((Activity) ctx);

                    // Any orientation other than portrait, including undefined, selects horizontal
                    // video.
                    switch (ctx.getResources().getConfiguration().orientation) {

                        case Configuration.ORIENTATION_PORTRAIT:
                            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL;
                            break;
                        default:
                            log("横屏");
                            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
                    }
                    mmAdFullScreenInterstitial.load(adConfig, interstitialAdListener);
                } catch (Exception e) {
                    String error = e.getMessage();
                    log("请求广告失败 error :" + error);
                    notifyRequestAdFail(error);
                }
            }

        });
        // True means the load was queued on the UI thread. The outcome comes later through
        // interstitialAdListener or notifyRequestAdFail.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd 展示广告 ");
        if(ctx==null || ((Activity)ctx).isFinishing())
        {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no stored ad, nothing is shown or reported; a show exception is logged and
                // reported as a close.
                if (interstitialAd != null) {  //需要在主线程显示插屏广告
                    try {
                        interstitialAd.showAd((Activity) ctx);
                    }catch (Exception e)
                    {
                        log("显示广告失败:"+e.getMessage());
                        notifyCloseAd();
                    }

                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean isLoaded() {
        try {
            // isReady alone is not enough, because onFinishClearCache nulls interstitialAd without
            // resetting isReady.
            if (interstitialAd != null && isReady)
                return true;
        }catch (Exception e)
        {
            return false;
        }
        return false;
    }

    MMAdFullScreenInterstitial.FullScreenInterstitialAdListener interstitialAdListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {

        @Override
        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
            // Loads that finish after a timeout, or with the Activity gone, are discarded and
            // neither stored nor reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded");
            interstitialAd = ad;
            interstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    log("onAdShown");
                    notifyShowAd();
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    if (!hasClicked)
                    {
                        log("onAdClicked");
                        notifyClickAd();
                        hasClicked = true;
                    }else
                    {
                        log("onAdClicked重复点击");
                    }
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    log("onAdVideoComplete");
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    log("onAdClosed");
                    // The close time is recorded in MimoSdkManager before notifyCloseAd.
                    MimoSdkManager.getInstance().setCloseInterTime(System.currentTimeMillis());
                    notifyCloseAd();
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    log("onAdVideoSkipped");

                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String message) {
                    // A render failure ends the show, so the base class is told of a close.
                    String error = "onAdRenderFail ： " +message;
                    log(error);
                    notifyCloseAd();
                }
            });
            notifyRequestAdSuccess();
            isReady = true;
        }

        @Override
        public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The SDK error code and message are passed on as the failure reason.
            String msg = "errorCode : " + mmAdError.errorCode+" errorMsg:"+mmAdError.errorMessage ;
            log("onError msg : " + msg);
            notifyRequestAdFail(msg);
        }
    };

    @Override
    public void onFinishClearCache() {
        // Nothing is released when ctx is null.
        if (ctx == null) {
            return;
        }
        log("onFinishClearCache ");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destroying the ad runs on the UI thread after this method returns.
                if (interstitialAd != null)
                {
                    interstitialAd.onDestroy();
                    interstitialAd = null;
                }
            }
        });
    }

    private void log(String msg) {
        // Each message is prefixed with the platform id and goes only to the debug logger.
        String tag = adPlatConfig.platId + "------Mimo Interstitial ";
        DAULogger.LogDByDebug(tag + msg);
    }
}
