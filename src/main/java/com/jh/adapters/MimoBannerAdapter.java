/*
 * Loads and shows a bottom-centred banner through the MMAdBanner SDK, inside a FrameLayout that is
 * added to the host rootView. startRequestAd checks the comma-separated app id and pid, the
 * Activity and the API level. It then builds the container and config on the UI thread and loads
 * with mMimoAdListener, which shows the first ad and passes show, click, dismiss and failure to
 * the base-class notify methods. isShowAd and isClosed are reset for each request. A click, a
 * dismiss or a close-button tap tears the view down through onFinishClearCache and stamps the
 * close time through getBannerCloseTime, which can hold back the next request.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

/**
 * 描述小米banner的实现类
 * 这里要增加是否有关闭按钮
 */
public class MimoBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_ID = 640;//平台id

    private FrameLayout container;
    private MMAdBanner mAdBanner;
    private MMBannerAd mBannerAd;
    /**
     * True after the first onAdShow of the current request. Later onAdShow calls are treated as
     * the SDK rotating ads in place and are reported as a fresh request, fill and show.
     */
    private boolean isShowAd = false;
    /**
     * Guards notifyCloseAd, so dismiss, render failure and the custom close button report the
     * close at most once per request.
     */
    private boolean isClosed = false;
    /**
     * Intervals are in milliseconds and returned to the caller: 60 000 to retry after a failure, 3
     * 600 000 for refresh.
     */
    private int BANNER_FAIL_TIME = 60 * 1000;
    private int BANNER_REFRESH_TIME = 3600 * 1000;

    public MimoBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig dauConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(viewGroup, context, dauConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // Runs before the id checks, so it happens even when the request is then refused.
        hideCloseBtn();
        // adIdVals must hold at least an appId and a pid separated by a comma. For example, a
        // value with no comma splits into one element and the request is refused with false.
        String[] adParams = adPlatConfig.adIdVals.split(",");
        if (adParams.length < 2)
        {
            return false;
        }
        // The flags are reset only after the element count passes, so a request refused there
        // keeps the previous ad's flags.
        isShowAd = false;
        isClosed = false;
        String appId = adParams[0];
        String pid = adParams[1];
        log("广告开始 appid : " + appId + " pid : " + pid);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid))
        {
            return false;
        }

        // The cast requires ctx to be an Activity, and a finishing Activity cannot host the
        // banner.
        if (ctx == null || ((Activity) ctx).isFinishing())
        {
            return false;
        }
        // KITKAT is API 19, so only API 20 and above reach the SDK.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        {
            log("在API19以上显示广告");
            return false;
        }
        // MimoSdkManager keeps the time last set by getBannerCloseTime; while it disallows, no
        // banner is loaded after a close.
        if (!MimoSdkManager.getInstance().allowShowCloseBanner())
        {
            log("关闭广告时间没有超过60s，不展示广告");
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // View creation and the SDK load must run on the UI thread. startRequestAd has
                    // already returned true by then, so exceptions here arrive later through
                    // notifyRequestAdFail.
                    container = new FrameLayout(ctx);
                    RelativeLayout.LayoutParams bannerContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bannerContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    bannerContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    container.setLayoutParams(bannerContainerParams);
                    // The new container replaces everything rootView held.
                    if (rootView != null)
                    {
                        rootView.removeAllViews();
                        rootView.addView(container);
                    }
                    mAdBanner = new MMAdBanner(ctx, pid);
                    mAdBanner.onCreate();
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.supportDeeplink = true;
                    adConfig.imageWidth = 640;
                    adConfig.imageHeight = 320;
                    // The screen width is converted from px to dp and capped at 700. For example,
                    // 360 dp gives a viewWidth of 360 and 800 dp gives 700.
                    int screenWidthDp = CommonUtil.px2dip(UserApp.curApp(),BaseActivityHelper.getScreenWidth(UserApp.curApp()));
                    log(" screenWidthDp:" +screenWidthDp);
                    adConfig.viewWidth = Math.min(screenWidthDp, 700);
                    adConfig.viewHeight = 54;

                    // The SDK renders into container, so it must already be attached to rootView
                    // for the ad to appear.
                    adConfig.setBannerContainer(container);
                    adConfig.setBannerActivity((Activity) ctx);
                    mAdBanner.load(adConfig, mMimoAdListener);
                } catch (Exception e)
                {
                    notifyRequestAdFail(e.getMessage());
                }
            }
        });
        return true;
    }

    @Override
    public int getBannerFailTime() {
        return BANNER_FAIL_TIME;
    }

    @Override
    public int getBannerRefreshTime() {
        return BANNER_REFRESH_TIME;
    }

    @Override
    public int getBannerCloseTime() {
        // Besides returning the 60 000 ms interval, each call records the current time as the
        // close time that allowShowCloseBanner checks. The click, dismiss and close-button
        // handlers call it for this side effect.
        MimoSdkManager.getInstance().setCloseBannerTime(System.currentTimeMillis());
        return 60 * 1000;
    }

    @Override
    public void onFinishClearCache() {
        // Nothing is released when ctx is null.
        if (ctx == null)
        {
            return;
        }
        // isShowAd is cleared at once, but the teardown below runs on the UI thread after this
        // method returns.
        isShowAd = false;
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    log("onFinishClearCache container : " + container);
                    if (mBannerAd != null)
                    {
                        mBannerAd.destroy();
                        mBannerAd = null;
                        mAdBanner = null;
                    }

                    // The container is hidden and detached from rootView; the next request builds
                    // a new one.
                    if (container != null)
                    {
                        container.setVisibility(View.GONE);
                    }
                    if (rootView != null)
                    {
                        rootView.removeView(container);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                    log("onFinishClearCache  e :" + e.getMessage());
                }

            }
        });

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Timeout ends the adapter through the base finish. The listener callbacks check isTimeOut
        // and drop results once it is set.
        finish();
    }

    private void log(String msg)
    {
        // Each message is prefixed with the platform id and goes only to the debug logger.
        String tag = adPlatConfig.platId +"------Mimo Banner ";
        DAULogger.LogDByDebug(tag + msg);
    }

    private MMAdBanner.BannerAdListener mMimoAdListener = new MMAdBanner.BannerAdListener() {
        @Override
        public void onBannerAdLoaded(List<MMBannerAd> ads) {
            log(" onBannerAdLoaded ");
            // Results that arrive after a timeout, or when the Activity is gone, are dropped
            // without notifying.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // An empty or null list returns silently, with neither success nor failure reported.
            if (ads == null || ads.size() == 0)
                return;
            mBannerAd = ads.get(0);
            if (mBannerAd == null) return;
            log("mBannerAd.getDspName() " + mBannerAd.getDspName());
            // When the serving DSP name contains mimo, the container is scaled to 80 % height.
            // rootView also gets a negative 10 dp bottom padding to pull the banner down.
            if (mBannerAd.getDspName() != null && mBannerAd.getDspName().contains("mimo")) {
                log(" ad mimo");
                //设置广告大小
                if (rootView != null)
                {
                    container.setScaleY(0.8f);
                    rootView.setPadding(0, 0, 0, -CommonUtil.dip2px(UserApp.curApp(), 10));
                }
            }
            // Success is reported before show; the show outcome arrives through the action
            // listener.
            notifyRequestAdSuccess();

            mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                @Override
                public void onAdShow() {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    log(" onAdShow 展示广告");
                    // Only ads whose DSP name contains bytedance get the custom button from
                    // addCloseButton, on the first show; rotations keep that button.
                    if (!isShowAd && mBannerAd.getDspName() != null && mBannerAd.getDspName().contains("bytedance"))
                    {
                        addCloseButton();
                    }
                    if (!isShowAd)
                    {
                        notifyShowAd();
                        isShowAd = true;
                    }else
                    {
                        //内部轮转
                        log(" 内部轮转");
                        reportRequestAd();
                        reportRequest();
                        reportShow();
                    }
                }

                @Override
                public void onAdClicked() {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    log(" onAdClicked 点击广告");
                    notifyClickAd();
                    // A click ends this banner: the view is cleared, the close time is stamped and
                    // an empty failure is reported to the base class.
                    onFinishClearCache();
                    getBannerCloseTime();
                    notifyRequestAdFail("");
                }

                @Override
                public void onAdDismissed() {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    log(" onAdDismissed 关闭广告");
                    // Dismiss runs the same teardown as a click, but also reports the close once.
                    if (!isClosed)
                    {
                        notifyCloseAd();
                        isClosed = true;
                    }
                    onFinishClearCache();
                    getBannerCloseTime();
                    notifyRequestAdFail("");
                }

                @Override
                public void onAdRenderFail(int code, String message) {
                    // Unlike the other callbacks, this one does not check isTimeOut and does not
                    // clear the view. It reports a close once, then an empty failure.
                    log(" onAdRenderFail 渲染失败");
                    if (!isClosed)
                    {
                        notifyCloseAd();
                        isClosed = true;
                    }
                    notifyRequestAdFail("");
                }
            });
        }

        @Override
        public void onBannerAdLoadError(MMAdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The SDK error code and message are passed on as the failure reason.
            String msg = " onBannerAdLoadError 加载失败 code：" +error.errorCode+" msg:"+error.errorMessage;
            log(msg);
            notifyRequestAdFail(msg);
        }
    };

    /**
     * The lifecycle hooks are empty; SDK objects are released only in onFinishClearCache.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * 增加自定义的关闭按钮
     */
    private void addCloseButton()
    {
        // The drawable is looked up by name, and -1 means it is absent, so no button is added.
        int id = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        log(" mimoid_close" + id);
        if (id == -1)
            return;
        Drawable closeDrawable = ctx.getResources().getDrawable(id);
        Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(closeDrawable);
        closeBtn.setPadding(0, 0, 0, 0);
        // A tap mirrors onAdDismissed. rootView is emptied, the close is reported once, the view
        // is torn down, the close time is stamped and an empty failure is reported.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("  closeBtn 关闭广告");
                if (rootView != null)
                {
                    rootView.removeAllViews();
                }
                if (!isClosed)
                {
                    notifyCloseAd();
                    isClosed = true;
                }
                onFinishClearCache();
                getBannerCloseTime();
                notifyRequestAdFail("");
            }
        });
        // The button is a 20 dp square pinned to the top-end corner of container, with a 5 px top
        // margin.
        int closeBtnWH = CommonUtil.dip2px(ctx,20);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(closeBtnWH, closeBtnWH);
        params.gravity = Gravity.END;
        int margin = 5;
        params.setMargins(0,margin,0,0);
        closeBtn.setLayoutParams(params);
        if (container != null)
        {
            container.addView(closeBtn);
        }
    }
}
