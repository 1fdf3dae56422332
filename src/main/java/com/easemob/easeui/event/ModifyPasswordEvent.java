/*
 * A data-less event whose arrival alone carries the message.
 */
package com.easemob.easeui.event;

public class ModifyPasswordEvent {

    public ModifyPasswordEvent() {
    }
}
