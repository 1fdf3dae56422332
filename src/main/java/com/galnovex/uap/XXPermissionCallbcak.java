package com.galnovex.uap;

import android.app.Activity;
import android.widget.Toast;

/** Result of a permission request; by default a refusal shows deniedMsg. */
public abstract class XXPermissionCallbcak {
    private final Activity activity;
    private final String deniedMsg;

    public XXPermissionCallbcak(Activity activity, String deniedMsg) {
        this.activity = activity;
        this.deniedMsg = deniedMsg;
    }

    public abstract void success();

    public void fail() {
        Toast.makeText(activity, deniedMsg, Toast.LENGTH_SHORT).show();
    }
}
