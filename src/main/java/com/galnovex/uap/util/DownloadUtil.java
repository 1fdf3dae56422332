/*
 * Downloads an update file under the given name and reports progress as UpdateProgressEvent posts
 * on the default EventBus. Global.isUpdating is true while the download runs and is set back to
 * false on success or failure. Success passes the file to Util.InstallApk and posts 100; failure
 * posts -1.
 */
package com.galnovex.uap.util;

import android.content.Context;

import com.galnovex.im.event.UpdateProgressEvent;
import com.galnovex.uap.global.Global;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DownloadUtil {

    String down_url;// 下载地址
    Context context;
    int last_progress = 0;
    String fileName;

    public DownloadUtil(String url,String fileName,Context context) {
        this.down_url = url;
        this.context = context;
        this.fileName = fileName;
    }

    public void start() {
        Global.isUpdating = true;
        XutilsTool.downloadUpload(context, down_url, null,fileName ,
                new FileListener() {
                    @Override
                    public void success(File result) {
                        Global.isUpdating = false;
                        //安装
                        Util.InstallApk(context,result.getAbsolutePath());
                        EventBus.getDefault().post(new UpdateProgressEvent(100));
                    }
                    @Override
                    public void fail(String msg) {
                        Global.isUpdating = false;
                        EventBus.getDefault().post(new UpdateProgressEvent(-1));
                    }
                    @Override
                    public void loading(long total, long current, boolean isDownloading) {
                        Global.isUpdating = true;
                        // Only rises of at least 2 below 100 are posted, e.g. 12 after 10. With
                        // total 0 the float division gives NaN or Infinity, which cast to 0 or
                        // Integer.MAX_VALUE, and neither passes the check, so nothing is posted.
                        int progress = (int) (((float) current / total) * 100);
                        if(progress>last_progress+1&&progress<100){
                            EventBus.getDefault().post(new UpdateProgressEvent(progress));
                            last_progress = progress;
                        }
                    }
                });
    }
}
