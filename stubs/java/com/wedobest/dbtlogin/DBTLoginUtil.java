/*
 * STAND-IN for the login service, which is a sign-in service and not part of this program. It
 * signs a user in locally for the login type that the bean names and tells the delegate; it keeps
 * the user of each login type. A login (mode 1) signs in the kept user of that type, or a new one,
 * and saves it as the app's user info; a switch (mode 0) signs in a new account of that type.
 * coverUserInfo makes the kept user of a type the current one and saves it.
 */
package com.wedobest.dbtlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.weltaria.common.login.LoginConfigBean;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class DBTLoginUtil {
    public static final String TAG = "DBTLoginUtil";
    private static DBTLoginUtil instance;
    private final Map<String, UserInfo> users = new HashMap<>();
    private UserInfo current;
    private UserInfo saved;
    private int accounts = 0;

    public static synchronized DBTLoginUtil getInstance() {
        if (instance == null) {
            instance = new DBTLoginUtil();
        }
        return instance;
    }

    public void login(Activity act, int mode, Map<String, String> appInfo, LoginConfigBean bean, LoginDelegate delegate) {
        if (bean == null || TextUtils.isEmpty(bean.loginType)) {
            delegate.onLoginFailed("no login type");
            return;
        }
        UserInfo user = users.get(bean.loginType);
        if (user == null || mode == 0) {
            user = new UserInfo();
            user.loginType = bean.loginType;
            user.userId = appInfo.get("packageName") + "-" + bean.loginType + "-" + (++accounts);
            user.nickName = "player" + accounts;
            users.put(bean.loginType, user);
        }
        current = user;
        if (mode == 1) {
            saved = user;
        }
        delegate.onLoginSuccess(user);
    }

    public UserInfo getUserInfo(Activity activity) {
        return saved;
    }

    public UserInfo getCurrentUserInfo(Activity activity) {
        return current;
    }

    public void coverUserInfo(Activity activity, String loginType) {
        UserInfo user = users.get(loginType);
        if (user != null) {
            current = user;
            saved = user;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
    }
}
