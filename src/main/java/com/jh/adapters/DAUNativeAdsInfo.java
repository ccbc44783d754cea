/*
 * One loaded native ad as the mediation framework receives it: the content map (parent_view,
 * texts, type) that the caller lays out, and the hand-over of its view's show, click and removal
 * to the adapter's listener.
 */
package com.jh.adapters;

import android.view.View;

import java.util.HashMap;

public class DAUNativeAdsInfo {
    public interface DAUNativeAdsInfoListener {
        void onShowNativeAd(View adView);

        void onClickNativeAd(View adView);

        void onRemoveNativeAd(View adView);
    }

    private final DAUNativeAdsInfoListener listener;
    private HashMap<String, Object> content = new HashMap<>();

    public DAUNativeAdsInfo(DAUNativeAdsInfoListener listener) {
        this.listener = listener;
    }

    public void setContent(HashMap<String, Object> content) {
        this.content = content;
    }

    public HashMap<String, Object> getContent() {
        return content;
    }

    public void onShowNativeAd(View adView) {
        listener.onShowNativeAd(adView);
    }

    public void onClickNativeAd(View adView) {
        listener.onClickNativeAd(adView);
    }

    public void onRemoveNativeAd(View adView) {
        listener.onRemoveNativeAd(adView);
    }
}
