// Stand-in for the old Easemob IM SDK 2.x (com.easemob.chat.EMChat): holds the app key set before login.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private String appkey;
    private Context context;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    String getAppkey() {
        return appkey;
    }
}
