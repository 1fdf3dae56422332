/*
 * Holds one app entry as a serializable bean: title, web and native locations, versions, access
 * and SSO settings, an unread count and a webview id, each with a plain getter and setter and no
 * other logic.
 */
package com.galnovex.uap.javabean;

import java.io.Serializable;

/**
 * Several String fields start with a non-null default, so reading them before any setter call
 * gives a value. url, weburl, classname, packageName, applicationId, andversion, iconurl and
 * localUrl start as null.
 */
public class App implements Serializable {
    String title = "";
    String url;
    String weburl;
    String classname;
    String applicationId;
    /**
     * scop_type starts as "1", while webversion and access_type start as "0".
     */
    String scop_type = "1";
    String packageName;
    String andversion;
    String iconurl;
    String nav = "";
    String webversion = "0";
    /**
     * The getter isNetUrl and the setter setNetUrl follow the JavaBean boolean pattern, so the
     * bean property name is netUrl.
     */
    boolean isNetUrl;
    String offline_url = "";
    String access_type = "0";
    String download_result = "";
    String sso_type = "";
    String cross_screen = "";
    String app_projectname = "";
    String app_prop = "";
    String expand = "";
    String localUrl;

    /**
     * Java serialization writes this field as well. Whatever it holds must itself be serializable,
     * or writing an App throws NotSerializableException.
     */
    SerializableMap serializableMap;
    /**
     * unreadCount starts at 0 until setUnreadCount is called.
     */
    int unreadCount;
    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
    /**
     * webviewId stays -1 until setWebviewId is called, so reading -1 means no id was set.
     */
    int webviewId=-1;

    public boolean isNetUrl() {
        return isNetUrl;
    }

    public void setNetUrl(boolean netUrl) {
        // The parameter is named netUrl and the field isNetUrl, so the plain assignment needs no
        // this. prefix.
        isNetUrl = netUrl;
    }

    /**
     * app_cate has no default and reads as null until it is set.
     */
    String app_cate;

    public String getApp_prop() {
        return app_prop;
    }

    public void setApp_prop(String app_prop) {
        this.app_prop = app_prop;
    }
    public String getAndversion() {
        return andversion;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAndversion(String andversion) {
        this.andversion = andversion;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getScop_type() {
        return scop_type;
    }

    public void setScop_type(String scop_type) {
        this.scop_type = scop_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getWebversion() {
        return webversion;
    }

    public void setWebversion(String webversion) {
        this.webversion = webversion;
    }

    public String getOffline_url() {
        return offline_url;
    }

    public void setOffline_url(String offline_url) {
        this.offline_url = offline_url;
    }

    public String getAccess_type() {
        return access_type;
    }

    public void setAccess_type(String access_type) {
        this.access_type = access_type;
    }

    public String getDownload_result() {
        return download_result;
    }

    public void setDownload_result(String download_result) {
        this.download_result = download_result;
    }

    public String getSso_type() {
        return sso_type;
    }

    public void setSso_type(String sso_type) {
        this.sso_type = sso_type;
    }

    public String getCross_screen() {
        return cross_screen;
    }

    public void setCross_screen(String cross_screen) {
        this.cross_screen = cross_screen;
    }

    public String getApp_projectname() {
        return app_projectname;
    }

    public void setApp_projectname(String app_projectname) {
        this.app_projectname = app_projectname;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public SerializableMap getSerializableMap() {
        return serializableMap;
    }

    public void setSerializableMap(SerializableMap serializableMap) {
        this.serializableMap = serializableMap;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getWebviewId() {
        return webviewId;
    }

    public void setWebviewId(int webviewId) {
        this.webviewId = webviewId;
    }

    public String getApp_cate() {
        return app_cate;
    }

    public void setApp_cate(String app_cate) {
        this.app_cate = app_cate;
    }

}
