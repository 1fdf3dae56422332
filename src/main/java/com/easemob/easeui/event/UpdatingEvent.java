/*
 * Event carrying a Context and an update flag. The one-argument constructor leaves mustUpdate at
 * its default false, and the two-argument one sets it explicitly.
 */
package com.easemob.easeui.event;

import android.content.Context;

public class UpdatingEvent {
    private Context context;
    private boolean mustUpdate;

    public UpdatingEvent(Context context) {
        this.context = context;
    }

    public UpdatingEvent(Context context, boolean mustUpdate) {
        this.context = context;
        this.mustUpdate = mustUpdate;
    }

    public Context getContext() {
        return context;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }
}
