/*
 * Holds five display strings for one project (name, category, manager, mobile and address) with
 * plain accessors and no checking; unset fields stay null.
 */
package com.galnovex.uap.javabean;

/** Card details of a project marker. */
public class ProjectInfo {
    private String projectName;
    /**
     * Category is free text; no fixed list of values is enforced.
     */
    private String projectCategory;
    private String projectManager;
    /**
     * Phone number kept as text, so leading zeros or a plus sign survive; no format is checked.
     */
    private String mobile;
    private String address;

    public String getProjectName() {
        return projectName;
    }

    public String getProjectCategory() {
        return projectCategory;
    }

    public String getProjectManager() {
        return projectManager;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectCategory(String projectCategory) {
        this.projectCategory = projectCategory;
    }

    public void setProjectManager(String projectManager) {
        this.projectManager = projectManager;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
