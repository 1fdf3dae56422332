// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize.media.UMWeb): a web link with title, description and thumbnail.
package com.umeng.socialize.media;

public class UMWeb extends UMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
