/*
 * Listener for the share SDK that shows a short toast when a share succeeds, fails or is
 * cancelled. It uses the context given at construction.
 */
package com.galnovex.uap.share;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Tells the user how a share ended.
 */
public class YYUMShareListener implements UMShareListener {
    private final Context context;

    public YYUMShareListener(Context context) {
        this.context = context;
    }

    /**
     * Starting a share shows nothing.
     */
    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // The Throwable is neither shown nor logged; the user only sees the failure toast.
        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
    }
}
