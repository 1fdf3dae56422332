/*
 * Holds one map marker's project data as six strings with plain accessors. Latitude and longitude
 * are strings too, so a caller must parse them before using them as coordinates.
 */
package com.galnovex.uap.javabean;

/** A project marker on the map. */
public class Project {
    /**
     * Separate from projectId; nothing here links or compares the two.
     */
    private String id;
    private String projectId;
    private String projectName;
    private String projectAddress;
    /**
     * Text such as "31.2", not a number; Double.parseDouble gives 31.2 but throws on "" or null.
     */
    private String addressLat;
    private String addressLng;

    public String getId() {
        return id;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public String getAddressLat() {
        return addressLat;
    }

    public String getAddressLng() {
        return addressLng;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectAddress(String projectAddress) {
        this.projectAddress = projectAddress;
    }

    public void setAddressLat(String addressLat) {
        this.addressLat = addressLat;
    }

    public void setAddressLng(String addressLng) {
        this.addressLng = addressLng;
    }
}
