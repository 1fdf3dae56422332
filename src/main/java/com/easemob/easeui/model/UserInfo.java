/*
 * Bean with nineteen string fields, each of which can be written through its own setter, but only
 * name and photourl can be read back through getters. Field names keep the key spelling verbatim,
 * snake_case included, so renaming one changes the key that any field-name-based JSON mapping
 * binds to it.
 */
package com.easemob.easeui.model;

/**
 * Person detail from /icop-ma-web/address/personDetail.
 */
public class UserInfo {
    /**
     * Every field starts null and stays null until its setter runs; nothing here checks or
     * converts the values.
     */
    private String code;
    private String person_uppercode;
    private String sex;
    private String mobileno;
    private String dept;
    private String psncode;
    private String photourl;
    private String post;
    private String orgname;
    private String user_id;
    private String org_id;
    private String telphone;
    private String name;
    private String rank;
    private String dept_id;
    private String job;
    private String uppercode;
    private String email;
    /**
     * Kept as text like every other field, whatever form the source gives it.
     */
    private String ts;

    public void setCode(String code) {
        this.code = code;
    }

    public void setPerson_uppercode(String person_uppercode) {
        this.person_uppercode = person_uppercode;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setPsncode(String psncode) {
        this.psncode = psncode;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setUppercode(String uppercode) {
        this.uppercode = uppercode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    /**
     * Returns null if setName was never called, so display code needs its own fallback.
     */
    public String getName() {
        return name;
    }

    /**
     * Follows the same null rule as getName; the string is returned exactly as it was set, without
     * any checks.
     */
    public String getPhotourl() {
        return photourl;
    }
}
