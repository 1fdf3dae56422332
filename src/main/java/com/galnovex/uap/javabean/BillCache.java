/*
 * Holds one cached bill row as a plain mutable bean. BillCacheDao builds instances with the
 * eight-argument constructor, passing its arguments by position, and refreshes them through the
 * setters.
 */
package com.galnovex.uap.javabean;

public class BillCache {
    private String billId;
    private String billTypeCode;
    private String userid;
    private String result;
    /**
     * Primitive, so it is never null; it maps to an INTEGER NOT NULL column and is 0 after the
     * no-argument constructor.
     */
    private long time;
    /**
     * Stored by BillCacheDao as 1 or 0 and read back as true for any nonzero value.
     */
    private boolean isCommit;
    private String dataFrom;
    private String condition;

    /**
     * The parameter order must match BillCacheDao.readEntity, which passes cursor columns 0 to 7
     * in exactly this order.
     */
    public BillCache(String billId, String billTypeCode, String userid, String result, long time, boolean isCommit, String dataFrom, String condition) {
        this.billId = billId;
        this.billTypeCode = billTypeCode;
        this.userid = userid;
        this.result = result;
        this.time = time;
        this.isCommit = isCommit;
        this.dataFrom = dataFrom;
        this.condition = condition;
    }

    /**
     * Leaves every String null, time at 0 and isCommit false; billId must be set before an insert,
     * because its column is the NOT NULL primary key.
     */
    public BillCache() {
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBillTypeCode() {
        return billTypeCode;
    }

    public void setBillTypeCode(String billTypeCode) {
        this.billTypeCode = billTypeCode;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsCommit() {
        return isCommit;
    }

    public void setIsCommit(boolean isCommit) {
        this.isCommit = isCommit;
    }

    public String getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(String dataFrom) {
        this.dataFrom = dataFrom;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

}
