/*
 * Carries a JSON string unchanged from the sender to its subscriber.
 */
package com.easemob.easeui.event;

public class FilterProjectEvent {
    private String json;

    public FilterProjectEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
