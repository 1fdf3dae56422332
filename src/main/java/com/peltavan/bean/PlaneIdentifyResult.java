/*
 * Holds one IdentifyResult subtype with thirty String data fields plus an errCode and errMsg pair,
 * each reached through a plain getter and setter, and a toString that prints all thirty-two fields
 * in declaration order. No field has an initializer, so every value stays null until its setter
 * runs. No setter checks, trims or converts its argument. Nothing here links one field to another,
 * so callers decide which fields to fill and in what order.
 */
package com.peltavan.bean;

/**
 * 机票信息
 */
public class PlaneIdentifyResult extends IdentifyResult {
    /**
     * None of these thirty fields is initialized, so reading one that was never set returns null,
     * unlike PlaneIdentifyResultW, whose fields start as empty strings.
     */
    private String xcdh;
    private String lkxm;
    private String sfzId;
    private String qz;
    private String qfdz;
    private String mkdz;
    private String qfjc;
    private String jldz;
    private String cyr;
    private String hbh;
    private String zwdj;
    /**
     * rq and sj are plain strings like the rest; nothing here parses or checks their format, so
     * any text, including an empty string, is accepted as is.
     */
    private String rq;
    private String sj;
    private String kpjb;
    private String kpsxrq;
    private String yxjzrq;
    private String mfxl;
    private String pj;
    private String mhfzjj;
    private String fjryf;
    private String qtsf;
    private String hj;
    private String dzkphm;
    private String yzm;
    private String tsxx;
    private String bxf;
    private String xsdwdh;
    private String tkdw;
    private String tkrq;
    private String yzsh;

    /**
     * errCode and errMsg sit beside the data fields rather than replacing them, so setting an
     * error does not clear any data field, and an instance can carry data and an error at the same
     * time; no code in this class reads them.
     */
    private String errCode;
    private String errMsg;

    public String getXcdh() {
        return xcdh;
    }

    public void setXcdh(String xcdh) {
        this.xcdh = xcdh;
    }

    public String getLkxm() {
        return lkxm;
    }

    public void setLkxm(String lkxm) {
        this.lkxm = lkxm;
    }

    /**
     * The getter and setter pairs are not in field order (qz comes before sfzId here); this has no
     * effect on behaviour, but toString follows the field list, not this order.
     */
    public String getQz() {
        return qz;
    }

    public void setQz(String qz) {
        this.qz = qz;
    }

    public String getSfzId() {
        return sfzId;
    }

    public void setSfzId(String sfzId) {
        this.sfzId = sfzId;
    }

    public String getQfdz() {
        return qfdz;
    }

    public void setQfdz(String qfdz) {
        this.qfdz = qfdz;
    }

    public String getMkdz() {
        return mkdz;
    }

    public void setMkdz(String mkdz) {
        this.mkdz = mkdz;
    }

    public String getQfjc() {
        return qfjc;
    }

    public void setQfjc(String qfjc) {
        this.qfjc = qfjc;
    }

    public String getJldz() {
        return jldz;
    }

    public void setJldz(String jldz) {
        this.jldz = jldz;
    }

    public String getCyr() {
        return cyr;
    }

    public void setCyr(String cyr) {
        this.cyr = cyr;
    }

    public String getHbh() {
        return hbh;
    }

    public void setHbh(String hbh) {
        this.hbh = hbh;
    }

    public String getZwdj() {
        return zwdj;
    }

    public void setZwdj(String zwdj) {
        this.zwdj = zwdj;
    }

    public String getRq() {
        return rq;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }

