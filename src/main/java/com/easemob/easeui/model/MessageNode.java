package com.easemob.easeui.model;

/**
 * A message-centre node (an app that sends notices) from the login reply.
 */
public class MessageNode {
    private final String appid;
    private final String appname;
    private final String icon_url;
    private final String url;

    public MessageNode(String appid, String appname, String icon_url, String url) {
        this.appid = appid;
        this.appname = appname;
        this.icon_url = icon_url;
        this.url = url;
    }
}
