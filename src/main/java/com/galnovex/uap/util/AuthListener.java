/*
 * Result callback for an authorization check; error() reports through fail() with a fixed message.
 */
package com.galnovex.uap.util;

public abstract class AuthListener {

    public abstract void success();

    public abstract void fail(String msg);

    public void error() {
        fail("鉴权异常");
    }
}
