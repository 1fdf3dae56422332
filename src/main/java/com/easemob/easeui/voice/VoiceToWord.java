/*
 * Starts speech dictation: GetWordFromVoice stores the listener, logs the speech user in, and
 * depending on the stored "iat_show" flag opens the dictation dialog or handles the recognizer
 * without one. showIatDialog reads engine and sample-rate settings from SP on each call, so
 * changed settings apply on the next show. dismissIatDialog stops any running recognizer and
 * closes the dialog, and needs GetWordFromVoice or showIatDialog to have created the dialog first.
 */
package com.easemob.easeui.voice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.galnovex.uap.util.SP;

public class VoiceToWord {

    /**语音听写*/
    private SpeechRecognizer iatRecognizer;
    /**语音听写UI*/
    private RecognizerDialog iatDialog;

    /**语音听写自定义UI事件监听者*/
    private RecognizerDialogListener recognizerDialogListener = null;
    private  Context context;

    public void GetWordFromVoice(Context context,RecognizerDialogListener recognizerDialogListener){
        this.recognizerDialogListener = recognizerDialogListener;
        // The login callback only logs its outcome, and this method carries on to the dialog
        // without waiting for it.
        SpeechUser.getUser().login(context, null, null,"appid=YOUR_APP_ID", listener );	//登录回调监听
        iatDialog = new RecognizerDialog(context);
        // Defaults to true, so the dialog is shown unless the flag was stored as false.
        boolean isShowDialog = SP.readBoolean("iat_show", true);
        if (isShowDialog) {
            // 显示听写对话框
            showIatDialog();
        } else {
            // 不显示听写对话框
            if (null == iatRecognizer) {
               iatRecognizer = SpeechRecognizer.createRecognizer(context);
            }
            if(iatRecognizer.isListening()){
                iatRecognizer.stopListening();
            }
        }
    }


    /**
     * 结束语音听写
     */
    public void dismissIatDialog(){
        if(iatRecognizer !=null && iatRecognizer.isListening()){
            iatRecognizer.stopListening();
        }
        iatDialog.dismiss();
    }
    /**
     * 显示语音听写自定义UI
     */
    public void showIatDialog() {

        if(iatDialog==null){
            iatDialog = new RecognizerDialog(context);
        }
        final String engine=SP.readString("iat_engine", "iat");
        // 清空参数
        iatDialog.setParameter("cloud_grammar", null);
        iatDialog.setParameter("domain", engine);
        String sf=SP.readString("sf", "sf");
        // Only the stored value "rate8k" selects 8000 Hz; the default "sf" and any other value
        // give 16000.
        if (sf.equals("rate8k")) {
            iatDialog.setParameter("sample_rate", "8000");
        } else {
            iatDialog.setParameter("sample_rate", "16000");
        }
        // 显示听写对话框
        if(recognizerDialogListener==null){
            // With no listener supplied, results go to a MyRecognizerDialogLister whose events
            // carry the command "openApp".
            recognizerDialogListener= new MyRecognizerDialogLister(context,"openApp");
        }
        iatDialog.setListener(recognizerDialogListener);
        iatDialog.show();

    }


    /**
     * 讯飞登录回调
     */
    private SpeechListener listener = new SpeechListener() {
        @Override
        public void onData(byte[] arg0) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                Log.i("xunfei","讯飞登录成功");
            } else {
                Log.i("xunfei","讯飞登录失败");
            }
        }

        @Override
        public void onEvent(int arg0, Bundle arg1) {

        }
    };
}
