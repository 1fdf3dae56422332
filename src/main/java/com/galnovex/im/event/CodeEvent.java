package com.galnovex.im.event;

import android.content.Context;

/** One second of an SMS-code countdown on the given screen. */
public class CodeEvent {
    private Context context;

    public CodeEvent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
