/*
 * STAND-IN for the Mimo ad SDK, an ad service that is not part of this program (see stubs/ in the README).
 * A loaded interstitial: showAd puts its plain view over the whole Activity and reports the show;
 * a tap reports a click, its close control takes it away and reports the close.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.stub.StubAds;

public class MMFullScreenInterstitialAd {
    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }

    private final StubAds.Entry entry;
    private FullScreenInterstitialAdInteractionListener listener;
    private View view;

    MMFullScreenInterstitialAd(StubAds.Entry entry) {
        this.entry = entry;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        view = StubAds.adView(activity, entry, () -> listener.onAdClicked(this), () -> {
            StubAds.remove(view);
            listener.onAdClosed(this);
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        StubAds.whenShown(view, () -> listener.onAdShown(this));
    }

    public void onDestroy() {
        StubAds.remove(view);
        view = null;
    }
}
