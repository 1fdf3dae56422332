package com.galnovex.im.event;

/** An app was installed or removed: the broadcast action and its data ("package:<name>"). */
public class AppInstallEvent {
    private String action;
    private String packageName;

    public AppInstallEvent(String action, String packageName) {
        this.action = action;
        this.packageName = packageName;
    }

    public String getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }
}
