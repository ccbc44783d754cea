/*
 * STAND-IN for the Mimo ad SDK, an ad service that is not part of this program (see stubs/ in the README).
 * A loaded banner: show() puts its plain view into the config's banner container and reports the
 * show once it is on screen; while it stays there the SDK rotates it every ROTATE_MS (system
 * property mimo.banner.rotate.ms, 30 s by default), reporting a show each time. A tap reports the
 * click; its close control takes it away and reports the dismiss. Without a container the render
 * fails.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.stub.StubAds;

public class MMBannerAd {
    public static final int ERROR_NO_CONTAINER = 3001;
    public static final long ROTATE_MS = Long.getLong("mimo.banner.rotate.ms", 30000L);

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }

    private final Context context;
    private final MMAdConfig config;
    private final StubAds.Entry entry;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private Runnable rotate;

    MMBannerAd(Context context, MMAdConfig config, StubAds.Entry entry) {
        this.context = context;
        this.config = config;
        this.entry = entry;
    }

    public String getDspName() {
        return entry.dsp;
    }

    public void show(AdBannerActionListener listener) {
        ViewGroup container = config.getBannerContainer();
        if (container == null) {
            listener.onAdRenderFail(ERROR_NO_CONTAINER, "no banner container");
            return;
        }
        view = StubAds.adView(context, entry, listener::onAdClicked, () -> {
            destroy();
            listener.onAdDismissed();
        });
        container.addView(view, new ViewGroup.LayoutParams(-1, -2));
        rotate = () -> {
            if (view != null && view.isAttachedToWindow()) {
                listener.onAdShow();
                handler.postDelayed(rotate, ROTATE_MS);
            }
        };
        StubAds.whenShown(view, rotate);
    }

    public void destroy() {
        handler.removeCallbacks(rotate);
        StubAds.remove(view);
        view = null;
    }
}
