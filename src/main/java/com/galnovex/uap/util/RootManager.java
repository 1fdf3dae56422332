/*
 * Reads the platform's status_bar_height dimension in pixels, returning 0 when that resource is
 * not found.
 */
package com.galnovex.uap.util;

import android.content.Context;

public class RootManager {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
