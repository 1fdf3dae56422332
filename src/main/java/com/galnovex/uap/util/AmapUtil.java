package com.galnovex.uap.util;

import android.content.pm.PackageManager;

import com.galnovex.uap.global.Global;

public class AmapUtil {
    /** True when the package manager knows the app, i.e. it is installed. */
    public static boolean isInstallByRead(String packageName) {
        try {
            Global.application.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
