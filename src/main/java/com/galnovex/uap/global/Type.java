package com.galnovex.uap.global;

/** Kinds of launcher refreshes, app states, positions and plugin results. */
public enum Type {
    START, MIDDLE, END,
    INSTALL, UPDATE, OPEN,
    NET_FLUSH_LAUNCH, ENTER_WEBLIST, FROM_WEB_APPLIST_FLUSH,
    DEVICE_SCAN
}
