/*
 * Carries one boolean flag, which must be given at construction because no no-argument constructor
 * exists.
 */
package com.galnovex.im.event;

/**
 * 用于接收 刷新的Event
 */
public class RefleshEvent {
    boolean isFlesh;


    public boolean isFlesh() {
        return isFlesh;
    }

    public void setFlesh(boolean flesh) {
        isFlesh = flesh;
    }

    public RefleshEvent(boolean isFlesh) {
        this.isFlesh = isFlesh;
    }
}
