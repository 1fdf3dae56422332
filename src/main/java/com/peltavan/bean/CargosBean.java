/*
 * Holds eight text fields of a single cargo line as a serializable value object, with a getter and
 * setter for each. Every value is a String, so amounts and rates are stored as given and never
 * parsed or checked here.
 */
package com.peltavan.bean;

import java.io.Serializable;

public class CargosBean implements Serializable{
    /**
     * Each field starts as an empty string rather than null, and each is public, so code can read
     * or assign it directly without going through the accessors.
     */
    public String se = "";
    public String dw = "";
    public String gzxh = "";
    public String hwmc = "";
    public String dj = "";
    public String suilv = "";
    public String je = "";
    public String suliang = "";

    public CargosBean(){

    }

    public String getSe() {
        return se;
    }

    public void setSe(String se) {
        this.se = se;
    }

    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    public String getGzxh() {
        return gzxh;
    }

    public void setGzxh(String gzxh) {
        this.gzxh = gzxh;
    }

    public String getHwmc() {
        return hwmc;
    }

    public void setHwmc(String hwmc) {
        this.hwmc = hwmc;
    }

    public String getDj() {
        return dj;
    }

    public void setDj(String dj) {
        this.dj = dj;
    }

    public String getSuilv() {
        return suilv;
    }

    public void setSuilv(String suilv) {
        this.suilv = suilv;
    }

    public String getJe() {
        return je;
    }

    public void setJe(String je) {
        this.je = je;
    }

    public String getSuliang() {
        return suliang;
    }

    public void setSuliang(String suliang) {
        this.suliang = suliang;
    }
}
