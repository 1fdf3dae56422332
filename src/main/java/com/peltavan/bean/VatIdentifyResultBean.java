package com.peltavan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 增值发票
 */
public class VatIdentifyResultBean extends IdentifyResultBean {
    /**
     * Public fields default to "" so readers get an empty string rather than null for anything not
     * filled in.
     */
    public String invoiceDrawer = "";//	开票人
    public String invoiceComments = "";//	备注
    public String orderNameAndCode ="" ;//	购方名称及税号
    public String sellerNameAndCode = "";//	销售方名称及税号
    public String makeDate = "";//	开票日期
    public String orderTaxPayerID = "";//	购方纳税人识别号
    public String invoiceCalibrateNum = "";//	发票校验码
    public String secretCode = "";//	密码区
    public String sellerName = "";//	销售方名称
    public String type = "";//	发票种类
    public String invoiceNum = "";//	发票号码
    public String invoiceTax = "";//	税额
    public String invoiceCode = "";//	发票代码
    public String orderName = "";//	购买方
    public String sumOfMoneyUpper = "";//	合计金额大写
    public String sumOfMoneyLower = "";//	合计金额小写
    public String sellerTaxPayerID = "";//	销售方纳税人识别号
    public String invoiceMoney = "";//	金额
    public String machineCod = "";//	机器编码
    public String orderAddressAndTel = "";//	购方地址电话
    /**
     * Starts as an empty list, never null, so callers can iterate without a check.
     */
    public List<VatDetailsBean> detail = new ArrayList<VatDetailsBean>();  //细节


}
