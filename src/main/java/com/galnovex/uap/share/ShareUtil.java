/*
 * Opens a share board listing six platforms, optionally with a custom share_im button that routes
 * a web-link share into an in-app page instead of a platform. Both methods attach
 * YYUMShareListener and open the board on a ShareAction the caller has already filled with
 * content.
 */
package com.galnovex.uap.share;

import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.SerializableMap;
import com.galnovex.uap.util.OpenApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享工具
 */
public class ShareUtil {


    /**
     * The caller must have set share content on shareAction; content and type are passed through
     * unchanged to the in-app page.
     */
    public static void shareIm(final Context context, final ShareAction shareAction, final String content, final String type) {

        shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("share_im", "share_im", "share_im", "share_im")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The custom button is recognised by its show word, which addButton sets
                        // to share_im.
                        if (snsPlatform.mShowWord.equals("share_im")) {

                            UMediaObject umediaobjcet = shareAction.getShareContent().mMedia;

                            // Only web media with a URL are forwarded; for any other media the
                            // share_im button shares nothing.
                            if (umediaobjcet instanceof UMWeb) {
                                UMWeb web = (UMWeb) umediaobjcet;
                                String title = web.getTitle();
                                String description = web.getDescription();
                                if (umediaobjcet.isUrlMedia()) {
                                    String media_url = umediaobjcet.toUrl();
                                    String url = Global.url_head + "/maservlet/html/addressnew/index.html?needRtn=0&optiontype=forward#/home";
                                    App app = new App();
                                    app.setWeburl(url);
                                    app.setNav("1");
                                    app.setApplicationId("addressNew");
                                    app.setTitle(title);
                                    SerializableMap serializableMap = new SerializableMap();
                                    Map<String, Object> maps = new HashMap<String, Object>();
                                    maps.put("share", true);
                                    // Appends noneedtitle=true with ? or & depending on whether
                                    // the URL already has a query, e.g. page becomes
                                    // page?noneedtitle=true and page?id=3 becomes
                                    // page?id=3&noneedtitle=true.
                                    maps.put("media_url", media_url + (media_url.contains("?") ? "&" : "?") + "noneedtitle=true");
                                    maps.put("description", description);
                                    maps.put("content", content);
                                    maps.put("type", type);
                                    maps.put("title", title);
                                    serializableMap.setMap(maps);
                                    app.setSerializableMap(serializableMap);
                                    // The page address, the applicationId addressNew, the title
                                    // and the share map are all handed over in the App object.
                                    OpenApp.openApp(context, app);
                                }
                            }

                        } else {
                            // A real platform shares directly through the same ShareAction with
                            // the chosen platform set.
                            shareAction.setPlatform(share_media).share();

                        }
                    }
                })
                .setCallback(new YYUMShareListener(context))
                .open();
    }

    /**
     * Shows the same six platforms without the share_im button or a custom board click callback.
     */
    public static void share(final Context context, final ShareAction shareAction) {

        shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new YYUMShareListener(context))
                .open();
    }
}
