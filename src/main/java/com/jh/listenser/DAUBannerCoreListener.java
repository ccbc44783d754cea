/*
 * What the mediation framework's controller learns from a banner adapter: every outcome of a
 * request and of the ad it shows.
 */
package com.jh.listenser;

import com.jh.adapters.DAUBannerAdapter;

public interface DAUBannerCoreListener {
    void onReceiveAdSuccess(DAUBannerAdapter adapter);

    void onReceiveAdFailed(DAUBannerAdapter adapter, String error);

    void onShowAd(DAUBannerAdapter adapter);

    void onClickAd(DAUBannerAdapter adapter);

    void onCloseAd(DAUBannerAdapter adapter);
}
