// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.speech.SpeechError): an error code.
package com.iflytek.cloud.speech;

public class SpeechError {
    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
