/*
 * Download callback: subclasses implement success and fail; loading and finish default to no-ops.
 */
package com.galnovex.uap.util;

import java.io.File;

public abstract class FileListener {
    public abstract void success(File result);

    public abstract void fail(String msg);

    public void loading(long total, long current, boolean isDownloading){}

    public void finish(){}
}
