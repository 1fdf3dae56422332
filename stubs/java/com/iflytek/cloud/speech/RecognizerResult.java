// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.speech.RecognizerResult): one dictation result (JSON).
package com.iflytek.cloud.speech;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
