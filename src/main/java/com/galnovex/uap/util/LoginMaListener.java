/*
 * Declares a two-outcome callback: success or fail, neither taking arguments.
 */
package com.galnovex.uap.util;

public abstract class LoginMaListener {
    public abstract void success();
    public abstract void fail();
}
