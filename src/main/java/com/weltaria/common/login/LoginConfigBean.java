/*
 * How to log in: the login type (the account kind the user signs in with).
 */
package com.weltaria.common.login;

public class LoginConfigBean {
    public String loginType;
}
