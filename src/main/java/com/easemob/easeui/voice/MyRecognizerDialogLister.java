/*
 * Turns speech-dialog callbacks into EventBus SpeekEvent posts tagged with a caller-chosen command
 * string. Recognized text is gathered across partial results and posted with code 0; two known
 * error codes are posted with their own code and message.
 */
package com.easemob.easeui.voice;

import android.content.Context;

import com.easemob.easeui.event.SpeekEvent;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import org.greenrobot.eventbus.EventBus;

public class MyRecognizerDialogLister implements RecognizerDialogListener{
    private Context context;
    /**
     * Passed unchanged into every posted event so subscribers can tell which request produced it.
     */
    String cmd;
    private final StringBuilder resultBuffer = new StringBuilder();
    public MyRecognizerDialogLister(Context context,String cmd){
        this.context=context;
        this.cmd=cmd;
    }
    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        // Segments are collected and posted once, joined, with the last one. Code 0 marks a
        // result.
        final String htmlresults = JsonParser.parseIatResult(results.getResultString());
        // parseIatResult turns each segment's JSON into plain text before it is appended.
        resultBuffer.append(htmlresults);
        if (!isLast) {
            return;
        }
        EventBus.getDefault().post(new SpeekEvent(0, resultBuffer.toString(),cmd));
    }

    @Override
    public void onError(SpeechError error) {
        int errorCoder=error.getErrorCode();
        switch (errorCoder) {
            case 10118:
                System.out.println("user don't speak anything");
                //不录制声音时
                EventBus.getDefault().post(new SpeekEvent(10118, "user don't speak anything",cmd));
                break;
            case 10204:
                //不能联网时

                EventBus.getDefault().post(new SpeekEvent(10204, "can't connect to internet",cmd));
                System.out.println("can't connect to internet");

                break;
            // Only 10118 and 10204 are forwarded; any other error code posts nothing, so
            // subscribers get no event for it.
            default:
                break;
        }
    }
}
