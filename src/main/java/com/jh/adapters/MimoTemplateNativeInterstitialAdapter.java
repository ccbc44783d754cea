/*
 * Loads one MMAdTemplate template ad and shows it as a full-screen interstitial overlay.
 * startRequestAd checks the comma-separated id pair and the API level, then creates the intercept
 * container on the UI thread and loads at a fixed 1080 by 1920 size. templateAdListener keeps the
 * first ad, sets isLoad and reports success or failure. startShowAd must follow a successful load:
 * it attaches the interaction listener and builds a dimmed, touch-absorbing root with the ad
 * centred in a square and a custom close button. Both close paths record the close time in
 * MimoSdkManager, report the close and detach the overlay.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

public class MimoTemplateNativeInterstitialAdapter extends DAUInterstitialAdapter {
    /**
     * 渠道ID
     **/
    public static final int ADPLAT_ID = 696;

    private MMAdTemplate mmAdTemplate;
    private MMTemplateAd templateAd;
    /**
     * Container the SDK renders into; startShowAd centres it inside interRootView, and an ad click
     * switches it to intercept mode.
     */
    private MimoNativeInterceptView tempContainer;
    /**
     * Overlay root added over the Activity content in startShowAd and removed on close or in
     * onFinishClearCache.
     */
    private RelativeLayout interRootView;
    /**
     * Set only by a successful load and cleared at each new request and in onFinishClearCache;
     * isLoaded needs it together with a non-null templateAd.
     */
    private boolean isLoad;

    public MimoTemplateNativeInterstitialAdapter(Context context, DAUInterstitialConfig adsConfig,
                                                 DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(context, adsConfig, adPlatConfig, coreListener);

    }

    @Override
    public boolean startRequestAd() {
        // Reset first so that an ad from an earlier load is not reported as loaded while this
        // request runs.
        isLoad = false;
        String appId;
        String adzId;
        // adIdVals must be "appId,adzId"; fewer than two parts, or an empty part, returns false
        // without a request.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        appId = adIds[0];
        adzId = adIds[1];
        log("广告开始 appid : " + appId + " pid : " + adzId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adzId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Requests are refused on API level 19 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            log("在API19以上显示广告");
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    tempContainer = new MimoNativeInterceptView(ctx);
                    mmAdTemplate = new MMAdTemplate(ctx, adzId);
                    mmAdTemplate.onCreate();
                    MMAdConfig adConfig = new MMAdConfig();
                    // The SDK is asked for a fixed 1080 by 1920 image and view size whatever the
                    // screen size.
                    adConfig.imageHeight = 1920;
                    adConfig.imageWidth = 1080;
                    adConfig.viewWidth = 1080;
                    adConfig.viewHeight = 1920;
                    adConfig.setTemplateContainer(tempContainer);
                    mmAdTemplate.load(adConfig, templateAdListener);
                } catch (Exception e) {
                    String message = e.getMessage();
                    log("请求广告失败 error :" + message);
                    notifyRequestAdFail(message);
                }
            }
        });

        return true;
    }


    MMAdTemplate.TemplateAdListener templateAdListener = new MMAdTemplate.TemplateAdListener() {
        @Override
        public void onTemplateAdLoaded(List<MMTemplateAd> refs) {
            // Late results after a timeout, or while the Activity is finishing, are dropped
            // without any notify call.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // An empty list is reported as a failure and leaves isLoad false.
            if (refs.size() == 0) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }

            log(" 请求成功  refs.size() : " + refs.size());

            // Only the first ad is kept; isLoad is set before success is reported, so isLoaded
            // already returns true inside that callback.
            templateAd = refs.get(0);
            isLoad = true;
            notifyRequestAdSuccess();
            log("onTemplateAdLoaded");
        }

        @Override
        public void onTemplateAdLoadError(MMAdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorMsg = "errorCode : " + error.errorCode + " errorMsg:" + error.errorMessage;
            log("onAdFailed ： " + errorMsg);
            notifyRequestAdFail(errorMsg);
        }
    };

    @Override
    public void startShowAd() {
        log("startShowAd");
        templateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdLoaded() {
                // 物料渲染完成，可以进行展示
                log("onAdLoaded");
            }

            @Override
            public void onAdRenderFailed() {
                // 渲染失败
                log("onAdRenderFailed");
            }

            @Override
            public void onError(MMAdError error) {
                // 错误回调
                log("onError  " + error.errorCode + "  " + error.errorMessage);
            }

            @Override
            public void onAdShow() {
                // 模板广告显示回调
                log("onAdShow");
                notifyShowAd();
            }

            @Override
            public void onAdClicked() {
                // 模板广告点击回调
                log("onAdClicked");
                notifyClickAd();

                // After the first click the container is set to intercept mode.
                tempContainer.setIntercept(true);
            }

            @Override
            public void onAdDismissed() {
                // 模板广告关闭回调
                log("onAdDismissed");
                // SDK dismissal follows the same path as the custom close button: the time is
                // recorded, the close is reported and the overlay is detached.
                MimoSdkManager.getInstance().setCloseInterTime(System.currentTimeMillis());
                notifyCloseAd();
                ViewGroup parent = (ViewGroup) interRootView.getParent();
                if (parent != null) {
                    parent.removeView(interRootView);
                }
            }
        });

        // Full-screen root that consumes every touch, because onTouch returns true, so content
        // underneath cannot be touched. Its background is black at alpha 160 of 255.
        interRootView = new RelativeLayout(ctx);
        interRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        interRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));

        // 获取Activity对象
        final Activity activity = (Activity) ctx;

        // The interaction listener is already attached when these checks return, so no overlay
        // appears in that case.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (tempContainer == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                float screenWidth = BaseActivityHelper.getScreenWidth(ctx);
                float screenHeight = BaseActivityHelper.getScreenHeight(ctx);
                float squareSide = -5;

                // The ad area is a square whose side is the shorter screen side minus 5; for
                // example, a 1080 by 1920 screen gives 1075 by 1075, centred in the root.
                if (screenWidth > screenHeight) {
                    squareSide = screenHeight + squareSide;
                } else {
                    squareSide = screenWidth + squareSide;
                }
                int realWidth = (int) squareSide;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(realWidth, realWidth);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // A fixed id lets the close button's ALIGN_RIGHT and ABOVE rules refer to
                // tempContainer, which places the button just above its right edge.
                tempContainer.setId(100);
                interRootView.addView(tempContainer, layoutParams);


                int idByName = CtUrlHelper.getIdByName("drawable", "ic_ad_close_outview");
                Drawable closeIcon = ctx.getResources().getDrawable(idByName);
                Button closeBtn = new Button(ctx);//用Button
                closeBtn.setBackgroundDrawable(closeIcon); //设置删除按钮图片

                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log("自定义关闭按钮 onClick  ");
                        MimoSdkManager.getInstance().setCloseInterTime(System.currentTimeMillis());
                        notifyCloseAd();
                        ViewGroup parent = (ViewGroup) interRootView.getParent();
                        if (parent != null) {
                            parent.removeView(interRootView);
                        }
                    }
                });

                RelativeLayout.LayoutParams rightTopParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightTopParams.addRule(RelativeLayout.ALIGN_RIGHT, tempContainer.getId());
                rightTopParams.addRule(RelativeLayout.ABOVE, tempContainer.getId());
                interRootView.addView(closeBtn, rightTopParams);
                // The root is detached from any earlier parent before addContentView, which avoids
                // adding a view that already has a parent.
                ViewGroup parent = (ViewGroup) interRootView.getParent();
                if (parent != null) {
                    parent.removeView(interRootView);
                }
                activity.addContentView(interRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return templateAd != null && isLoad;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        isLoad = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (interRootView != null) {
                        ViewGroup parent = (ViewGroup) interRootView.getParent();
                        if (parent != null) {
                            parent.removeView(interRootView);
                        }

                        interRootView = null;
                    }

                    if (templateAd != null) {
                        templateAd = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        // Ends the request through the inherited finish().
        finish();
    }

    private void log(String msg) {
        // Prefixes each message with adPlatConfig.platId and the adapter label before passing it
        // to DAULogger.LogDByDebug.
        String tag = adPlatConfig.platId + "------Mimo Template Native Inter ";
        DAULogger.LogDByDebug(tag + msg);
    }


}
