/*
 * Downloads an APK named after the title through XutilsTool and reports progress as
 * DownloadAppByAllProgressEvent posts on the default EventBus, keyed by title. On success it hands
 * the file to Util.InstallApk and posts 100. On failure it posts -1, and in between it posts
 * throttled percentages.
 */
package com.galnovex.uap.util;

import android.content.Context;

import com.galnovex.im.event.DownloadAppByAllProgressEvent;
import com.galnovex.uap.global.Global;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DownUtil {

    String down_url;// 下载地址
    String savePath;// 保存地址
    Context context;
    String appid;
    String title;
    int last_progress = 0;
    boolean isCancel;

    public DownUtil(String appid,String title,String url,boolean cancel,Context context) {
        this.down_url = url;
        this.context = context;
        this.savePath = Global.download_path+title+".apk";
        this.appid = appid;
        this.title = title;
        this.isCancel = cancel;
    }

    public void start() {
        XutilsTool.downloadUpload(context, down_url, null, title+".apk", new FileListener() {
            @Override
            public void success(File result) {
                //安装
                Util.InstallApk(context, result.getAbsolutePath());
                EventBus.getDefault().post(new DownloadAppByAllProgressEvent(title, 100, context));
            }

            @Override
            public void fail(String msg) {
                EventBus.getDefault().post(new DownloadAppByAllProgressEvent(title, -1, context));
            }
            @Override
            public void loading(long total, long current, boolean isDownloading) {
                // Percent of bytes received: current 50 of total 200 gives 25. A post needs a rise
                // of at least 2 over the last posted value and must stay below 100, so after 10 a
                // reading of 11 is skipped and 12 is posted.
                int progress = (int) (((float) current / total) * 100);
                if (progress > last_progress + 1 && progress < 100) {
                    EventBus.getDefault().post(new DownloadAppByAllProgressEvent(title, progress, context));
                    last_progress = progress;
                }
            }
        });
    }
}
