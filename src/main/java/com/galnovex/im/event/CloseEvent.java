/*
 * Carries a single exit-app flag; the no-argument constructor leaves it false, Java's default for
 * boolean fields.
 */
package com.galnovex.im.event;

/**
 * 用于接收 关闭页面的Event
 */

public class CloseEvent {

    boolean isExitApp;


    public CloseEvent() {
    }

    public CloseEvent(boolean isExitApp) {
        this.isExitApp = isExitApp;
    }

    public boolean isExitApp() {
        return isExitApp;
    }

    public void setExitApp(boolean exitApp) {
        isExitApp = exitApp;
    }
}
