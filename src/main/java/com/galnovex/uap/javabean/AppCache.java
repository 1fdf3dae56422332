/*
 * Carries one cached app record as 26 String fields and moves it between Android components
 * through a Parcel. writeToParcel and the private Parcel constructor must handle the fields in the
 * same order, because a Parcel keeps no field names, only positions. CREATOR hands that
 * constructor to the framework when a parcel is read back. The public full constructor takes its
 * arguments in the same parcel order, not in field declaration order, and the no-arg constructor
 * leaves everything null for the setters to fill.
 */
package com.galnovex.uap.javabean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a String, so the round trip needs no custom encoding and a null value comes back
 * as null.
 */
public class AppCache implements Parcelable {
    private String access_type;
    private String sso_type;
    private String webintroduction;
    private String webiconurl;
    private String andversion;
    private String appgroupcode;
    private String title;
    private String webversion;
    private String androidintroduction;
    private String weburl;
    private String cross_screen;
    private String packageName;
    private String app_prop;
    private String offline_url;
    private String nav;
    private String categroy_name;
    private String app_server_ip;
    private String url;
    private String app_server_port;
    private String appgroupname;
    private String appinfo_id;
    private String app_projectname;
    private String iconurl;
    private String applicationId;
    private String scop_type;
    private String app_cate;

    /**
     * Arguments follow the parcel order, with applicationId first and app_cate last, which differs
     * from the field declaration order. All 26 parameters are String, so swapping two still
     * compiles; callers must match positions by hand.
     */
    public AppCache(String applicationId, String access_type, String sso_type, String webintroduction, String webiconurl, String andversion, String appgroupcode, String title, String webversion, String androidintroduction, String weburl, String cross_screen, String packageName, String app_prop, String offline_url, String nav, String categroy_name, String app_server_ip, String url, String app_server_port, String appgroupname, String appinfo_id, String app_projectname, String iconurl, String scop_type,String app_cate) {
        this.applicationId = applicationId;
        this.access_type = access_type;
        this.sso_type = sso_type;
        this.webintroduction = webintroduction;
        this.webiconurl = webiconurl;
        this.andversion = andversion;
        this.appgroupcode = appgroupcode;
        this.title = title;
        this.webversion = webversion;
        this.androidintroduction = androidintroduction;
        this.weburl = weburl;
        this.cross_screen = cross_screen;
        this.packageName = packageName;
        this.app_prop = app_prop;
        this.offline_url = offline_url;
        this.nav = nav;
        this.categroy_name = categroy_name;
        this.app_server_ip = app_server_ip;
        this.url = url;
        this.app_server_port = app_server_port;
        this.appgroupname = appgroupname;
        this.appinfo_id = appinfo_id;
        this.app_projectname = app_projectname;
        this.iconurl = iconurl;
        this.scop_type = scop_type;
        this.app_cate = app_cate;
    }

    /**
     * Leaves all fields null; values come from the setters afterwards.
     */
    public AppCache() {
    }

    /**
     * The getters and setters below are plain field access with no checks; any value, including
     * null, is stored as given.
     */
    public String getAccess_type() {
        return access_type;
    }

    public void setAccess_type(String access_type) {
        this.access_type = access_type;
    }

    public String getSso_type() {
        return sso_type;
    }

    public void setSso_type(String sso_type) {
        this.sso_type = sso_type;
    }

    public String getWebintroduction() {
        return webintroduction;
    }

    public void setWebintroduction(String webintroduction) {
        this.webintroduction = webintroduction;
    }

    public String getWebiconurl() {
        return webiconurl;
    }

    public void setWebiconurl(String webiconurl) {
        this.webiconurl = webiconurl;
    }

    public String getAndversion() {
        return andversion;
    }

    public void setAndversion(String andversion) {
        this.andversion = andversion;
    }

    public String getAppgroupcode() {
        return appgroupcode;
    }

