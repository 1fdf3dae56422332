// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize.ShareAction). A plain stand-in for a share
// service: open() shows a share board that lists the chosen platforms and the app's own buttons and
// reports the pick to the board listener; share() to a platform reports start and result to the
// UMShareListener, as the SDK does once the platform app returns.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ContextUtil;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private final ShareContent content = new ShareContent();
    private final List<SnsPlatform> board = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private UMShareListener callback;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
        ContextUtil.setContext(activity);
    }

    public ShareAction withText(String text) {
        content.mText = text;
        return this;
    }

    public ShareAction withMedia(UMediaObject media) {
        content.mMedia = media;
        return this;
    }

    public ShareContent getShareContent() {
        return content;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        board.clear();
        for (SHARE_MEDIA media : platforms) {
            SnsPlatform p = new SnsPlatform();
            p.mPlatform = media;
            p.mShowWord = media.getShowWord();
            p.mKeyword = media.name();
            board.add(p);
        }
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform p = new SnsPlatform();
        p.mShowWord = showWord;
        p.mKeyword = keyword;
        p.mIcon = icon;
        p.mGrayIcon = grayIcon;
        board.add(p);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** Shows the share board. */
    public void open() {
        String[] labels = new String[board.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(board.get(i));
        }
        new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SnsPlatform picked = board.get(which);
                if (boardListener != null) {
                    boardListener.onclick(picked, picked.mPlatform);
                } else if (picked.mPlatform != null) {
                    setPlatform(picked.mPlatform).share();
                }
            }
        }).show();
    }

    /** Shares the content to the platform set with setPlatform. */
    public void share() {
        if (callback == null || platform == null) {
            return;
        }
        callback.onStart(platform);
        if (content.mMedia == null && content.mText == null) {
            callback.onError(platform, new IllegalStateException("nothing to share"));
        } else {
            callback.onResult(platform);
        }
    }

    private String label(SnsPlatform p) {
        if (p.mPlatform != null) {
            return p.mShowWord;
        }
        int id = activity.getResources().getIdentifier(p.mShowWord, "string", activity.getPackageName());
        return id != 0 ? activity.getString(id) : p.mShowWord;
    }
}
