/*
 * Checks the login manager loaded by class name and cast to DBTLoginManagerCom. After init, each
 * of its calls reaches the login service with the expected outcome. outcomes collects each
 * UserInfo or failure reason in call order, so its indexes name the calls.
 */
package com.weltaria.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBTLoginManagerImpTest {
    private final List<Object> outcomes = new ArrayList<>();
    private final LoginDelegate delegate = new LoginDelegate() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            outcomes.add(userInfo);
        }

        @Override
        public void onLoginFailed(String reason) {
            outcomes.add(reason);
        }
    };

    private static LoginConfigBean bean(String loginType) {
        LoginConfigBean bean = new LoginConfigBean();
        bean.loginType = loginType;
        return bean;
    }

    @Test
    public void everyCallOfTheManagerLoadedByNameReachesTheLoginService() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DBTLoginManagerCom manager = (DBTLoginManagerCom) Class.forName("com.weltaria.common.login.DBTLoginManagerImp")
                .getDeclaredConstructor().newInstance();
        // init must run first, because it builds the app info that every login hands to the
        // service.
        manager.init();

        manager.login(activity, bean("wechat"), delegate);
        UserInfo wechat = (UserInfo) outcomes.get(0);
        assertEquals("wechat", wechat.loginType);
        // A login saves its user, so getUserInfo returns that same object.
        assertEquals(wechat, manager.getUserInfo(activity));

        manager.switchLogin(activity, bean("guest"), delegate);
        UserInfo guest = (UserInfo) outcomes.get(1);
        assertEquals(guest, manager.getCurrentUserInfo(activity));
        // switchLogin makes a new guest current but leaves the saved wechat user in place.
        assertEquals("a switch keeps the saved user", wechat, manager.getUserInfo(activity));

        // A guest is now kept, so a login of that type returns the same guest object at index 2.
        manager.login(activity, bean("guest"), delegate);
        assertEquals("a login of a kept type signs that user in again", guest, outcomes.get(2));
        // overrideUserInfo makes the kept wechat user both the current and the saved one.
        manager.overrideUserInfo(activity, "wechat");
        assertEquals(wechat, manager.getCurrentUserInfo(activity));
        assertEquals(wechat, manager.getUserInfo(activity));
        assertNotEquals(wechat.userId, guest.userId);

        manager.onActivityResult(7, Activity.RESULT_OK, null);
        // onActivityResult passes through to the service, which logs the codes; RESULT_OK is -1.
        assertEquals("onActivityResult requestCode 7 resultCode -1", ShadowLog.getLogsForTag("DBTLoginUtil").get(0).msg);

        // A null login type fails with the service's reason instead of a user.
        manager.login(activity, bean(null), delegate);
        assertEquals("no login type", outcomes.get(3));
    }
}
