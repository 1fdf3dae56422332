/*
 * Compares dotted version strings numerically, part by part.
 */
package com.galnovex.uap.util;

public class AppUtil {
    /** True when dotted version a is higher than b ("1.10" > "1.9"). */
    public static boolean isFirstHigh(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing parts count as 0, and only the digits of a part are kept. So "1.2" equals
            // "1.2.0", and "2b" reads as 2.
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        // Equal versions, or both empty, are not higher.
        return false;
    }

    private static int number(String s) {
        String digits = s.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
