// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): a push service, so a plain
// stand-in. onResume/onPause only feed the SDK's usage statistics, which have no counterpart here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
