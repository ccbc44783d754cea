/*
 * The mediation framework's base of a native adapter: it holds what the framework hands in and
 * passes the loaded ads, a failure, and the show and click of an ad's view to the framework's core
 * listener. finish() ends the request: isTimeOut then tells late SDK callbacks to drop their
 * results.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;

import java.util.List;

public abstract class DAUNativeAdapter {
    protected Context ctx;
    protected DAUAdPlatDistribConfig adPlatConfig;
    protected DAUNativeCoreListener coreListener;
    protected boolean isTimeOut = false;

    public DAUNativeAdapter(Context context, DAUNativeConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener listener) {
        this.ctx = context;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
    }

    public abstract boolean startRequestAd(int adType);

    public abstract void requestTimeOut();

    public abstract void onFinishClearCache();

    public void finish() {
        isTimeOut = true;
    }

    public void notifyRequestAdSuccess(List<DAUNativeAdsInfo> ads) {
        coreListener.onReceiveAdSuccess(this, ads);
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
}
