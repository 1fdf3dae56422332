/*
 * Immutable holder for one fragment name, fixed at construction and read through its getter.
 */
package com.galnovex.im.event;

public class FlushFragmentEvent {
    private String fragmentName;

    public FlushFragmentEvent(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public String getFragmentName() {
        return fragmentName;
    }
}
