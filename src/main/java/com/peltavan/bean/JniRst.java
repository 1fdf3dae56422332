/*
 * Bundles one result: an int error code, a raw byte array and a parsed JniRstBeanList. Each is set
 * and read through plain accessors with no checks.
 */
package com.peltavan.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or removing
 * fields breaks reading data serialized earlier.
 */
public class JniRst implements Serializable {

    private int errorCode;
    private byte[] jniData;
    private JniRstBeanList jniRstJson;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public byte[] getJniData() {
        return jniData;
    }

    public void setJniData(byte[] jniData) {
        this.jniData = jniData;
    }

    public JniRstBeanList getJniRstJson() {
        return jniRstJson;
    }

    public void setJniRstJson(JniRstBeanList jniRstJson) {
        this.jniRstJson = jniRstJson;
    }

    /**
     * Arrays.toString prints each byte as a signed decimal, for example [-1, 0, 127], and prints
     * null for a missing array.
     */
    @Override
    public String toString() {
        return "JniRst{" +
                "errorCode=" + errorCode +
                ", jniData=" + Arrays.toString(jniData) +
                ", jniRstJson=" + jniRstJson +
                '}';
    }
}
