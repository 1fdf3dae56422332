/*
 * Holds six public string fields of a recognition result, each starting empty rather than null.
 */
package com.peltavan.bean;

public class HuoChePiaoOcrResult {
    public String toPosition = "";
    public String fromPosition = "";
    public String time = "";
    public String total = "";
    public String picPath = "";
    public String category = "";
}
