// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.speech.SpeechRecognizer), the no-UI recogniser.
// There is no microphone engine: startListening asks for the words as typed text and hands them to the
// listener as iFlytek dictation JSON ({"sn":..,"ls":..,"ws":[{"cw":[{"w":..}]}]}), a partial then a last result.
package com.iflytek.cloud.speech;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** nothing was said (the typed-text prompt was cancelled or left empty) */
    public static final int ERROR_NO_SPEECH = 10118;
    public static final int ERROR_INVALID_PARAM = 20012;

    private final Context context;
    private final Map<String, String> params = new HashMap<>();
    private boolean listening;

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer(context);
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public boolean isListening() {
        return listening;
    }

    public void startListening(final RecognizerListener listener) {
        listening = true;
        listener.onBeginOfSpeech();
        askText(context, new TextReceiver() {
            @Override
            public void onText(String text) {
                listening = false;
                listener.onEndOfSpeech();
                if (text == null || text.isEmpty()) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH));
                } else {
                    listener.onResult(new RecognizerResult(resultJson(1, false, text)), false);
                    listener.onResult(new RecognizerResult(resultJson(2, true, "")), true);
                }
            }
        });
    }

    /** Ends the capture; the words typed so far are still recognised when the prompt is confirmed. */
    public void stopListening() {
        listening = false;
    }

    public interface TextReceiver {
        void onText(String text);
    }

    /** The "microphone" of this stand-in: a prompt that takes the words as text; null when cancelled. */
    public static AlertDialog askText(Context context, final TextReceiver receiver) {
        final EditText input = new EditText(context);
        final boolean[] done = {false};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("请说话")
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    done[0] = true;
                    receiver.onText(input.getText().toString());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (!done[0]) {
                done[0] = true;
                receiver.onText(null);
            }
        });
        dialog.show();
        return dialog;
    }

    /** One dictation result in iFlytek's JSON shape. */
    public static String resultJson(int sn, boolean last, String text) {
        try {
            org.json.JSONObject w = new org.json.JSONObject().put("sc", 0).put("w", text);
            org.json.JSONObject ws = new org.json.JSONObject().put("bg", 0)
                    .put("cw", new org.json.JSONArray().put(w));
            return new org.json.JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0)
                    .put("ws", new org.json.JSONArray().put(ws)).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
