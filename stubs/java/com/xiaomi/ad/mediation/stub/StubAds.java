/*
 * STAND-IN for the Mimo ad SDK, an ad service that is not part of this program (see stubs/ in the README).
 * Its core: the ad inventory (mimo-inventory.tsv: placement id -> kind, texts, dsp name, pattern
 * type, image and icon files), loads answered later on the main thread, the creative server's
 * URLs, and the plain views that stand for a shown ad.
 */
package com.xiaomi.ad.mediation.stub;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class StubAds {
    public static final int ERROR_NOT_INIT = 1002;
    public static final int ERROR_NO_AD = 2001;
    public static final int ERROR_WRONG_KIND = 2002;
    /**
     * The system property with the creative server's base URL, e.g. "http://127.0.0.1:8080/".
     */
    public static final String CREATIVE_URL = "mimo.creative.url";
    public static volatile boolean initialised = false;
    private static Map<String, Entry> inventory;

    /**
     * One line of the inventory.
     */
    public static final class Entry {
        public String pid, kind, title, description, cta, dsp, image, icon;
        public int patternType;
    }

    private StubAds() {
    }

    private static synchronized Map<String, Entry> inventory() {
        if (inventory == null) {
            Map<String, Entry> ads = new HashMap<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    StubAds.class.getResourceAsStream("/mimo-inventory.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] f = line.split("\t", -1);
                    if (line.startsWith("#") || f.length < 9) {
                        continue;
                    }
                    Entry e = new Entry();
                    e.pid = f[0];
                    e.kind = f[1];
                    e.title = f[2];
                    e.description = f[3];
                    e.cta = f[4];
                    e.dsp = f[5];
                    e.patternType = Integer.parseInt(f[6]);
                    e.image = f[7];
                    e.icon = f[8];
                    ads.put(e.pid, e);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            inventory = ads;
        }
        return inventory;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Answers a load of that kind later on the main thread: the placement's entry, or an error
     * when the SDK isn't initialised, the placement is unknown or of another kind.
     */
    public static void load(String pid, String kind, Consumer<Entry> loaded, Consumer<MMAdError> failed) {
        post(() -> {
            Entry e = inventory().get(pid);
            if (!initialised) {
                failed.accept(new MMAdError(ERROR_NOT_INIT, "sdk not initialised"));
            } else if (e == null) {
                failed.accept(new MMAdError(ERROR_NO_AD, "no ad for placement " + pid));
            } else if (!e.kind.equals(kind)) {
                failed.accept(new MMAdError(ERROR_WRONG_KIND, "placement " + pid + " serves " + e.kind + " ads"));
            } else {
                loaded.accept(e);
            }
        });
    }

    /**
     * The URL of a creative file on the creative server; empty without a file name or without the
     * server's address.
     */
    public static String url(String file) {
        String base = System.getProperty(CREATIVE_URL);
        return TextUtils.isEmpty(file) || TextUtils.isEmpty(base) ? "" : base + file;
    }

    /**
     * A plain view of the ad: its texts on a blue panel that reports a tap, and a dark "X" close
     * control at the top end.
     */
    public static ViewGroup adView(Context context, Entry e, Runnable onClick, Runnable onClose) {
        FrameLayout frame = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setText(e.title + "\n" + e.description + "\n[" + e.cta + "]");
        body.setContentDescription("mimo ad");
        body.setTextColor(Color.WHITE);
        body.setBackgroundColor(Color.rgb(21, 101, 192));
        body.setOnClickListener(v -> onClick.run());
        frame.addView(body, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(context);
        close.setText(" X ");
        close.setContentDescription("mimo ad close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.rgb(33, 33, 33));
        close.setOnClickListener(v -> onClose.run());
        frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return frame;
    }

    /**
     * Runs shown once the view is on screen: now if it is attached, else when it gets attached.
     */
    public static void whenShown(View view, Runnable shown) {
        if (view.isAttachedToWindow()) {
            shown.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Takes the view away from whatever holds it.
     */
    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
