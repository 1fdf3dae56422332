/*
 * Event carrying an app's id, title, download URL and package name for a download request. It also
 * holds the Cordova CallbackContext, so the handler can answer the web page that asked, and the
 * requesting context.
 */
package com.galnovex.im.event;

import android.content.Context;
import org.apache.cordova.CallbackContext;

public class DownloadAppEvent {
    private String appid;
    private String title;
    private String download_url;
    /**
     * The Cordova callback through which the result goes back to the calling page.
     */
    private CallbackContext callbackContext;
    private Context context;
    /**
     * The app's package name, as passed by the requester.
     */
    private String packname;

    public DownloadAppEvent(String appid, String title, String download_url, CallbackContext callbackContext, Context context, String packname) {
        this.appid = appid;
        this.title = title;
        this.download_url = download_url;
        this.callbackContext = callbackContext;
        this.context = context;
        this.packname = packname;
    }

    public String getAppid() {
        return appid;
    }

    public String getTitle() {
        return title;
    }

    public String getDownload_url() {
        return download_url;
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public Context getContext() {
        return context;
    }

    public String getPackname() {
        return packname;
    }
}
