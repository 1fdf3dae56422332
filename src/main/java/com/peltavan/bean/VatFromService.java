/*
 * Carries one invoice record as thirty-eight String fields plus a List of CargosBean, each private
 * with a plain getter and setter and no logic linking them. Every value is stored as text exactly
 * as it was set, including fields such as dmTime and cycs, so any parsing, comparison or format
 * check is left to the code that reads them. The class is Serializable, so the cargos list and
 * each CargosBean in it must also be serializable when an instance is written out. There is no
 * toString, equals or hashCode, so instances compare by identity and print with the default class
 * name and hash.
 */
package com.peltavan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or renaming a member changes it, and instances serialized before the change then fail to
 * deserialize.
 */
public class VatFromService implements Serializable {
    private String fpdm;    //发票代码
    private String bz;    //备注
    private String jym;    //校验码
    private String gfdzdh;    //购货单位地址、电话
    private String yzm;    //验证码
    private String dmTime;    //接收时间
    /**
     * colorMessage and the other message fields (fpdmMessage, fphmMessage, kprqMessage,
     * kjjeMessage) are stored apart from fpdm, fphm, kprq and kjjeContent; setting a value never
     * updates or clears its message.
     */
    private String colorMessage;    //备注色度识别消息
    /**
     * cargos is the only field that is not a String; it is null until setCargos runs, so code that
     * loops over getCargos() must handle null as well as an empty list.
     */
    private List<CargosBean> cargos;
    private String hjse;    //合计税额
    private String gfsbh;    //购货方识别号
    private String xfdzdh;    //销货单位地址、电话
    private String xfmc;    //销货单位名称
    private String jqbh;    //机器编号
    private String kjjeContent;    //密码区内容
    private String qtTime;    //完成时间
    private String cysj;    //查验时间
    private String cycs;    //查验次数
    private String fphmMessage;    //发票号码消息
    /**
     * jshjdx and jshjxx are set independently, and nothing here checks that they agree.
     */
    private String jshjdx;    //价税合计(大写)
    private String fphm;    //发票号码
    private String windowHandle;   //窗口句柄
    private String fpdmMessage;   //发票代码消息
    /**
     * imageSrc is held as a String, not as bytes, so image data placed here stays in whatever text
     * form the setter was given, and the getter returns it unchanged.
     */
    private String imageSrc;    //图片数据
    private String id;    //客户端传递过来的整个请求的ID
    /**
     * errCode and errMsg sit beside the data fields, so a record can hold a filled-in result and
     * an error at the same time; no code here sets or reads them together.
     */
    private String errCode;    //错误编码
    private String password;    //密码
    private String kjjeMessage;    //密码区内容消息
    private String errMsg;    //错误信息
    private String requstJson;    //请求数据
    private String kprqMessage;    //开票日期消息
    private String gfmc;    //购货单位
    private String xfyhzh;    //销货方银行帐号
    private String kprq;    //开票日期
    private String gfyhzh;    //购货方开户行及帐号
    private String xfsbh;    //销货方识别号
    private String conTime;    //开始时间
    private String hjje;    //合计金额
    private String joinImageTime;    //图片时间戳
    private String jshjxx;    //价税合计(小写)
    /**
     * The getters and setters are not in field order. Each one simply returns or replaces its
     * field, accepts null and makes no copy.
     */
    public String getXfsbh() {
        return xfsbh;
    }

    public void setXfsbh(String xfsbh) {
        this.xfsbh = xfsbh;
    }

    public String getKjjeMessage() {
        return kjjeMessage;
    }

    public void setKjjeMessage(String kjjeMessage) {
        this.kjjeMessage = kjjeMessage;
    }

    public String getWindowHandle() {
        return windowHandle;
    }

    public void setWindowHandle(String windowHandle) {
        this.windowHandle = windowHandle;
    }

    public String getJoinImageTime() {
        return joinImageTime;
    }

    public void setJoinImageTime(String joinImageTime) {
        this.joinImageTime = joinImageTime;
    }

    public String getGfmc() {
        return gfmc;
    }

