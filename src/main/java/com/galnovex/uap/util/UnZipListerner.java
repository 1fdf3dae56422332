/*
 * ZipUtil.upZipFile calls exactly one of these, on the main thread.
 */
package com.galnovex.uap.util;

public interface UnZipListerner {
    void success();
    void fail();
}
