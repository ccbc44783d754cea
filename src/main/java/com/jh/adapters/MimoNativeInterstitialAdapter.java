/*
 * Loads one native feed ad and shows it as a home-made interstitial over the current activity.
 * startRequestAd splits the configured ids, creates the SDK loader on the UI thread and asks for a
 * single ad. The load listener keeps the first ad and downloads its first image with Volley, and
 * only a decoded bitmap sets isloaded and reports success. startShowAd builds a dimmed full-screen
 * overlay around a white card of image, texts, logo and close button, registers it with the ad for
 * show and click events, and attaches it to the activity. onFinishClearCache detaches the overlay
 * and releases the ad and the image request, so a new request is needed afterwards.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class MimoNativeInterstitialAdapter extends DAUInterstitialAdapter {
   /**
    * Set only when the image download returns a bitmap, and reset at the start of each request and
    * on cache clearing; isLoaded reports it.
    */
   private boolean isloaded = false;
    /**
     * Full-screen dimmed root of the shown ad; null until startShowAd builds it and again after
     * clearing, which every removal step checks for.
     */
    private RelativeLayout interstitialContainer = null;
    public static final int ADPLAT_ID = 643;
    /**
     * First ad of the last successful load; destroyed and nulled in onFinishClearCache.
     */
    private MMFeedAd feedAd; //广告对象
    private MMAdFeed mmAdFeed; //广告类
    /**
     * Built once in the constructor and reused by every load call.
     */
    private MMAdFeed.FeedAdListener feedAdListener;
    private ImageRequest mImageRequest;
    private VolleySingleton singleton;
    /**
     * Bitmap from the image download, used both for sizing the card and as the static image in
     * initIntersView.
     */
    private Bitmap mImgBitmap;

    public MimoNativeInterstitialAdapter(Context context, DAUInterstitialConfig adPlatConfig, DAUAdPlatDistribConfig adPlatDistribConfig, DAUInterstitialCoreListener coreListener) {
        super(context, adPlatConfig, adPlatDistribConfig, coreListener);
        feedAdListener = new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(final List<MMFeedAd> refs) {
                // Late callbacks are dropped once the base adapter has timed out or the activity
                // is gone, so no result is reported twice or into a dead activity.
                if (isTimeOut||ctx==null||((Activity)ctx).isFinishing()) {
                    return;
                }

                if(refs.size()==0){
                    log(" ad is null request failed");
                    notifyRequestAdFail(" request failed");
                    return;
                }
                log(" 请求成功  refs.size() : "+refs.size());
                // adCount is 1, so only the first ad is used and any extra entries are ignored.
                feedAd = refs.get(0);
                log("feedAd iconUrl: " + feedAd.getIcon().getUrl());
                log("feedAd imgUrl: " + feedAd.getImageList());
                log("feedAd title: " + feedAd.getTitle());
                log("feedAd desc: " + feedAd.getDescription());
                log("feedAd type: " + feedAd.getPatternType());

                // Success needs a downloadable picture; an ad with no image entries fails the
                // request even though it loaded.
                if(feedAd.getImageList()!=null&&feedAd.getImageList().size()!=0) {
                    final String imgUrl = feedAd.getImageList().get(0).getUrl();
                  log("imgUrl:" + imgUrl);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // The bitmap request uses max width and height 0, which lets Volley decode
                        // at full size; RGB_565 halves memory compared with ARGB_8888.
                        mImageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap responseBitmap) {
                                // Same guard as the load callback, because the download can finish
                                // after a timeout or after the activity closes.
                                if (isTimeOut||ctx==null||((Activity)ctx).isFinishing()) {
                                    return;
                                }
                              log(" onResponse bitmap : " + responseBitmap);
                                if (responseBitmap != null) {
                                    log("网络图片请求成功");
                                    isloaded = true;
                                    notifyRequestAdSuccess();
                                    mImgBitmap = responseBitmap;
                                } else {
                                    notifyRequestAdFail("请求图片错误");
                                }

                            }

                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                notifyRequestAdFail("请求图片失败");
                            }

                        });

                        // The request is queued on the shared Volley queue; the reference is kept
                        // so onFinishClearCache can cancel it.
                        singleton.addToRequestQueue(mImageRequest);
                    } else {
                        log("图片url为空");
                        notifyRequestAdFail("图片url为空");
                    }

                }else{
                    log("image list is empty");
                    notifyRequestAdFail(" request failed");
                }

            }
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                // Load errors are reported only while the request is still live, matching the
                // success path.
                if (isTimeOut||ctx==null||((Activity)ctx).isFinishing()) {
                    return;
                }
                String errorStr = "errorCode : " + error.errorCode + " errorMsg:" + error.errorMessage;
                log("onAdFailed ： " + errorStr);
                notifyRequestAdFail(errorStr);
            }
        };
    }

    @Override
    public boolean startRequestAd() {
        isloaded=false;
        // adIdVals must hold at least two comma-separated values, app id then placement id; for
        // example "a,b" gives appId "a" and adzId "b", while "a" alone fails at once.
        String[] adIdsVal = adPlatConfig.adIdVals.split(",");
        if (adIdsVal.length < 2) {
            return false;
        }
        // The app id is only checked and logged here; only the placement id is passed to the
        // loader.
        String appId = adIdsVal[0];
        final String adzId = adIdsVal[1];
        log("广告开始 appid : " + appId+" pid : "+adzId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adzId)) {
            return false;
        }

        if (ctx==null||((Activity)ctx).isFinishing()) {
            return false;
        }
        // Requests are refused on API level 19 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            log("在API19以上显示广告");
            return false;
        }

        // Volley's queue is bound to the application context, not the activity.
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mmAdFeed = new MMAdFeed(ctx, adzId); //创建小米广告拉取类
                    mmAdFeed.onCreate();

                    MMAdConfig mmAdConfig = new MMAdConfig();
                    // Asks for one ad with a 240 by 240 image; the real bitmap size is measured
                    // after download, so the card does not rely on these numbers.
                    mmAdConfig.imageWidth = 240;
                    mmAdConfig.imageHeight = 240;
                    mmAdConfig.adCount = 1;
                    mmAdFeed.load(mmAdConfig, feedAdListener); //加载广告

                } catch (Exception e) {
                    final String errorStr = e.getMessage();
                    log("请求广告失败 error :" + errorStr);
                    notifyRequestAdFail(errorStr);
                }

            }
        });

        return true;
    }
    /**
     * Plain holder for the pixel width and height computed by getPictureParams.
     */
    class Size{
        public int width;
        public int height;
    }

    /**
     * In the non-fullscreen case, scales the bitmap to fit a square of 90% of the shorter screen
     * side while keeping its aspect ratio. For a 1080x1920 screen the square is 972; a 600x400
     * image gives ratios 1.62 and 2.43, the smaller 1.62 wins, so the result is 972x648.
     * Fullscreen returns the screen size instead.
     */
    private Size getPictureParams(Context context, Bitmap bitmap, boolean fullscreen) {
        float pictureWidth;
        float pictureHeight;
        Size size = new Size();
        float screenWidth = BaseActivityHelper.getScreenWidth(context);
        float screenHeight = BaseActivityHelper.getScreenHeight(context);
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        log(" imageWidth : " +imageWidth);
        log(" imageHeight : " +imageHeight);
         if (fullscreen) {
            pictureWidth = screenWidth;
            pictureHeight = screenHeight;
        } else {
            float maxSide;
            if (screenWidth > screenHeight) {
                maxSide = screenHeight * 0.9f;
            } else {
                maxSide = screenWidth * 0.9f;
            }

            float widthScale = maxSide / imageWidth;
            float heightScale = maxSide / imageHeight;

            // Taking the smaller ratio makes the longer image side hit the limit, so neither side
            // exceeds it.
            float scale = heightScale > widthScale ? widthScale : heightScale;

            pictureHeight = (int) (imageHeight * scale);
            pictureWidth = (int) (imageWidth * scale);

        }

        size.width = (int) pictureWidth;
        size.height = (int) pictureHeight;
        log(" size.width : " +size.width);
        log(" size.height : " +size.height);
        return size;
    }

    /**
     * Builds the overlay tree but does not attach it; it needs mImgBitmap and feedAd from a
     * successful load. All child views go into the white card, which is then registered with the
     * ad together with its children as click targets.
     */
    private void initIntersView() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // 半透明背景
        float density = dm.density;
        interstitialContainer = new RelativeLayout(ctx);
        interstitialContainer.setBackgroundColor(Color.argb(160, 0, 0, 0));
        Size size = getPictureParams(ctx, mImgBitmap, false);
        // 外边框
        RelativeLayout layout = new RelativeLayout(ctx);
        layout.setBackgroundColor(Color.WHITE);
        layout.setId(10);
        // Converts 10dp to pixels with rounding; at density 3 this is 30.5, truncated to 30.
        int padding = (int) ((20.0F * density / 2.0F) + 0.5F);
        // The card is sized from the picture width, plus the padding on the horizontal side, and is
        // at least as tall as wide, so a tall picture fits; it is centred on the dimmed background.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size.width + padding, Math.max(size.width, size.height));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (interstitialContainer != null) {
            interstitialContainer.addView(layout, layoutParams);
        }


        // 大图（样式5为视频广告）
        if(feedAd.getPatternType()==5){
            View mediaView=feedAd.getVideoView(ctx);


            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(size.width, size.height);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(mediaView,imageParams);

        }else {

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(size.width, size.height);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView image = new ImageView(ctx);
            image.setId(1);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageBitmap(mImgBitmap);

            layout.addView(image, imageParams);
        }

        // 标题
        TextView title = new TextView(ctx);
        title.setId(11);
        title.setText(feedAd.getTitle());
        title.setTextSize(15F);
        title.setSingleLine();//单行模式
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(Color.BLACK);
        title.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // 20dp from the card's top, for example 60px at density 3.
        titleParams.setMargins(0, (int) ((40F * density / 2F) + 0.5F), 0, 0);
        layout.addView(title, titleParams);

        // 描述
        TextView desc = new TextView(ctx);
        desc.setText(feedAd.getDescription());
        desc.setTextSize(12F);
        desc.setSingleLine();
        desc.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        descParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        descParams.setMargins(0, 0, 0, (int) ((40F * density / 2F) + 0.5F));
        layout.addView(desc, descParams);

        // icon
        ImageView icon = new ImageView(ctx);
        // The ad's logo bitmap goes into a 20dp square at the bottom-right corner; if the ad has
        // none, an empty image view still takes that space.
        if(feedAd.getAdLogo() != null){
          icon.setImageBitmap(feedAd.getAdLogo());
        }
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) ((40F * density / 2F) + 0.5F), (int) ((40 * density / 2) + 0.5F));
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        iconParams.setMargins(0, 0, 8, 4);
        layout.addView(icon, iconParams);

        // 广告
        TextView markTextView = new TextView(ctx);
        markTextView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        markTextView.setTextColor(Color.WHITE);
        markTextView.setTextSize(9F);
        markTextView.setText("广告");
        RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        markParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        markParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        markParams.setMargins(4, 0, 0, 4);
        layout.addView(markTextView, markParams);

        // 关闭按钮
        Drawable drawBtnClose = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        int closeWidth = drawBtnClose.getIntrinsicWidth();
        int closeHeight = drawBtnClose.getIntrinsicHeight();

        log(" adPlatConfig.clsbtnPosition : " +adPlatConfig.clsbtnPosition);
        // clsbtnPosition 2 uses the alternate drawable and places the button above the card's id;
        // any other value keeps the default icon at the card's top-right.
        if(adPlatConfig.clsbtnPosition==1){
          drawBtnClose= ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        }else if(adPlatConfig.clsbtnPosition==2){
          drawBtnClose= ctx.getResources().getDrawable(R.drawable.ic_ad_close_outview);
        }
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams((int) (closeWidth * 1.5), (int) (closeHeight * 1.5));
        if(adPlatConfig.clsbtnPosition==2){
          closeBtnParams.addRule(RelativeLayout.ABOVE, layout.getId());
        }else{
          closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        final Button clsBtn = new Button(ctx);
        clsBtn.setBackgroundDrawable(drawBtnClose);
        // Closing removes the overlay from whatever parent holds it before notifying, so the close
        // report happens even if the overlay was already detached.
        clsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("点击关闭");
                if (interstitialContainer != null) {
                    ViewGroup parent = (ViewGroup) interstitialContainer.getParent();
                    if(parent != null){
                        parent.removeView(interstitialContainer);
                    }
                }
                notifyCloseAd();
            }

        });

        // Above the card means beside it in the dimmed root; ABOVE names a sibling.
        (adPlatConfig.clsbtnPosition == 2 ? interstitialContainer : layout).addView(clsBtn, closeBtnParams);

        // 注册需要点击的view
        List<View> clickViews =new ArrayList<>();
        FrameLayout.LayoutParams clickParams = new FrameLayout.LayoutParams(0,0);
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View subView = layout.getChildAt(i);
            log("subView:"+subView);
            clickViews.add(subView);
        }
        // The ad reports its shown and clicked events through this listener, which forwards them
        // to the mediation callbacks; the SDK's error event is ignored.
        feedAd.registerView(ctx,interstitialContainer, layout,clickViews,null,clickParams,new MMFeedAd.FeedAdInteractionListener(){
            @Override
            public void onAdError(MMFeedAd feedAd, MMAdError error) {
            }

            @Override
            public void onAdShown(MMFeedAd feedAd) {
                log("onAdShown");
                notifyShowAd();
            }

            @Override
            public void onAdClicked(MMFeedAd feedAd) {
                log("onAdClicked");
                notifyClickAd();
            }

        },null);
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // The view tree is built on the caller's thread; only attaching it to the activity is
        // posted to the UI thread.
        initIntersView();
        final Activity activity = (Activity) ctx;
        if (activity != null && !activity.isFinishing() && interstitialContainer != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Detaching from any previous parent first lets the same overlay be attached
                    // again without an already-has-parent error.
                    ViewGroup parent = (ViewGroup) interstitialContainer.getParent();
                    if(parent != null){
                        parent.removeView(interstitialContainer);
                    }
                    activity.addContentView(interstitialContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });
        }
    }

    @Override
    public void requestTimeOut() {
        // On timeout the base adapter is finished; the load callbacks also stop acting once
        // isTimeOut is set.
        finish();
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Nothing is released when the activity is missing.
        if (ctx==null) {
            return;
        }
        // isloaded is cleared at once, while view removal and resource release are posted to the
        // UI thread.
        isloaded = false;
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception during release is printed and swallowed, so one failing step stops
                // the remaining steps but does not crash the caller.
                try {
                    if (interstitialContainer != null) {
                        ViewGroup parent = (ViewGroup) interstitialContainer.getParent();
                        if(parent != null){
                            parent.removeView(interstitialContainer);
                        }
                        interstitialContainer = null;
                    }
                    if (feedAd != null) {
                        feedAd.destroy();
                        feedAd = null;
                    }

                    if(mImageRequest!=null){
                        mImageRequest.cancel();
                        mImageRequest=null;
                    }

                    if(singleton!=null){
                        singleton = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void log(String msg){
        // Every log line is prefixed with the platform id so this adapter's output can be told
        // apart.
        String tag = adPlatConfig.platId + "------Mimo NativeInterstitial  ";
        DAULogger.LogDByDebug(tag + msg);
    }

}