    public void setGfmc(String gfmc) {
        this.gfmc = gfmc;
    }

    public String getGfyhzh() {
        return gfyhzh;
    }

    public void setGfyhzh(String gfyhzh) {
        this.gfyhzh = gfyhzh;
    }

    public String getConTime() {
        return conTime;
    }

    public void setConTime(String conTime) {
        this.conTime = conTime;
    }

    public String getCycs() {
        return cycs;
    }

    public void setCycs(String cycs) {
        this.cycs = cycs;
    }


    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }


    public String getColorMessage() {
        return colorMessage;
    }

    public void setColorMessage(String colorMessage) {
        this.colorMessage = colorMessage;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }

    public String getFpdmMessage() {
        return fpdmMessage;
    }

    public void setFpdmMessage(String fpdmMessage) {
        this.fpdmMessage = fpdmMessage;
    }

    public String getHjje() {
        return hjje;
    }

    public void setHjje(String hjje) {
        this.hjje = hjje;
    }

    public String getQtTime() {
        return qtTime;
    }

    public void setQtTime(String qtTime) {
        this.qtTime = qtTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRequstJson() {
        return requstJson;
    }

    public void setRequstJson(String requstJson) {
        this.requstJson = requstJson;
    }

    public String getKprq() {
        return kprq;
    }

    public void setKprq(String kprq) {
        this.kprq = kprq;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getXfdzdh() {
        return xfdzdh;
    }

    public void setXfdzdh(String xfdzdh) {
        this.xfdzdh = xfdzdh;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGfsbh() {
        return gfsbh;
    }

    public void setGfsbh(String gfsbh) {
        this.gfsbh = gfsbh;
    }

    public String getCysj() {
        return cysj;
    }

    public void setCysj(String cysj) {
        this.cysj = cysj;
    }

    public String getFpdm() {
        return fpdm;
    }

    public void setFpdm(String fpdm) {
        this.fpdm = fpdm;
    }


    public String getKjjeContent() {
        return kjjeContent;
    }

    public void setKjjeContent(String kjjeContent) {
        this.kjjeContent = kjjeContent;
    }

    public String getHjse() {
        return hjse;
    }

    public void setHjse(String hjse) {
        this.hjse = hjse;
    }

    public String getFphmMessage() {
        return fphmMessage;
    }

    public void setFphmMessage(String fphmMessage) {
        this.fphmMessage = fphmMessage;
    }

    public String getJshjxx() {
        return jshjxx;
    }

    public void setJshjxx(String jshjxx) {
        this.jshjxx = jshjxx;
    }

    public String getYzm() {
        return yzm;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }



    public String getXfyhzh() {
        return xfyhzh;
    }

    public void setXfyhzh(String xfyhzh) {
        this.xfyhzh = xfyhzh;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getGfdzdh() {
        return gfdzdh;
    }

    public void setGfdzdh(String gfdzdh) {
        this.gfdzdh = gfdzdh;
    }

    public String getJshjdx() {
        return jshjdx;
    }

    public void setJshjdx(String jshjdx) {
        this.jshjdx = jshjdx;
    }

    public String getKprqMessage() {
        return kprqMessage;
    }

    public void setKprqMessage(String kprqMessage) {
        this.kprqMessage = kprqMessage;
    }

    public String getDmTime() {
        return dmTime;
    }

    public void setDmTime(String dmTime) {
        this.dmTime = dmTime;
    }

    public String getJqbh() {
        return jqbh;
    }

    public void setJqbh(String jqbh) {
        this.jqbh = jqbh;
    }

    public String getXfmc() {
        return xfmc;
    }

    public void setXfmc(String xfmc) {
        this.xfmc = xfmc;
    }

    public String getFphm() {
        return fphm;
    }

    public void setFphm(String fphm) {
        this.fphm = fphm;
    }

    public String getJym() {
        return jym;
    }

    public void setJym(String jym) {
        this.jym = jym;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<CargosBean> getCargos() {
        return cargos;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes the caller makes to that list
     * are seen here too.
     */
    public void setCargos(List<CargosBean> cargos) {
        this.cargos = cargos;
    }

}
