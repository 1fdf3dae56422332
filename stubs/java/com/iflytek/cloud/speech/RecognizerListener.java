// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.speech.RecognizerListener): no-UI recogniser callback.
package com.iflytek.cloud.speech;

public interface RecognizerListener {
    void onVolumeChanged(int volume);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, String msg);
}
