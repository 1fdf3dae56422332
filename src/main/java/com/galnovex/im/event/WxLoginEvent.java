package com.galnovex.im.event;

/**
 * Holds a code and an openid string, set once by the constructor and read back through getters.
 */
public class WxLoginEvent {
    private String code;
    private String openid;

    public WxLoginEvent(String code, String openid) {
        this.code = code;
        this.openid = openid;
    }

    public String getCode() {
        return code;
    }

    public String getOpenid() {
        return openid;
    }
}
