/*
 * Requests one template feed ad through MMAdTemplate and hands it to the native ad framework as a
 * view-type entry. startRequestAd checks the comma-separated id pair, the API level and the
 * close-frequency gate. It then sizes the template on the UI thread, builds an intercept view
 * inside a RelativeLayout and starts the load. templateAdListener either reports failure or wraps
 * the first ad in a DAUNativeAdsInfo whose callbacks drive display, click and removal. The fields
 * mmAdTemplate, templateAd, interceptView and tempContainer are shared across these steps and
 * released by onFinishClearCache.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MimoTemplateNativeAdapter extends DAUNativeAdapter {
    /**
     * 渠道ID
     **/
    public static final int ADPLAT_ID = 696;
    /**
     * Created anew on each request and nulled in onFinishClearCache; it runs the load whose result
     * goes to templateAdListener.
     */
    private MMAdTemplate mmAdTemplate;
    /**
     * First ad of the last successful load; onShowNativeAd shows it again with the interaction
     * listener attached.
     */
    private MMTemplateAd templateAd;
    /**
     * Handed to the SDK as the template container, so the rendered ad lives inside it; the first
     * ad click calls setIntercept(true) on it.
     */
    private MimoNativeInterceptView interceptView;
    /**
     * Outer layout that receives interceptView and is published to the framework as parent_view.
     */
    private RelativeLayout tempContainer;

    public MimoTemplateNativeAdapter(Context context, DAUNativeConfig adsConfig,
                                     DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener loadListener) {
        super(context, adsConfig, adPlatConfig, loadListener);
    }

    @Override
    public boolean startRequestAd(int refreshInterval) {
        String appId;
        String adzId;
        // adIdVals must hold appId and adzId separated by a comma, e.g. "a,b" gives appId a and
        // adzId b; "a" or "a," split to one element and return false, while "a,,b" leaves adzId
        // empty and fails the next check.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        appId = adIds[0];
        adzId = adIds[1];
        log( "广告开始 appid : " + appId + " pid : " + adzId);
        // ctx is cast to Activity here and throughout, so the adapter needs an Activity context; a
        // finishing Activity ends the request with false.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adzId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Requests are refused on API level 19 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            log( "在API19以上显示广告");
            return false;
        }

        //控制显示频率
        if (!MimoSdkManager.getInstance().allowShowCloseNative()) {
            log( "关闭广告时间没有超过60s，不展示广告");
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Phone size: screen width divided by 1.48, floored and converted to dp, with
                    // height equal to width / 1.69. For example, a width of 338 dp gives a height
                    // of 200. Tablets use 1.74 and 1.7 instead.
                    double scaledWidth = CommonUtil.getScreenWidth(UserApp.curApp()) / 1.48;
                    int expressViewWidth = CommonUtil.px2dip(UserApp.curApp(), (int) Math.floor(scaledWidth));
                    int expressViewHeight = (int) (expressViewWidth / 1.69);
                    // 是否是平板
                    if (DevicesUtils.isTabletDevice(UserApp.curApp())) {
                        log(" isTabletDevice: " );
                        double tabletScaledWidth = CommonUtil.getScreenWidth(UserApp.curApp()) / 1.74;
                        expressViewWidth = CommonUtil.px2dip(UserApp.curApp(), (int) Math.floor(tabletScaledWidth));
                        expressViewHeight = (int) (expressViewWidth / 1.7);
                    }

                    log(" expressViewWidth: " + expressViewWidth + "   expressViewHeight: " + expressViewHeight);

                    tempContainer = new RelativeLayout(ctx);
                    interceptView = new MimoNativeInterceptView(ctx);
                    mmAdTemplate = new MMAdTemplate(ctx, adzId);
                    mmAdTemplate.onCreate();
                    // Image and view sizes both use the computed dp size.
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.imageWidth = expressViewWidth;
                    adConfig.imageHeight = expressViewHeight;
                    adConfig.viewWidth = expressViewWidth;
                    adConfig.viewHeight = expressViewHeight;
                    adConfig.setTemplateContainer(interceptView);

                    mmAdTemplate.load(adConfig, templateAdListener);
                } catch (Exception e) {
                    String message = e.getMessage();
                    log( "请求广告失败 error :" + message);
                    notifyRequestAdFail(message);
                }
            }
        });

        return true;
    }


    /**
     * Results that arrive after the inherited isTimeOut flag is set, or while the Activity is
     * finishing, are dropped without any notify call.
     */
    MMAdTemplate.TemplateAdListener templateAdListener = new MMAdTemplate.TemplateAdListener() {
        @Override
        public void onTemplateAdLoaded(List<MMTemplateAd> refs) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // An empty list counts as a failure; from a non-empty list only the first ad is used.
            if (refs.size() == 0) {
                log( " ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }

            log( " 请求成功  refs.size() : " + refs.size());

            templateAd = refs.get(0);
            // A null first element ends the callback without reporting either success or failure.
            if (templateAd == null) {
                return;
            }
            // This first showAd call has no listener, so show and click notifications come only
            // from the showAd call made in onShowNativeAd.
            templateAd.showAd(null);

            List<DAUNativeAdsInfo> adsInfos = new ArrayList<>();
            DAUNativeAdsInfo nativeAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                @Override
                public void onShowNativeAd(View adView) {
                    log( " onShowNativeAd : ");
                    // The listener attached here turns SDK show and click events into notifyShowAd
                    // and notifyClickAd; render failures and errors are only logged.
                    templateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
                        @Override
                        public void onAdLoaded() {
                            // 物料渲染完成，可以进行展示
                            log( "onAdLoaded");
                        }

                        @Override
                        public void onAdRenderFailed() {
                            // 渲染失败
                            log( "onAdRenderFailed");
                        }

                        @Override
                        public void onError(MMAdError error) {
                            // 错误回调
                            log( "onError  " + error.errorCode + "  " + error.errorMessage);
                        }

                        @Override
                        public void onAdShow() {
                            // 模板广告显示回调
                            log( "onAdShow");

                            notifyShowAd();
                        }

                        @Override
                        public void onAdClicked() {
                            // 模板广告点击回调
                            log( "onAdClicked");
                            notifyClickAd();

                            interceptView.setIntercept(true);
                        }

                        @Override
                        public void onAdDismissed() {
                            // 模板广告关闭回调
                            log( "onAdDismissed");
                        }
                    });

                    // adView is cast to ViewGroup, so the framework must pass a ViewGroup here.
                    addCloseButton((ViewGroup) adView);
                }

                @Override
                public void onClickNativeAd(View adView) {
                    log( " onClickNativeAd : ");
                }

                @Override
                public void onRemoveNativeAd(View adView) {
                    log( " onRemoveNativeAd : ");
                    // Stores the removal time in MimoSdkManager, the singleton whose
                    // allowShowCloseNative is checked before the next request.
                    MimoSdkManager.getInstance().setCloseNativeTime(System.currentTimeMillis());
                }
            });

            // If onFinishClearCache has already cleared the views, the callback ends and no
            // success is reported.
            if (tempContainer == null || interceptView == null) {
                return;
            }
            // interceptView fills tempContainer.
            tempContainer.addView(interceptView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // parent_view carries the ready view and type DATA_VIEW marks the entry as a
            // view-based ad.
            HashMap<String, Object> map = new HashMap<>();
            map.put("ration_name", "小米");
            map.put("company", "mimo");
            map.put("parent_view", tempContainer);
            // 当前广告类型,view类型
            map.put("type", FeedAdsType.DATA_VIEW);
            nativeAdsInfo.setContent(map);
            adsInfos.add(nativeAdsInfo);
            notifyRequestAdSuccess(adsInfos);
            log(" 广告请求成功");
        }

        @Override
        public void onTemplateAdLoadError(MMAdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorMsg = "errorCode : " + error.errorCode + " errorMsg:" + error.errorMessage;
            log( "onAdFailed ： " + errorMsg);
            notifyRequestAdFail(errorMsg);
        }
    };

    /**
     * Adds a 20 dp square button 20 dp in from the parent's top-left corner. If the ic_ad_close
     * drawable lookup returns -1, no button is built. The button's click only logs.
     */
    private void addCloseButton(ViewGroup parent) {
        int idByName = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        if (idByName == -1) {
            return;
        }
        Drawable closeDrawable = ctx.getResources().getDrawable(idByName);
        Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(closeDrawable);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log( "  closeBtn 关闭广告");
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20), 0, 0);
        closeBtn.setLayoutParams(params);
        if (parent != null) {
            parent.addView(closeBtn);
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache adContainer ");

        try {
            if (templateAd != null) {
                templateAd = null;
            }

            if (interceptView != null) {
                interceptView.removeAllViews();
                interceptView = null;
            }

            if (tempContainer != null) {
                tempContainer.removeAllViews();
                tempContainer = null;
            }
            if (mmAdTemplate != null) {
                mmAdTemplate = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("onFinishClearCache e :" + e.getMessage());
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Prefixes each message with adPlatConfig.platId and the adapter label before passing it to
     * DAULogger.LogDByDebug.
     */
    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mimo TemplateNative ";
        DAULogger.LogDByDebug(tag + msg);
    }


}
