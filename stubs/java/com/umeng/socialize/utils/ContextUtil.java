// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize.utils.ContextUtil): the context the SDK
// keeps once UMShareAPI, ShareAction or UmengTool has been given one.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    private static Context context;

    public static void setContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
