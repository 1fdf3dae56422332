/*
 * Callback contract with a failure path that carries no data and a success path that carries a
 * result string.
 */
package com.galnovex.uap.util;

public interface SendCodeListener {
    void fail();

    void success(String result);
}
