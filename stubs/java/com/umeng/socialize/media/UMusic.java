// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize.media.UMusic): a music link with title, description and thumbnail.
package com.umeng.socialize.media;

public class UMusic extends UMediaObject {

    public UMusic(String url) {
        super(url);
    }
}
