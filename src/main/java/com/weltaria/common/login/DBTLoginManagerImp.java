/*
 * Implements the login manager by handing every call to the shared DBTLoginUtil instance, passing
 * the activity and arguments through. init must run before any other method, because until then
 * dbtLoginUtil is null and each call would throw a NullPointerException.
 */
package com.weltaria.common.login;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;

import com.wedobest.dbtlogin.DBTLoginUtil;

@Keep
public class DBTLoginManagerImp extends DBTLoginManagerCom {

    /**
     * Set once in init.
     */
    private DBTLoginUtil dbtLoginUtil;

    @Override
    public void init() {
        super.init();
        dbtLoginUtil = DBTLoginUtil.getInstance();
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return dbtLoginUtil.getUserInfo(activity);
    }

    @Override
    public void login(Activity act, LoginConfigBean bean, LoginDelegate callback) {
        // Same call as switchLogin except the second argument is 1 instead of 0; appInfo comes
        // from DBTLoginManagerCom.
        dbtLoginUtil.login(act, 1, appInfo, bean, callback);
    }

    @Override
    public void switchLogin(Activity act, LoginConfigBean bean, LoginDelegate callback) {
        dbtLoginUtil.login(act, 0, appInfo, bean, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dbtLoginUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void overrideUserInfo(Activity activity, String loginType) {
        // Forwards to the utility's coverUserInfo with the login type unchanged.
        dbtLoginUtil.coverUserInfo(activity, loginType);
    }

    @Override
    public UserInfo getCurrentUserInfo(Activity mActivity) {
        return dbtLoginUtil.getCurrentUserInfo(mActivity);
    }
}
