/*
 * STAND-IN for the Mimo ad SDK, an ad service that is not part of this program (see stubs/ in the README).
 * Loads a template placement of the inventory.
 */
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.stub.StubAds;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate {
    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }

    private final Context context;
    private final String pid;

    public MMAdTemplate(Context context, String pid) {
        this.context = context;
        this.pid = pid;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        if (listener == null) {
            return;
        }
        StubAds.load(pid, "template",
                e -> listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(context, config, e))),
                listener::onTemplateAdLoadError);
    }
}
