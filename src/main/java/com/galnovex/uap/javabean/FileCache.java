/*
 * Plain holder for one FILE_CACHE row: eight strings and an upload flag. FileCacheDao builds it
 * through the nine-argument constructor and writes it back through the getters, so both follow the
 * table's column order.
 */
package com.galnovex.uap.javabean;

public class FileCache {
    /**
     * The table's key, chosen by the caller rather than generated; it must be non-null before an
     * insert because the GID column is NOT NULL.
     */
    private String gid;
    private String billId;
    private String sourceId;
    private String sourceType;
    private String billType;
    private String filePath;
    private String fileName;
    private String url;
    /**
     * Primitive, so it is false until set and never null, matching the NOT NULL IS_UPLOAD column.
     */
    private boolean isUpload;

    public FileCache(String gid, String billId, String sourceId, String sourceType, String billType, String filePath, String fileName, String url, boolean isUpload) {
        this.gid = gid;
        this.billId = billId;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.billType = billType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.url = url;
        this.isUpload = isUpload;
    }

    public FileCache() {
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Named getIsUpload rather than isUpload; FileCacheDao calls it by this name when binding slot
     * 9.
     */
    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

}
