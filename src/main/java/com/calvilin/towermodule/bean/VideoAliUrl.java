package com.calvilin.towermodule.bean;

/**
 * Reply carrying a stream URL, or only a code (videoALi/playVideo, videoALi/videoUpdate).
 */
public class VideoAliUrl {
    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
