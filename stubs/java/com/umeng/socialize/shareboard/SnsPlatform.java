// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize.shareboard.SnsPlatform): one share-board entry.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
    /** The platform, or null for a button the app added. */
    public SHARE_MEDIA mPlatform;
}
