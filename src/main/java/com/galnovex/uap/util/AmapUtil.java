package com.galnovex.uap.util;

import java.io.File;

public class AmapUtil {
    /** True when the package's data folder exists, i.e. the app is installed. */
    public static boolean isInstallByRead(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }
}
