// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize.media.UMVideo): a video link with title, description and thumbnail.
package com.umeng.socialize.media;

public class UMVideo extends UMediaObject {

    public UMVideo(String url) {
        super(url);
    }
}
