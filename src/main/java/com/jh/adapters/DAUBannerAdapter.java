/*
 * The mediation framework's base of a banner adapter: it holds what the framework hands in (the
 * view group the banner goes into, the context and the platform's config) and passes each outcome
 * of a request to the framework's core listener. finish() ends the request: isTimeOut then tells
 * the SDK callbacks that arrive late to drop their results.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;

public abstract class DAUBannerAdapter {
    protected ViewGroup rootView;
    protected Context ctx;
    protected DAUAdPlatDistribConfig adPlatConfig;
    protected DAUBannerCoreListener coreListener;
    protected boolean isTimeOut = false;
    /**
     * The framework's own close button on the banner, where the host gives one.
     */
    protected View closeBtn;

    public DAUBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        this.rootView = viewGroup;
        this.ctx = context;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
    }

    public abstract boolean startRequestAd();

    public abstract int getBannerFailTime();

    public abstract int getBannerRefreshTime();

    public abstract int getBannerCloseTime();

    public abstract void onFinishClearCache();

    public abstract void requestTimeOut();

    public abstract void onResume();

    public abstract void onPause();

    public void setCloseBtn(View closeBtn) {
        this.closeBtn = closeBtn;
    }

    /**
     * Hides the framework's close button before a request.
     */
    public void hideCloseBtn() {
        if (closeBtn != null) {
            closeBtn.setVisibility(View.GONE);
        }
    }

    public void finish() {
        isTimeOut = true;
    }

    public void notifyRequestAdSuccess() {
        reportRequest();
        coreListener.onReceiveAdSuccess(this);
    }

    public void notifyRequestAdFail(String error) {
        coreListener.onReceiveAdFailed(this, error);
    }

    public void notifyShowAd() {
        reportShow();
        coreListener.onShowAd(this);
    }

    public void notifyClickAd() {
        coreListener.onClickAd(this);
    }

    public void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }

    /**
     * The framework's request, fill and show reports. The analytics service behind them is not
     * part of this program, so each is recorded as a log line.
     */
    public void reportRequestAd() {
        report("request");
    }

    public void reportRequest() {
        report("fill");
    }

    public void reportShow() {
        report("show");
    }

    private void report(String event) {
        DAULogger.LogDByDebug("report " + event + " platId " + adPlatConfig.platId);
    }
}
