/*
 * Extracts a zip archive into a folder off the main thread. upZipFile starts a thread that runs
 * unzip, then posts one listener call to the main looper. It calls success when unzip returns and
 * fail when unzip throws an IOException, including for an entry that would land outside the target
 * folder.
 */
package com.galnovex.uap.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    /** Unzips zipPath into destDir on a worker thread; the listener is called on the main thread. */
    public static void upZipFile(final String zipPath, final String destDir, final UnZipListerner listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    unzip(new File(zipPath), new File(destDir));
                    ok = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
                // ok is assigned on two paths, so it is not effectively final; this copy is what
                // the inner Runnable captures.
                final boolean result = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            listener.success();
                        } else {
                            listener.fail();
                        }
                    }
                });
            }
        }).start();
    }

    private static void unzip(File zip, File dest) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            // The trailing separator keeps a sibling folder such as "out2" from passing as inside
            // "out".
            String root = dest.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // Example: dest "/d/out" and entry "../x" resolve to "/d/x", which lacks the
                // "/d/out/" prefix, so the whole extraction fails; files already written stay.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made even when the archive lists no directory entries.
                out.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the entry.
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
                os.close();
                in.close();
            }
        } finally {
            zipFile.close();
        }
    }
}
