package com.calvilin.towermodule.util;

import android.content.Context;

/**
 * Sizes from the display metrics.
 */
public class DimensionUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The width in px that the site picture is scaled to: the screen width.
     */
    public static float getDpScale(Context context) {
        return getScreenWidth(context);
    }
}
