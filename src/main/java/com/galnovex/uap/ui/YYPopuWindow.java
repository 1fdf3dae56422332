/*
 * PopupWindow with two setups. In the first the caller gives the size, and isCancell makes the
 * window both focusable and closable by an outside touch. The second wraps its content, uses a
 * transparent background, and always allows outside touches.
 */
package com.galnovex.uap.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvilin.towermodule.R;

public class YYPopuWindow extends PopupWindow {
    Activity context;

    public YYPopuWindow(Activity context, View view, int width, int height, boolean isCancell) {
        this.context = context;
        setContentView(view);
        setWidth(width);
        setHeight(height);
        setFocusable(isCancell);
        setOutsideTouchable(isCancell);
    }

    public YYPopuWindow(Activity context, View view) {
        this.context = context;
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        setOutsideTouchable(true);
    }
}
