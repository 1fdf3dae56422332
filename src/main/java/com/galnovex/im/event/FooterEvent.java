/*
 * Holds one show/hide flag, fixed at construction.
 */
package com.galnovex.im.event;

public class FooterEvent {
    private boolean show;

    public FooterEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
