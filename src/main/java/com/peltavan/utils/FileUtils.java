/*
 * File helpers that report success as a boolean: delete a file by path, write a byte array to a
 * path, make a directory chain, and copy an asset into local storage. Failures print their stack
 * trace and return false instead of throwing.
 */
package com.peltavan.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean deleteFileByPath(String path) {
        // Null yields false without touching the file system; a missing file also yields false.
        return path != null && new File(path).delete();
    }

    public static boolean saveByteArray(byte[] data, String path) {
        // Try-with-resources closes the stream even when write fails; an existing file at the path
        // is overwritten.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean createFile(String dir) {
        File file = new File(dir);
        // An existing directory counts as success; otherwise mkdirs also creates any missing
        // parent directories.
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * destDir has to exist already, because only the file itself is created here.
     */
    public static boolean copyAssetsFileToLocal(Context context, String assetName, String destDir, String destName) {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(destDir, destName))) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the asset, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
