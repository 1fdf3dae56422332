/*
 * Wraps one JSONObject, kept by reference and returned by its getter.
 */
package com.galnovex.im.event;

import org.json.JSONObject;

public class MessageWebEvent {
    private JSONObject object;

    public MessageWebEvent(JSONObject object) {
        this.object = object;
    }

    public JSONObject getObject() {
        return object;
    }
}
