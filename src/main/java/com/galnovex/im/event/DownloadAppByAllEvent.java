/*
 * Event carrying an app's id, title and download URL, plus the context that asked for the
 * download.
 */
package com.galnovex.im.event;

import android.content.Context;

public class DownloadAppByAllEvent {
    private String appid;
    private String title;
    private String download_url;
    /**
     * Held so the handler can act on the requesting screen.
     */
    private Context context;

    public DownloadAppByAllEvent(String appid, String title, String download_url, Context context) {
        this.appid = appid;
        this.title = title;
        this.download_url = download_url;
        this.context = context;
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

    public Context getContext() {
        return context;
    }
}
