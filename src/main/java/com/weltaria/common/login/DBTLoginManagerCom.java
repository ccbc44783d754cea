/*
 * The app's login manager, loaded by name; init() must run first: it sets appInfo, the app's
 * identity that the login service is given with every login.
 */
package com.weltaria.common.login;

import android.app.Activity;
import android.content.Intent;

import com.weltaria.common.UserApp;

import java.util.HashMap;

public abstract class DBTLoginManagerCom {
    protected HashMap<String, String> appInfo;

    public void init() {
        UserApp app = UserApp.curApp();
        appInfo = new HashMap<>();
        appInfo.put("packageName", app.getPackageName());
        appInfo.put("appName", String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager())));
    }

    public abstract UserInfo getUserInfo(Activity activity);

    public abstract void login(Activity act, LoginConfigBean bean, LoginDelegate callback);

    public abstract void switchLogin(Activity act, LoginConfigBean bean, LoginDelegate callback);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void overrideUserInfo(Activity activity, String loginType);

    public abstract UserInfo getCurrentUserInfo(Activity mActivity);
}
