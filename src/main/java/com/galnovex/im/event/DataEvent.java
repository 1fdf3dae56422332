/*
 * Event carrying one flag that says there is no data.
 */
package com.galnovex.im.event;

public class DataEvent {
    private boolean noData;

    public DataEvent(boolean noData) {
        this.noData = noData;
    }

    public boolean isNoData() {
        return noData;
    }
}
