// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize.media.UMImage): an image given by url or
// by drawable resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends UMediaObject {

    private final int resId;

    public UMImage(Context context, String url) {
        super(url);
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        super(null);
        this.resId = resId;
    }
}
