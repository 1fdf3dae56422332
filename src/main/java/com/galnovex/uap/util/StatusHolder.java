package com.galnovex.uap.util;

/** Whether this process started without passing the login screen (true in a new process). */
public class StatusHolder {
    private static final StatusHolder instance = new StatusHolder();
    private boolean kill = true;

    public static StatusHolder getInstance() {
        return instance;
    }

    public boolean isKill() {
        return kill;
    }

    public void setKill(boolean kill) {
        this.kill = kill;
    }
}
