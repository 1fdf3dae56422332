/*
 * Mutable holder for one table row with six string cells, param0 to param5, in the column order
 * given above. It has no logic, and every cell stays null until its setter is called.
 */
package com.calvilin.towermodule.bean;

/**
 * One row of the over-limit list: type, peak, alarm value, duration, days, and a non-empty flag when over the limit.
 */
public class DustAlarmItemBean {
    private String param0;
    private String param1;
    private String param2;
    private String param3;
    private String param4;
    /**
     * Code reading a row relies on this position being the over-limit flag, so reordering the
     * cells changes what each column shows.
     */
    private String param5;

    public String getParam0() {
        return param0;
    }

    public void setParam0(String param0) {
        this.param0 = param0;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public String getParam4() {
        return param4;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public String getParam5() {
        return param5;
    }

    public void setParam5(String param5) {
        this.param5 = param5;
    }
}
