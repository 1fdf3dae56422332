/*
 * A dialog without a title whose whole content is the layout resource given to the constructor.
 */
package com.calvilin.towermodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A plain dialog showing the given layout.
 */
public class RenameDialog extends Dialog {
    public RenameDialog(Context context, int layoutRes) {
        super(context);
        // Has to come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
    }
}
