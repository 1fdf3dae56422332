/*
 * Adapts an xUtils progress callback whose result is a ResponseEntity to a FileResponseListener.
 * It passes on the entity's result string, the loading progress, errors as fail, and the finish.
 * startTime arms a one-shot Timer that cancels the request unless onFinished has run within the
 * given milliseconds. A cancellation, including one made by the timer, is not reported as fail.
 */
package com.galnovex.uap.util;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;

public class FileResponseCallBack implements Callback.ProgressCallback<ResponseEntity>{

    private FileResponseListener fileResponseListener;
    private boolean isFinished;
    private Timer timer;
    
    public void startTime(final Callback.Cancelable cancelable,long time){
        isFinished = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(isFinished == false){
                    cancelable.cancel();
                }
            }
        },time);
    }

    public FileResponseCallBack(FileResponseListener downloadListener) {
        this.fileResponseListener = downloadListener;
    }

    /**
     * 下载取消时的回调
     */
    @Override
    public void onCancelled(CancelledException cex) {
    }

    /**
     * 下载错误的回调
     */
    @Override
    public void onError(Throwable arg0, boolean arg1) {
        // Only the throwable's message is passed on, and that message can be null.
        fileResponseListener.fail(arg0.getMessage());
    }

    /**
     * 下载结束的回调
     */
    @Override
    public void onFinished() {
        // Setting the flag and cancelling the timer stops a finished request from being cancelled
        // afterwards.
        isFinished = true;
        if(timer != null){
            timer.cancel();
        }
        fileResponseListener.finish();
    }

    /**
     * 下载成功的回调
     */
    @Override
    public void onSuccess(ResponseEntity arg0) {
        fileResponseListener.success(arg0.getResult());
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
        fileResponseListener.loading(arg0,arg1,arg2);
    }
}
