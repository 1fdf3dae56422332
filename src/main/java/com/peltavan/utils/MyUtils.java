package com.peltavan.utils;

import java.math.BigDecimal;

public class MyUtils {

    /** A numeric string with two decimals, e.g. "151.456" gives "151.46". */
    public static String get2FloatFromString(String value) {
        return new BigDecimal(value.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
