/*
 * What the mediation framework's controller learns from a native adapter: the loaded ads, a
 * failed request, and the show and click of an ad's view.
 */
package com.jh.listenser;

import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

public interface DAUNativeCoreListener {
    void onReceiveAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> ads);

    void onReceiveAdFailed(DAUNativeAdapter adapter, String error);

    void onShowAd(DAUNativeAdapter adapter);

    void onClickAd(DAUNativeAdapter adapter);
}
