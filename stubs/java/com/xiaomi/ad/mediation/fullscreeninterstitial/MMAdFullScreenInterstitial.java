/*
 * STAND-IN for the Mimo ad SDK, an ad service that is not part of this program (see stubs/ in the README).
 * Loads an interstitial placement of the inventory.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.stub.StubAds;

public class MMAdFullScreenInterstitial {
    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }

    private final String pid;

    public MMAdFullScreenInterstitial(Context context, String pid) {
        this.pid = pid;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        if (listener == null) {
            return;
        }
        StubAds.load(pid, "interstitial",
                e -> listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(e)),
                listener::onFullScreenInterstitialAdLoadError);
    }
}
