/*
 * Copies one file's bytes to another path. It creates the target's missing parent folders and
 * overwrites any existing target.
 */
package com.galnovex.uap.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static void copyFile(File src, File dst) throws IOException {
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end and does not return 0 for a non-empty buffer, so the loop
            // stops only at end of file.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
