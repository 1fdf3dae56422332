/*
 * Eight public goods fields, each a String that starts empty rather than null and is read and
 * written directly.
 */
package com.peltavan.bean;

/**
 * 增值税发票货物明细
 */

public class VatDetailsBean {
    public String goodsName = "";
    public String goodsModel = "";
    public String goodsUnit = "";
    public String goodsNum = "";
    public String goodsUnitPrice = "";
    public String goodsSumMoney = "";
    public String goodsRateOfTax = "";
    public String goodsTax = "";
}
