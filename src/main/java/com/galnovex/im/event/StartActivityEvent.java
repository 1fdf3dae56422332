/*
 * Wraps one Intent, kept by reference and returned by its getter.
 */
package com.galnovex.im.event;

import android.content.Intent;

public class StartActivityEvent {
    private Intent intent;

    public StartActivityEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
