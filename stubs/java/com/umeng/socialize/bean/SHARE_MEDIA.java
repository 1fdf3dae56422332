// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize.bean.SHARE_MEDIA): the platforms the app lists.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ"), WEIXIN("微信"), SMS("短信"), EMAIL("邮件"), QZONE("QQ空间"), WEIXIN_CIRCLE("微信朋友圈");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** The label the share board shows for this platform. */
    public String getShowWord() {
        return showWord;
    }
}
