/*
 * Pairs a JSONObject with the needChangeMeun flag. The object is kept by reference, so later
 * changes to it show through getObject.
 */
package com.galnovex.im.event;

import org.json.JSONObject;

public class MessageNumEvent {
    private JSONObject object;
    private boolean needChangeMeun;

    public MessageNumEvent(JSONObject object, boolean needChangeMeun) {
        this.object = object;
        this.needChangeMeun = needChangeMeun;
    }

    public JSONObject getObject() {
        return object;
    }

    public boolean isNeedChangeMeun() {
        return needChangeMeun;
    }
}
