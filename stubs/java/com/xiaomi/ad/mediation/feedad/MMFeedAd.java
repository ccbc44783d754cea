/*
 * STAND-IN for the Mimo ad SDK, an ad service that is not part of this program (see stubs/ in the README).
 * A loaded feed ad: its texts, pattern type and images from the inventory, the images' URLs on the
 * creative server. registerView reports the show once the registered view is on screen, and a tap
 * on any click view that has no click listener of its own reports a click.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.stub.StubAds;

import java.util.ArrayList;
import java.util.List;

public class MMFeedAd {
    public static final int PATTERN_VIDEO = 5;

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    private final StubAds.Entry entry;
    private boolean destroyed = false;

    MMFeedAd(StubAds.Entry entry) {
        this.entry = entry;
    }

    public String getTitle() {
        return entry.title;
    }

    public String getDescription() {
        return entry.description;
    }

    public String getCTAText() {
        return entry.cta;
    }

    public int getPatternType() {
        return entry.patternType;
    }

    public MMAdImage getIcon() {
        return new MMAdImage(StubAds.url(entry.icon));
    }

    public List<MMAdImage> getImageList() {
        List<MMAdImage> images = new ArrayList<>();
        if (!entry.image.isEmpty()) {
            images.add(new MMAdImage(StubAds.url(entry.image)));
        }
        return images;
    }

    /**
     * A plain stand-in for the video player, for a video ad (pattern type 5) only.
     */
    public View getVideoView(Context context) {
        if (entry.patternType != PATTERN_VIDEO) {
            return null;
        }
        TextView video = new TextView(context);
        video.setText("VIDEO " + entry.title);
        video.setContentDescription("mimo video");
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.BLACK);
        return video;
    }

    /**
     * The ad source's mark: a small orange square.
     */
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.rgb(255, 105, 0));
        return logo;
    }

    public void registerView(Context context, ViewGroup container, ViewGroup customView, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams params,
                             FeedAdInteractionListener listener, Object videoListener) {
        for (View view : clickViews) {
            if (view != null && !view.hasOnClickListeners()) {
                view.setOnClickListener(v -> {
                    if (!destroyed) {
                        listener.onAdClicked(this);
                    }
                });
            }
        }
        StubAds.whenShown(container, () -> {
            if (!destroyed) {
                listener.onAdShown(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
