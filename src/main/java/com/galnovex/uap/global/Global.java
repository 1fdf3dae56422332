package com.galnovex.uap.global;

import android.app.Activity;
import android.app.Application;

import com.easemob.easeui.model.MessageNode;
import com.galnovex.uap.javabean.App;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings and session state of the portal, shared as static fields. The settings below keep their
 * default until a run (or the login) changes them.
 */
public class Global {

    /** Product variant: "yy", "yyjz", "yyjzy", "ixc", "zong" or another name; picks layouts, tabs and rows. */
    public static String json_name = "yy";
    /** Server used while the user has saved no host/port (MAConfigActivity). */
    public static String default_ip = "127.0.0.1";
    public static String default_port = "8080";
    /** This app's id on the portal server. */
    public static String appid = "portal";

    public static final String APP_ID_WX = "wx0000000000000000";
    public static final String APP_ID_SECRET = "portal-wx-secret";
    /** Put before every password before it is Base64 encoded. */
    public static final String COMMON_PSW_STR = "portal:";
    /** Password shared by every IM account. */
    public static final String imPw = "portal-im";
    /** Request/result code of the app-list web page. */
    public static final int START_WEB_APPLIST = 40;

    public static Application application;
    public static IWXAPI api;
    public static CordovaPlugin callBackPlugin;
    public static CallbackContext contactCallbackContext;
    public static List<Activity> activities = new ArrayList<>();

    public static String url_head = "";
    public static String icopurl;
    public static String appstore;
    public static String download_path;
    public static String html_path;
    public static String cache;
    public static String version;
    public static String openid;
    public static String onlyOne = "0";
    public static String lastUser;
    public static String lastUrl_head = "";
    public static String token;
    public static String authority;
    public static String cookie;
    public static String companyToken;
    public static String companyId;
    public static String companyName;
    public static String companyCode;
    public static String companyType;
    public static String clod_url;
    public static String selfHelp_url;
    public static String PsninfoUrl;
    public static String taskcenter;
    public static String cscecoa;
    public static String cscecmail;
    public static String dudu;
    public static String userbind;
    public static String org_name;
    public static String org_id;
    public static String dept_name;
    public static String sso_url;
    public static String sso_ext;
    public static String sso_code;
    public static String sso_userid;
    public static String im_username;
    public static String clearWeb_v;
    public static String changeIpPort_v;

    public static int statusBarHeight;
    public static int screen_w;
    public static int screen_h;
    public static int tabHeight;
    public static int login_logo_w = 120;
    public static int login_logo_h = 120;
    /** How many portal components the home shows (0 = all). */
    public static int SHOW_NUM = 0;

    public static boolean isFloat;
    public static boolean isShowVersion = true;
    public static boolean isUpdating;
    public static boolean onLineLogin;
    public static boolean onLineIM;
    public static boolean isHaveTaskApp;
    public static boolean isPsw = true;
    public static boolean isShowOrgChange = true;

    public static JSONObject icop_context;
    public static List<String> icops = new ArrayList<>();
    public static List<App> otherApps = new ArrayList<>();
    public static Map<String, App> appMaps = new HashMap<>();
    public static Map<String, App> memeryApps = new HashMap<>();
    public static Map<String, Boolean> auths = new HashMap<>();
    public static List<MessageNode> nodes = new ArrayList<>();
    /** Spoken name of a built-in app → its id. */
    public static Map<String, String> selfAppids = new LinkedHashMap<>();

    static {
        selfAppids.put("扫一扫", "scan");
        selfAppids.put("云秘", "jqr");
        selfAppids.put("更多", "applist");
    }
}
