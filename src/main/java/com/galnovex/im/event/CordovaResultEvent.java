/*
 * Pairs an Apache Cordova CallbackContext with a Type value, so whoever receives this object can
 * answer through that callback. Both fields can be replaced after construction, and nothing
 * rejects null.
 */
package com.galnovex.im.event;

import com.galnovex.uap.global.Type;

import org.apache.cordova.CallbackContext;

public class CordovaResultEvent {
    CallbackContext callbackContext;
    Type type;

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public CordovaResultEvent(CallbackContext callbackContext, Type type) {
        this.callbackContext = callbackContext;
        this.type = type;
    }
}
