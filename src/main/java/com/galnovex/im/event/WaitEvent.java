/*
 * Bundles an Android Context, a show flag and optional text content. The two-argument constructor
 * sets content to the empty string, so getContent returns non-null in that case. The
 * three-argument constructor stores content exactly as passed, including null, and every field
 * stays mutable through its setter.
 */
package com.galnovex.im.event;

import android.content.Context;

public class WaitEvent {
    Context context;
    boolean iSshow;
    String content = "";

    public WaitEvent(Context context, boolean iSshow) {
        this.context = context;
        this.iSshow = iSshow;

        content = "";
    }

    public WaitEvent(Context context, boolean iSshow, String content) {
        this.context = context;
        this.iSshow = iSshow;

        this.content = content;
    }

    public boolean iSshow() {
        return iSshow;
    }

    public void setiSshow(boolean iSshow) {
        this.iSshow = iSshow;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
