/*
 * Adapts an xUtils progress callback for file downloads to a FileListener. It forwards success,
 * loading and finish, and turns a cancel or an error into fail with the exception's message.
 * startTime can arm a one-shot Timer that cancels the request if onFinished has not run within the
 * given milliseconds.
 */
package com.galnovex.uap.util;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;

public class FileCallBack implements Callback.ProgressCallback<File> {

    private FileListener downloadListener;
    private boolean isFinished;
    private Timer timer;

    /**
     * Needs the Cancelable of a started request; the timer task runs on the Timer's own thread.
     */
    public void startTime(final Callback.Cancelable cancelable,long time){
        isFinished = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isFinished== false){
                    cancelable.cancel();
                }

            }
        },time);
    }

    public FileCallBack(FileListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * 下载取消时的回调
     */
    @Override
    public void onCancelled(CancelledException cex) {
        downloadListener.fail(cex.getMessage());
    }

    /**
     * 下载错误的回调
     */
    @Override
    public void onError(Throwable arg0, boolean arg1) {
        downloadListener.fail(arg0.getMessage());
    }

    /**
     * 下载结束的回调
     */
    @Override
    public void onFinished() {
        // Setting the flag and cancelling the timer keeps a completed request from being cancelled
        // later.
        isFinished = true;
        if (timer != null) {
            timer.cancel();
        }
        downloadListener.finish();
    }

    /**
     * 下载成功的回调
     */
    @Override
    public void onSuccess(File arg0) {
        downloadListener.success(arg0);
    }

    /**
     * 下载等待的回调
     */
    @Override
    public void onWaiting() {
    }

    /**
     * 下载启动的回调
     */
    @Override
    public void onStarted() {
    }

    /**
     * 下载加载时的回调
     */
    @Override
    public void onLoading(long arg0, long arg1, boolean arg2) {
        downloadListener.loading(arg0,arg1,arg2);
    }
}
