/*
 * Shared static switches for saving pictures, plus the preprocessing input data.
 */
package com.peltavan.utils;

public class ConfigUtils {

    public static boolean isSaveOriPic = false;//是否保存原始图片
    public static boolean isSavePrePic = false;//是否保存预处理图片
    public static byte[] processdate = null;//预处理函数的数据源
}
