/*
 * Wraps one LoginMaListener, given at construction and replaceable through the setter, so whoever
 * receives this object can reach that listener.
 */
package com.galnovex.im.event;

import com.galnovex.uap.util.LoginMaListener;

public class LoginEvent {
    LoginMaListener loginMaListener;

    public LoginEvent(LoginMaListener loginMaListener) {
        this.loginMaListener = loginMaListener;
    }

    public LoginMaListener getLoginMaListener() {
        return loginMaListener;
    }

    public void setLoginMaListener(LoginMaListener loginMaListener) {
        this.loginMaListener = loginMaListener;
    }
}
