/*
 * A plain holder of public String fields with no methods or constructor logic. Callers read and
 * write the fields directly, and each one stays null until assigned, including errCode and errMsg.
 */
package com.peltavan.bean;

public class PlaneFromService {
    public String bxf;
    public String windowHandle;
    public String sfzId;
    public String yzm;
    public String cyr;
    public String dzkphm;
    public String sj;
    public String yxjzrq;
    public String pj;
    public String tsxx;
    public String mhfzjj;
    public String yzsh;
    public String imageSrc;
    public String jldz;
    public String rq;
    public String kpsxrq;
    public String qfdz;
    public String hbh;
    public String kpjb;
    public String lkxm;
    public String qfjc;
    public String zwdj;
    public String qtsf;
    public String hj;
    public String mkdz;
    public String qz;
    public String tkrq;
    /**
     * The error code is kept as text rather than an int, so checks against it must compare
     * strings.
     */
    public String errCode;
    public String errMsg;
    public String mfxl;
    public String fjryf;
    public String xcdh;
    public String tkdw;
    public String xsdwdh;

}
