// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.ui.RecognizerDialog), the listening dialog.
// It takes typed text in place of speech and returns it to its listener as iFlytek dictation JSON.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechRecognizer;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog {
    private final Context context;
    private final Map<String, String> params = new HashMap<>();
    private RecognizerDialogListener listener;
    private AlertDialog dialog;

    public RecognizerDialog(Context context) {
        this.context = context;
    }

    /**
     * Stored but never read here, whereas the SDK applies these settings to recognition.
     */
    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final RecognizerDialogListener l = listener;
        dialog = SpeechRecognizer.askText(context, text -> {
            if (l == null) {
                return;
            }
            if (text == null || text.isEmpty()) {
                l.onError(new SpeechError(SpeechRecognizer.ERROR_NO_SPEECH));
            } else {
                l.onResult(new RecognizerResult(SpeechRecognizer.resultJson(1, false, text)), false);
                l.onResult(new RecognizerResult(SpeechRecognizer.resultJson(2, true, "")), true);
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
