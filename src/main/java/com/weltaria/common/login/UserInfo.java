/*
 * A signed-in user, as the login service gives it.
 */
package com.weltaria.common.login;

public class UserInfo {
    public String userId;
    public String loginType;
    public String nickName;

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", loginType=" + loginType + ", nickName=" + nickName + "}";
    }
}
