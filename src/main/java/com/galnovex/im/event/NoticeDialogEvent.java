/*
 * Pairs a Context with a content string, both fixed at construction and read back through getters.
 */
package com.galnovex.im.event;

import android.content.Context;

public class NoticeDialogEvent {
    private Context context;
    private String content;

    public NoticeDialogEvent(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    public Context getContext() {
        return context;
    }

    public String getContent() {
        return content;
    }
}
