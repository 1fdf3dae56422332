// Stand-in for the old Easemob IM SDK 2.x (com.easemob.chat.EMChat): holds the app key set before login.
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private String appkey;

    public static EMChat getInstance() {
        return instance;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    String getAppkey() {
        return appkey;
    }
}
