/*
 * The mediation framework's base of an interstitial adapter: it holds what the framework hands in
 * and passes each outcome of a request and of the shown ad to the framework's core listener.
 * finish() ends the request: isTimeOut then tells late SDK callbacks to drop their results.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

public abstract class DAUInterstitialAdapter {
    protected Context ctx;
    protected DAUAdPlatDistribConfig adPlatConfig;
    protected DAUInterstitialCoreListener coreListener;
    protected boolean isTimeOut = false;

    public DAUInterstitialAdapter(Context context, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        this.ctx = context;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void requestTimeOut();

    public abstract void onFinishClearCache();

    public void finish() {
        isTimeOut = true;
    }

    public void notifyRequestAdSuccess() {
        coreListener.onReceiveAdSuccess(this);
    }

    public void notifyRequestAdFail(String error) {
        coreListener.onReceiveAdFailed(this, error);
    }

    public void notifyShowAd() {
        coreListener.onShowAd(this);
    }

    public void notifyClickAd() {
        coreListener.onClickAd(this);
    }

    public void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }
}
