package com.easemob.easeui.utils;

/**
 * Called when a contact lookup has finished.
 */
public interface RequestImplements {
    void finish();
}
