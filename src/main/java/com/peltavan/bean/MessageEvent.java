package com.peltavan.bean;

/**
 * EventBus message between the capture screens.
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
