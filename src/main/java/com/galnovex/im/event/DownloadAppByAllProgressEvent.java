/*
 * Event reporting download progress for an app, identified by its title, with the context to show
 * it on.
 */
package com.galnovex.im.event;

import android.content.Context;

public class DownloadAppByAllProgressEvent {
    private String title;
    /**
     * The progress value as an int, passed as given.
     */
    private int progress;
    private Context context;

    public DownloadAppByAllProgressEvent(String title, int progress, Context context) {
        this.title = title;
        this.progress = progress;
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public int getProgress() {
        return progress;
    }

    public Context getContext() {
        return context;
    }
}
