// Stand-in for LazyLibrary's com.github.lazylibrary.util.FileUtils (not served by any registry): only isFileExist.
package com.github.lazylibrary.util;

import java.io.File;

public class FileUtils {
    public static boolean isFileExist(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }
}
