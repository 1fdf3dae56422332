// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.ui.RecognizerDialogListener): dialog result callback.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

public interface RecognizerDialogListener {
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
