/*
 * Plain holder pairing a bill id string with a file path string, built either empty and filled by
 * setters or through the two-argument constructor.
 */
package com.galnovex.uap.javabean;

public class FilePathCache {
    private String billId;
    private String filePath;

    public FilePathCache(String billId, String filePath) {
        this.billId = billId;
        this.filePath = filePath;
    }

    public FilePathCache() {
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
