/*
 * STAND-IN for the Mimo ad SDK, an ad service that is not part of this program (see stubs/ in the README).
 * Loads a feed placement of the inventory.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.stub.StubAds;

import java.util.Collections;
import java.util.List;

public class MMAdFeed {
    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }

    private final String pid;

    public MMAdFeed(Context context, String pid) {
        this.pid = pid;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        if (listener == null) {
            return;
        }
        StubAds.load(pid, "feed",
                e -> listener.onFeedAdLoaded(config.adCount > 0
                        ? Collections.singletonList(new MMFeedAd(e)) : Collections.emptyList()),
                listener::onFeedAdLoadError);
    }
}
