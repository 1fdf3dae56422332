/*
 * The Builder configures a single PopupWindow through chained setters, and build wraps that same
 * window in a helper. The helper can show the window under an anchor view and dismiss it.
 * showAsDropDown returns the helper, so its calls can be chained too.
 */
package com.calvilin.towermodule.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up through a builder.
 */
public class PopupWindowHelper {
    private final PopupWindow popupWindow;

    private PopupWindowHelper(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public PopupWindowHelper showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
        return this;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private final PopupWindow popupWindow;

        public Builder(Context context) {
            popupWindow = new PopupWindow(context);
            // A fully transparent background, so only the content view's own drawing is visible.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        public Builder setContentView(View view) {
            popupWindow.setContentView(view);
            return this;
        }

        /**
         * Values are pixels or the LayoutParams constants MATCH_PARENT and WRAP_CONTENT, as
         * PopupWindow accepts them.
         */
        public Builder setSize(int width, int height) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            popupWindow.setFocusable(focusable);
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            popupWindow.setOutsideTouchable(touchable);
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            popupWindow.setOnDismissListener(listener);
            return this;
        }

        /**
         * The builder keeps its reference to the window, so setters called after build still
         * change the window the helper shows.
         */
        public PopupWindowHelper build() {
            return new PopupWindowHelper(popupWindow);
        }
    }
}
