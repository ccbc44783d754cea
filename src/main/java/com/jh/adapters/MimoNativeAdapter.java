/*
 * Adapts one ad SDK's feed (native) ads to the app's DAUNativeAdapter framework. startRequestAd
 * reads the app and slot ids from the platform config and starts an SDK load on the UI thread. The
 * shared feedAdListener takes the first returned ad and builds a RelativeLayout container with
 * either a video view or a downloaded image. requestSuccess then hands that container and the ad's
 * text to the framework. When the framework later shows the view, setEvent registers its child
 * views with the SDK so impressions and clicks are reported back. onFinishClearCache releases the
 * ad and any pending image download.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MimoNativeAdapter extends DAUNativeAdapter {

    public final static int ADPLAT_ID = 640;

    /**
     * Kept in a field only so onFinishClearCache can cancel a download that is still running.
     */
    private ImageRequest mImageRequest;

    private MMAdFeed mmAdFeed;
    /**
     * Set in startRequestAd and used later by the image branch of the load listener to queue the
     * bitmap request.
     */
    private VolleySingleton singleton;


    public MimoNativeAdapter(Context context, DAUNativeConfig adsConfig,
                             DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener adCoreListener) {
        super(context, adsConfig, adPlatConfig, adCoreListener);
    }

    /**
     * Written by the load listener and read by requestSuccess and setEvent, so it always holds the
     * most recently loaded ad.
     */
    private RelativeLayout container;
    private MMFeedAd feedAd;

    @Override
    public boolean startRequestAd(int adType) {
        // adIdVals must hold "appId,slotId". For example "abc,123" gives appId "abc" and adzId
        // "123", and any further entries are ignored. "abc," splits to a single element because
        // String.split drops trailing empty strings, so it fails the length check. ",123" passes
        // that check but fails the empty check below.
        String adIdString = adPlatConfig.adIdVals;
        String[] adidsValsArr = adIdString.split(",");
        if (adidsValsArr.length < 2) {
            return false;
        }
        final String appId = adidsValsArr[0];
        final String adzId = adidsValsArr[1];
        log("广告开始 appid : " + appId + " pid : " + adzId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adzId)) {
            return false;
        }
        // ctx is cast to Activity here and in every callback, so this adapter assumes it was built
        // with an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Ads are only shown above API 19
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            log("在API19以上显示广告");
            return false;
        }
        // The Volley queue comes from the application context, so image downloads do not depend on
        // the Activity.
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returning true only means the load was started; the outcome arrives later
                // through feedAdListener. Exceptions from creating or loading the SDK object are
                // reported as a request failure instead of being thrown.
                try {

                    mmAdFeed = new MMAdFeed(ctx, adzId);

                    mmAdFeed.onCreate();
                    MMAdConfig adConfig = new MMAdConfig();
                    // Asks for a single ad with a 240x240 image.
                    adConfig.imageWidth = 240;
                    adConfig.imageHeight = 240;
                    adConfig.adCount = 1;
                    mmAdFeed.load(adConfig, feedAdListener);
                } catch (Exception e) {
                    String errorMessage = e.getMessage();
                    log("请求广告失败 error :" + errorMessage);
                    notifyRequestAdFail(errorMessage);
                }
            }
        });
        return true;
    }


    private MMAdFeed.FeedAdListener feedAdListener = new MMAdFeed.FeedAdListener() {

        @Override
        public void onFeedAdLoaded(List<MMFeedAd> list) {

            // Callbacks that arrive after the framework's timeout, or after the Activity has begun
            // finishing, are dropped without notifying success or failure.
            if (isTimeOut || ctx == null
                    || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (list.size() == 0) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  refs.size() : " + list.size());

            // Only the first ad is used, and a new container is built for every load.
            feedAd = list.get(0);
            log("feedAd iconUrl: " + feedAd.getIcon().getUrl());
            log("feedAd imgUrl: " + feedAd.getImageList());
            log("feedAd title: " + feedAd.getTitle());
            log("feedAd desc: " + feedAd.getDescription());
            log("feedAd type: " + feedAd.getPatternType());
            container = new RelativeLayout(ctx);
            // Pattern type 5 takes the video branch. Every other type needs a non-empty image list
            // and uses the first image's URL.
            if (feedAd.getPatternType() == 5) {
                //视频广告
                View  videoView = feedAd.getVideoView(ctx);
                if (videoView == null) {
                    log("video view is null");
                    notifyRequestAdFail(" video view is null");
                    return;
                }
                // A video ad is reported as successful at once. The image branch reports success
                // only after its bitmap has downloaded.
                container.addView(videoView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                requestSuccess();
            } else {
                //图片广告
                List<MMAdImage> imageList = feedAd.getImageList();
                if (imageList== null || imageList.size() == 0) {
                    log("image list is empty");
                    notifyRequestAdFail(" image list is empty");
                    return;
                }
                String imgUrl = imageList.get(0).getUrl();

                if(TextUtils.isEmpty(imgUrl)) {
                    log("image url is empty");
                    notifyRequestAdFail(" image url is empty");
                    return;
                }

                final ImageView imageView = new ImageView(ctx);
                log("imgUrl:" + imgUrl);

                // A max width and height of 0 make Volley decode the bitmap at full size. RGB_565
                // uses two bytes per pixel and has no alpha channel.
                mImageRequest = new ImageRequest(imgUrl,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                // This check is repeated because the download can finish after a
                                // timeout or after the Activity has closed.
                                if (isTimeOut || ctx == null
                                        || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                log(" onResponse bitmap : " + bitmap);
                                if (bitmap != null) {
                                    log("网络图片请求成功");
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imageView.setImageBitmap(bitmap);
                                    container.addView(imageView, new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.MATCH_PARENT));
                                    requestSuccess();
                                } else {
                                    notifyRequestAdFail("请求图片错误");
                                }
                            }
                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Any network or decode error from Volley becomes a request
                                // failure.
                                notifyRequestAdFail("请求图片失败");
                            }
                        });
                singleton.addToRequestQueue(mImageRequest);
            }
        }

        @Override
        public void onFeedAdLoadError(MMAdError error) {
            if (isTimeOut || ctx == null
                    || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorMsg = "errorCode : " + error.errorCode + " errorMsg:" + error.errorMessage;
            log("onAdFailed ： " + errorMsg);
            notifyRequestAdFail(errorMsg);
        }
    };


    /**
     * Wraps the loaded ad in a single DAUNativeAdsInfo. The map keys are read by the framework,
     * and "parent_view" carries the container that holds the video or image.
     */
    private void requestSuccess() {
        List<DAUNativeAdsInfo> infoList = new ArrayList<DAUNativeAdsInfo>();
        DAUNativeAdsInfo daNativeAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("onShowNativeAd");
                // The ad's views are registered with the SDK only when the framework shows them,
                // because only then does the final view tree exist.
                setEvent(view);
            }

            @Override
            public void onClickNativeAd(View view) {
                // Click reporting comes from the SDK's onAdClicked callback, not from here.
                log("onClickNativeAd");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                //需要remove 广告view的话在这里操作
            }
        });

        HashMap<String, Object> daNativeAd = new HashMap<>();
        daNativeAd.put("ration_name", "小米");
        daNativeAd.put("company", "mimo");
        daNativeAd.put("parent_view", container);
        daNativeAd.put("title", feedAd.getTitle());
        daNativeAd.put("sub_title", feedAd.getDescription());
        daNativeAd.put("click_button_txt", feedAd.getCTAText());
        daNativeAd.put("icon_url", feedAd.getIcon().getUrl());
        daNativeAd.put("type", FeedAdsType.DATA_VIEW);
        daNativeAdsInfo.setContent(daNativeAd);
        infoList.add(daNativeAdsInfo);

        notifyRequestAdSuccess(infoList);
        log("onFeedAdLoaded");
    }

    private void setEvent(View view) {

        log("setEvent: " + view);

        List<View> clickViewList = new ArrayList<>();
        List<View> creativeViewList = new ArrayList<>();

        // 哪些view可以响应点击事件，比如标题/描述/图标/按钮，不能有容器类View
        ViewGroup clickViewContainer = (ViewGroup) ((ViewGroup) view).getChildAt(0);
        int childCount = clickViewContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View subView = clickViewContainer.getChildAt(i);
            log("subView:" + subView);
            if (subView instanceof  RelativeLayout) {
                clickViewList.add(((RelativeLayout)subView).getChildAt(0));
            } else {
                clickViewList.add(subView);
            }

            if (subView instanceof Button) {
                // 需要触发视图动画的view，比如按钮
                creativeViewList.add(subView);
            }
        }
        // Zero-size FrameLayout params are passed as the layout-params argument of registerView.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0,0);
        // 点击view + 创意view + 点击事件回调
        feedAd.registerView(ctx, clickViewContainer, clickViewContainer, clickViewList,
                creativeViewList, params, new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFeedAd feedAd) {
                        log("onAdShown");
                        // Impressions are reported to the framework from the SDK's own shown
                        // callback.
                        notifyShowAd();
                    }

                    @Override
                    public void onAdClicked(MMFeedAd feedAd) {
                        log("onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdError(MMFeedAd feedAd, MMAdError error) {

                    }
                }, null);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");

        // Destroys the ad, cancels any pending image request so Volley does not deliver its
        // response, and drops the references. Any exception is logged, so a cleanup failure never
        // reaches the caller.
        try {
            if (feedAd != null) {
                feedAd.destroy();
                feedAd = null;
            }
            if (mImageRequest != null) {
                mImageRequest.cancel();
                mImageRequest = null;
            }
            if (singleton != null) {
                singleton = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("onFinishClearCache e :" + e.getMessage());

        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout only calls the base class's finish(), and late SDK callbacks are then ignored
        // through the isTimeOut checks.
        finish();
    }

    private void log(String msg) {
        // Each log line is prefixed with the platform id so entries from different ad platforms
        // can be told apart.
        String tag = adPlatConfig.platId + "------Mimo Native ";
        DAULogger.LogDByDebug(tag + msg);
    }

}
