/*
 * An event without data, where its type alone is the signal.
 */
package com.easemob.easeui.event;

public class FlushCompement {

    public FlushCompement() {
    }
}
