package com.peltavan.bean;

/**
 * Upload-request header: device serial number and IMEI.
 */
public class UpRequestJson {
    private String serialNumber;
    private String IMEI;

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getIMEI() {
        return IMEI;
    }
}
