/*
 * Event that bundles an error code, a result text and a command string. All three are set only by
 * the constructor and are only read afterwards.
 */
package com.easemob.easeui.event;

public class SpeekEvent {
    private int errorCoder;
    private String result;
    private String cmd;

    public SpeekEvent(int errorCoder, String result, String cmd) {
        this.errorCoder = errorCoder;
        this.result = result;
        this.cmd = cmd;
    }

    public int getErrorCoder() {
        return errorCoder;
    }

    public String getResult() {
        return result;
    }

    public String getCmd() {
        return cmd;
    }
}
