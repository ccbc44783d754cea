/*
 * STAND-IN for the Mimo ad SDK, an ad service that is not part of this program (see stubs/ in the README).
 * Loads a banner placement of the inventory.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.stub.StubAds;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {
    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }

    private final Context context;
    private final String pid;

    public MMAdBanner(Context context, String pid) {
        this.context = context;
        this.pid = pid;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        if (listener == null) {
            return;
        }
        StubAds.load(pid, "banner",
                e -> listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(context, config, e))),
                listener::onBannerAdLoadError);
    }
}
