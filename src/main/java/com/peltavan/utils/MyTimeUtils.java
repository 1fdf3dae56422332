/*
 * Checks that a string is an exact eight-character yyyyMMdd date, and removes the Chinese year,
 * month and day characters so that a date like yyyy年MM月dd日 becomes yyyyMMdd.
 */
package com.peltavan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class MyTimeUtils {

    public static boolean isValidDate(String dataStr) {

        // The length test runs before parsing, so shorter or longer strings are rejected without a
        // parse; a null argument throws.
        if(dataStr.length()!=8){
            return false;
        }
       boolean convertSuccess = true;
       // 指定日期格式为四位年/两位月份/两位日期，注意yyyyMMdd区分大小写；
       SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
       try{
           // 设置lenient为false. 否则SimpleDateFormat会比较宽松地验证日期，
           //比如2007/02/29会被接受，并转换成2007/03/01
           format.setLenient(false);
           format.parse(dataStr);}
       catch (ParseException e) {
           // 如果throw java.text.ParseException，
           // 就说明格式不对
           convertSuccess = false;}
       return convertSuccess;
   }

    public static String getOnlyNumDate(String dateStr) {

        // Only these three characters are removed; any other separators remain.
        dateStr=dateStr.replace("年","");
        dateStr=dateStr.replace("月","");
        dateStr=dateStr.replace("日","");
        return dateStr;
    }
}
