/*
 * Declares one callback, onclick, with no arguments and no return value.
 */
package com.galnovex.uap.util;

/**
 * 回调
 */
public interface MethodInterface {
    void onclick();
}
