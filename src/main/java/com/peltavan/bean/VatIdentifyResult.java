/*
 * Holds the fields recognised from a VAT invoice as strings on top of IdentifyResult, with private
 * fields behind getters and setters and a few public fields read and written directly. Every
 * string field starts as an empty string, while cargos starts as null until assigned. toString
 * reports only the private fields, so cargos, category and picPath are left out of any logged or
 * printed form.
 */
package com.peltavan.bean;

import java.util.List;

/**
 * 增值税发票识别的结果类
 *
 */
public class VatIdentifyResult extends IdentifyResult {
    //		单个货物的细节
    public List<CargosBean> cargos ;


    /**
     * These private fields start as "" so their getters return an empty string, not null, until a
     * setter replaces them.
     */
    private String invoiceType = "";//	票证类型
    private String invoiceCode = "";//	票据代码
    private String invoiceNum = "";//	票据号
    private String invoiceMakeDate = ""; //	开票日期
    private String orderTaxpayerID = "";//	购买方纳税号
    private String orderName = "";//	购买方名称
    private String sellerTaxpayerID = "";//	销售方纳税号
    private String sellerName = "";//	销售方名称
    private String sumMoney = "";//	合计金额
    private String invoiceTax = "";//	税额
    private String invoiceMoney = ""; //	票价
    private String goodsName = "";  //货物名称简要
    /**
     * Public with no accessor, so callers read and write it directly; it is not part of toString.
     */
    public String category = "";//识别种类

    /**
     * Kept last so that it is also the last entry toString prints.
     */
    private String jym = "";//校验码


    /**
     * Public and set directly by callers; like category, it is left out of toString.
     */
    public String picPath = "";//上传成功以后的图片路径


    public String getInvoiceType() {
        return invoiceType;
    }

    /**
     * Setters store the argument as given with no checks, so passing null makes the matching
     * getter return null.
     */
    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public String getInvoiceMakeDate() {
        return invoiceMakeDate;
    }

    public void setInvoiceMakeDate(String invoiceMakeDate) {
        this.invoiceMakeDate = invoiceMakeDate;
    }
    public String getOrderTaxpayerID() {
        return orderTaxpayerID;
    }

    public void setOrderTaxpayerID(String orderTaxpayerID) {
        this.orderTaxpayerID = orderTaxpayerID;
    }

    public String getInvoiceMoney() {
        return invoiceMoney;
    }

    public void setInvoiceMoney(String invoiceMoney) {
        this.invoiceMoney = invoiceMoney;
    }

    public String getInvoiceTax() {
        return invoiceTax;
    }

    public void setInvoiceTax(String invoiceTax) {
        this.invoiceTax = invoiceTax;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getSellerTaxpayerID() {
        return sellerTaxpayerID;
    }

    public void setSellerTaxpayerID(String sellerTaxpayerID) {
        this.sellerTaxpayerID = sellerTaxpayerID;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }


    public String getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(String sumMoney) {
        this.sumMoney = sumMoney;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getJym() {
        return jym;
    }

    public void setJym(String jym) {
        this.jym = jym;
    }

    @Override
    public String toString() {
        // Prints the thirteen private string fields in declaration order, each in single quotes,
        // e.g. "VatIdentifyResult{invoiceType='…', …, jym='…'}"; the inherited state and the
        // public fields are not included.
        return "VatIdentifyResult{" +
                "invoiceType='" + invoiceType + '\'' +
                ", invoiceCode='" + invoiceCode + '\'' +
                ", invoiceNum='" + invoiceNum + '\'' +
                ", invoiceMakeDate='" + invoiceMakeDate + '\'' +
                ", orderTaxpayerID='" + orderTaxpayerID + '\'' +
                ", orderName='" + orderName + '\'' +
                ", sellerTaxpayerID='" + sellerTaxpayerID + '\'' +
                ", sellerName='" + sellerName + '\'' +
                ", sumMoney='" + sumMoney + '\'' +
                ", invoiceTax='" + invoiceTax + '\'' +
                ", invoiceMoney='" + invoiceMoney + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", jym='" + jym + '\'' +
                '}';
    }
}
