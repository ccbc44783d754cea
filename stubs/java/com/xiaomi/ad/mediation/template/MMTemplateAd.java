/*
 * STAND-IN for the Mimo ad SDK, an ad service that is not part of this program (see stubs/ in the README).
 * A loaded template ad: showAd renders its plain view into the config's template container (in
 * place of an earlier render) and, for a listener, reports the render and the show once on screen;
 * a tap reports a click, its close control takes it away and reports the dismiss. Without a
 * container the render fails.
 */
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.stub.StubAds;

public class MMTemplateAd {
    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    private final Context context;
    private final MMAdConfig config;
    private final StubAds.Entry entry;
    private View view;

    MMTemplateAd(Context context, MMAdConfig config, StubAds.Entry entry) {
        this.context = context;
        this.config = config;
        this.entry = entry;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        ViewGroup container = config.getTemplateContainer();
        if (container == null) {
            if (listener != null) {
                listener.onAdRenderFailed();
            }
            return;
        }
        StubAds.remove(view);
        view = StubAds.adView(context, entry, () -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        }, () -> {
            StubAds.remove(view);
            if (listener != null) {
                listener.onAdDismissed();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        if (listener != null) {
            listener.onAdLoaded();
            StubAds.whenShown(view, listener::onAdShow);
        }
    }
}
