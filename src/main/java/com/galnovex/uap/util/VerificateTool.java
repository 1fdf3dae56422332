/*
 * Format checks by whole-string regular expressions; each returns false for null.
 */
package com.galnovex.uap.util;

import java.util.regex.Pattern;

public class VerificateTool {
    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    public static boolean isMobile(String s) {
        return s != null && Pattern.matches("^1[3-9]\\d{9}$", s);
    }

    public static boolean isEmail(String s) {
        return s != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s);
    }

    /** 6 to 20 characters with letters and digits. */
    public static boolean isPassword(String s) {
        return s != null && Pattern.matches("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{6,20}$", s);
    }
}
