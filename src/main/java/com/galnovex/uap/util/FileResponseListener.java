/*
 * Callback for a request whose result is a string; loading and finish default to no-ops.
 */
package com.galnovex.uap.util;

public abstract class FileResponseListener {
    public abstract void success(String result);

    public abstract void fail(String msg);

    public void loading(long total, long current, boolean isDownloading){}

    public void finish(){}
}
