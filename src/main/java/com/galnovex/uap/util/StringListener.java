package com.galnovex.uap.util;

public abstract class StringListener {
    public abstract void success(String result);

    public abstract void fail(String msg);

    /** Called instead of fail when the request failed because there is no network. */
    public void noNet() {
        fail("网络连接不可用");
    }
}
