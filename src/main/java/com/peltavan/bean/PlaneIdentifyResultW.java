/*
 * Extends IdentifyResult with ten public String fields and no methods. Each field starts as an
 * empty string, so it reads as empty rather than null until it is assigned.
 */
package com.peltavan.bean;

/**
 * 机票信息
 */

public class PlaneIdentifyResultW extends IdentifyResult{
    public String currencyType = "";
    public String time = "";
    public String toPosition = "";
    public String fromPosition = "";
    public String date = "";
    public String passenger = "";
    public String total = "";
    public String serialNum = "";
    public String picPath = "";
    public String category = "";
}
