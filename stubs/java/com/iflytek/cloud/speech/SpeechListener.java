// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.speech.SpeechListener): login callback.
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
    void onData(byte[] data);

    void onCompleted(SpeechError error);

    void onEvent(int eventType, Bundle params);
}
