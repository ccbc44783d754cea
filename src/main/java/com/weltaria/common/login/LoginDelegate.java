/*
 * Told of a login's outcome.
 */
package com.weltaria.common.login;

public interface LoginDelegate {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String reason);
}