    public String getSj() {
        return sj;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public String getKpjb() {
        return kpjb;
    }

    public void setKpjb(String kpjb) {
        this.kpjb = kpjb;
    }

    public String getKpsxrq() {
        return kpsxrq;
    }

    public void setKpsxrq(String kpsxrq) {
        this.kpsxrq = kpsxrq;
    }

    public String getYxjzrq() {
        return yxjzrq;
    }

    public void setYxjzrq(String yxjzrq) {
        this.yxjzrq = yxjzrq;
    }

    public String getMfxl() {
        return mfxl;
    }

    public void setMfxl(String mfxl) {
        this.mfxl = mfxl;
    }

    public String getPj() {
        return pj;
    }

    public void setPj(String pj) {
        this.pj = pj;
    }

    public String getMhfzjj() {
        return mhfzjj;
    }

    public void setMhfzjj(String mhfzjj) {
        this.mhfzjj = mhfzjj;
    }

    public String getFjryf() {
        return fjryf;
    }

    public void setFjryf(String fjryf) {
        this.fjryf = fjryf;
    }

    public String getQtsf() {
        return qtsf;
    }

    public void setQtsf(String qtsf) {
        this.qtsf = qtsf;
    }

    public String getDzkphm() {
        return dzkphm;
    }

    public void setDzkphm(String dzkphm) {
        this.dzkphm = dzkphm;
    }

    public String getYzm() {
        return yzm;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }

    public String getTsxx() {
        return tsxx;
    }

    public void setTsxx(String tsxx) {
        this.tsxx = tsxx;
    }

    public String getBxf() {
        return bxf;
    }

    public void setBxf(String bxf) {
        this.bxf = bxf;
    }

    public String getXsdwdh() {
        return xsdwdh;
    }

    public void setXsdwdh(String xsdwdh) {
        this.xsdwdh = xsdwdh;
    }

    public String getHj() {
        return hj;
    }

    public void setHj(String hj) {
        this.hj = hj;
    }

    public String getTkdw() {
        return tkdw;
    }

    public void setTkdw(String tkdw) {
        this.tkdw = tkdw;
    }

    public String getTkrq() {
        return tkrq;
    }

    public void setTkrq(String tkrq) {
        this.tkrq = tkrq;
    }

    public String getYzsh() {
        return yzsh;
    }

    public void setYzsh(String yzsh) {
        this.yzsh = yzsh;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Builds the text by concatenation from only this class's thirty-two fields; it does not call
     * super.toString(), so any state held in IdentifyResult is left out. A null field prints
     * inside the quotes as the word null, so xcdh='null' looks the same as a field that holds that
     * four-letter string. For example, with only lkxm set to "A", the output starts
     * PlaneIdentifyResult{xcdh='null', lkxm='A', sfzId='null', ...
     */
    @Override
    public String toString() {
        // A new field is not printed unless it is also appended here; keep the ", name='" prefix
        // and closing quote so each entry stays the same shape.
        return "PlaneIdentifyResult{" +
                "xcdh='" + xcdh + '\'' +
                ", lkxm='" + lkxm + '\'' +
                ", sfzId='" + sfzId + '\'' +
                ", qz='" + qz + '\'' +
                ", qfdz='" + qfdz + '\'' +
                ", mkdz='" + mkdz + '\'' +
                ", qfjc='" + qfjc + '\'' +
                ", jldz='" + jldz + '\'' +
                ", cyr='" + cyr + '\'' +
                ", hbh='" + hbh + '\'' +
                ", zwdj='" + zwdj + '\'' +
                ", rq='" + rq + '\'' +
                ", sj='" + sj + '\'' +
                ", kpjb='" + kpjb + '\'' +
                ", kpsxrq='" + kpsxrq + '\'' +
                ", yxjzrq='" + yxjzrq + '\'' +
                ", mfxl='" + mfxl + '\'' +
                ", pj='" + pj + '\'' +
                ", mhfzjj='" + mhfzjj + '\'' +
                ", fjryf='" + fjryf + '\'' +
                ", qtsf='" + qtsf + '\'' +
                ", hj='" + hj + '\'' +
                ", dzkphm='" + dzkphm + '\'' +
                ", yzm='" + yzm + '\'' +
                ", tsxx='" + tsxx + '\'' +
                ", bxf='" + bxf + '\'' +
                ", xsdwdh='" + xsdwdh + '\'' +
                ", tkdw='" + tkdw + '\'' +
                ", tkrq='" + tkrq + '\'' +
                ", yzsh='" + yzsh + '\'' +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
