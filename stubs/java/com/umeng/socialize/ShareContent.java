// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize.ShareContent): what a ShareAction carries.
package com.umeng.socialize;

import com.umeng.socialize.media.UMediaObject;

public class ShareContent {
    public String mText;
    public UMediaObject mMedia;
}
