/*
 * Carries an app id together with the Cordova CallbackContext and the Context it belongs to. All
 * three are fixed at construction and returned unchanged, so a reader can answer the page through
 * that CallbackContext.
 */
package com.galnovex.im.event;

import android.content.Context;
import org.apache.cordova.CallbackContext;

public class StartDownloadAppEvent {
    private String appid;
    private CallbackContext callbackContext;
    private Context context;

    public StartDownloadAppEvent(String appid, CallbackContext callbackContext, Context context) {
        this.appid = appid;
        this.callbackContext = callbackContext;
        this.context = context;
    }

    public String getAppid() {
        return appid;
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public Context getContext() {
        return context;
    }
}
