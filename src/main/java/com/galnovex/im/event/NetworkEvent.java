/*
 * Holds one access flag, readable directly as a public field or through the getter.
 */
package com.galnovex.im.event;

public class NetworkEvent {


    public boolean isAccess;

    public boolean isAccess() {
        return isAccess;
    }

    public void setAccess(boolean access) {
        isAccess = access;
    }

    public NetworkEvent(boolean isAccess) {
        this.isAccess = isAccess;
    }

}
