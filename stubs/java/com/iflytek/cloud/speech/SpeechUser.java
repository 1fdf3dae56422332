// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.speech.SpeechUser): login needs an "appid=" parameter.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {
    public enum Login_State { Logined, Unlogin }

    private static final SpeechUser user = new SpeechUser();
    private Login_State state = Login_State.Unlogin;

    public static SpeechUser getUser() {
        return user;
    }

    public Login_State getLoginState() {
        return state;
    }

    /**
     * The SDK logs in over the network; here only an "appid=" inside params decides the result,
     * reported at once.
     */
    public void login(Context context, String userName, String password, String params, SpeechListener listener) {
        boolean ok = params != null && params.contains("appid=");
        state = ok ? Login_State.Logined : Login_State.Unlogin;
        if (listener != null) {
            listener.onCompleted(ok ? null : new SpeechError(SpeechRecognizer.ERROR_INVALID_PARAM));
        }
    }
}
