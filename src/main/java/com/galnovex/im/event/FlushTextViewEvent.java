/*
 * Pairs a TextView with a string, both fixed at construction and returned unchanged by the
 * getters.
 */
package com.galnovex.im.event;

import android.widget.TextView;

public class FlushTextViewEvent {
    private TextView tv;
    private String str;

    public FlushTextViewEvent(TextView tv, String str) {
        this.tv = tv;
        this.str = str;
    }

    public TextView getTv() {
        return tv;
    }

    public String getStr() {
        return str;
    }
}
