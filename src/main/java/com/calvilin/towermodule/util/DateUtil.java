/*
 * Date-to-string helpers built on SimpleDateFormat with the default locale: formatNow returns null
 * for a null or empty pattern, and formatDate renders a year-month-day string.
 */
package com.calvilin.towermodule.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    
    public static String formatNow(String format) {
        if (TextUtils.isEmpty(format)) {
            return null;
        }
        Date nowDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(nowDate);
    }
    
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