    public void setAppgroupcode(String appgroupcode) {
        this.appgroupcode = appgroupcode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebversion() {
        return webversion;
    }

    public void setWebversion(String webversion) {
        this.webversion = webversion;
    }

    public String getAndroidintroduction() {
        return androidintroduction;
    }

    public void setAndroidintroduction(String androidintroduction) {
        this.androidintroduction = androidintroduction;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getCross_screen() {
        return cross_screen;
    }

    public void setCross_screen(String cross_screen) {
        this.cross_screen = cross_screen;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApp_prop() {
        return app_prop;
    }

    public void setApp_prop(String app_prop) {
        this.app_prop = app_prop;
    }

    public String getOffline_url() {
        return offline_url;
    }

    public void setOffline_url(String offline_url) {
        this.offline_url = offline_url;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getCategroy_name() {
        return categroy_name;
    }

    public void setCategroy_name(String categroy_name) {
        this.categroy_name = categroy_name;
    }

    public String getApp_server_ip() {
        return app_server_ip;
    }

    public void setApp_server_ip(String app_server_ip) {
        this.app_server_ip = app_server_ip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApp_server_port() {
        return app_server_port;
    }

    public void setApp_server_port(String app_server_port) {
        this.app_server_port = app_server_port;
    }

    public String getAppgroupname() {
        return appgroupname;
    }

    public void setAppgroupname(String appgroupname) {
        this.appgroupname = appgroupname;
    }

    public String getAppinfo_id() {
        return appinfo_id;
    }

    public void setAppinfo_id(String appinfo_id) {
        this.appinfo_id = appinfo_id;
    }

    public String getApp_projectname() {
        return app_projectname;
    }

    public void setApp_projectname(String app_projectname) {
        this.app_projectname = app_projectname;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getScop_type() {
        return scop_type;
    }

    public void setScop_type(String scop_type) {
        this.scop_type = scop_type;
    }

    public String getApp_cate() {
        return app_cate;
    }

    public void setApp_cate(String app_cate) {
        this.app_cate = app_cate;
    }

    @Override
    public int describeContents() {
        // 0 tells the framework that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.applicationId);
        dest.writeString(this.access_type);
        dest.writeString(this.sso_type);
        dest.writeString(this.webintroduction);
        dest.writeString(this.webiconurl);
        dest.writeString(this.andversion);
        dest.writeString(this.appgroupcode);
        dest.writeString(this.title);
        dest.writeString(this.webversion);
        dest.writeString(this.androidintroduction);
        dest.writeString(this.weburl);
        dest.writeString(this.cross_screen);
        dest.writeString(this.packageName);
        dest.writeString(this.app_prop);
        dest.writeString(this.offline_url);
        dest.writeString(this.nav);
        dest.writeString(this.categroy_name);
        dest.writeString(this.app_server_ip);
        dest.writeString(this.url);
        dest.writeString(this.app_server_port);
        dest.writeString(this.appgroupname);
        dest.writeString(this.appinfo_id);
        dest.writeString(this.app_projectname);
        dest.writeString(this.iconurl);
        dest.writeString(this.scop_type);
        // app_cate is written last, so it must also stay the last read.
        dest.writeString(this.app_cate);
    }

    /**
     * Private, so instances come out of a parcel only through CREATOR. Each readString call takes
     * the next string in sequence and must mirror writeToParcel one for one.
     */
    private AppCache(Parcel in) {
        this.applicationId = in.readString();
        this.access_type = in.readString();
        this.sso_type = in.readString();
        this.webintroduction = in.readString();
        this.webiconurl = in.readString();
        this.andversion = in.readString();
        this.appgroupcode = in.readString();
        this.title = in.readString();
        this.webversion = in.readString();
        this.androidintroduction = in.readString();
        this.weburl = in.readString();
        this.cross_screen = in.readString();
        this.packageName = in.readString();
        this.app_prop = in.readString();
        this.offline_url = in.readString();
        this.nav = in.readString();
        this.categroy_name = in.readString();
        this.app_server_ip = in.readString();
        this.url = in.readString();
        this.app_server_port = in.readString();
        this.appgroupname = in.readString();
        this.appinfo_id = in.readString();
        this.app_projectname = in.readString();
        this.iconurl = in.readString();
        this.scop_type = in.readString();
        this.app_cate = in.readString();
    }

    /**
     * The framework looks up this public static field named CREATOR to rebuild instances; without
     * it, reading an AppCache from a Parcel fails at runtime.
     */
    public static final Parcelable.Creator<AppCache> CREATOR = new Parcelable.Creator<AppCache>() {
        @Override
        public AppCache createFromParcel(Parcel source) {
            // Delegates to the private constructor, which consumes 26 strings from source in write
            // order.
            return new AppCache(source);
        }

        @Override
        public AppCache[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework then fills.
            return new AppCache[size];
        }
    };
}
