/*
 * STAND-IN for the Mimo ad SDK, an ad service that is not part of this program (see stubs/ in the README).
 * init answers later on the main thread: success for a non-empty app id, after which loads are
 * served; failure with ERROR_APP_ID for an empty one.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.stub.StubAds;

public class MiMoNewSdk {
    public static final int ERROR_APP_ID = 1001;

    public static void init(Context context, String appId, String appKey, MIMOAdSdkConfig config, IMediationConfigInitListener listener) {
        StubAds.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFailed(ERROR_APP_ID);
                return;
            }
            StubAds.initialised = true;
            listener.onSuccess();
        });
    }
}
