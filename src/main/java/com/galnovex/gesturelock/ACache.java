/*
 * Stores byte arrays, or strings as their bytes, in one file per key under an "ACache" folder in
 * the app cache directory. A put overwrites the whole file. getAsBinary reads it back in full, or
 * returns null when the file is missing or unreadable.
 */
package com.galnovex.gesturelock;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Small key → bytes store, one file per key in the app's cache folder. */
public class ACache {
    /**
     * The folder every key's file lives in.
     */
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // Creates the folder if needed, so later puts can open files in it.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        put(key, value.getBytes());
    }

    public void put(String key, byte[] value) {
        try {
            // The file name is the decimal text of key.hashCode(). For example, the key "a" is
            // stored in a file named "97".
            FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(key.hashCode())));
            out.write(value);
            out.close();
        } catch (IOException e) {
            // Write failures are only printed; the caller gets no signal and the old value, if
            // any, may remain.
            e.printStackTrace();
        }
    }

    /** The stored bytes, or null when nothing is stored under key. */
    public byte[] getAsBinary(String key) {
        File file = new File(dir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            // Sized to the file's current length; the loop below fills it, because one read call
            // may return fewer bytes than asked for.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                // Stops early if the stream ends before the buffer is full.
                if (n < 0) {
                    break;
                }
                off += n;
            }
            in.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
