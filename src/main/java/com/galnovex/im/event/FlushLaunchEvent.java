/*
 * Bundles a Type, a list of App and a JSON string given to the constructor; the type and the JSON
 * are read back through getters.
 */
package com.galnovex.im.event;

import com.galnovex.uap.global.Type;
import com.galnovex.uap.javabean.App;
import java.util.List;

public class FlushLaunchEvent {
    private Type type;
    private List<App> apps;
    private String json;

    public FlushLaunchEvent(Type type, List<App> apps, String json) {
        this.type = type;
        this.apps = apps;
        this.json = json;
    }

    public Type getType() {
        return type;
    }

    public String getJson() {
        return json;
    }
}
