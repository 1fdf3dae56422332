/*
 * Wraps a single message string, fixed at construction.
 */
package com.galnovex.im.event;

public class ToastEvent {
    private String msg;

    public ToastEvent(String msg) {
        this.msg = msg;
    }
}
