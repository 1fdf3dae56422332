/*
 * Carries out Cordova plugin actions for a web page: each public method reads its inputs from the
 * params JSON and either answers through callbackContext, starts an activity, posts an EventBus
 * event or finishes the hosting Activity, which context is cast to throughout. A second group
 * keeps bill drafts, HTTP responses and attachment records in greenDAO tables so pages can keep
 * working offline. Multi-file uploads and downloads run several requests at once and use the
 * shared count field through isFinish to act once the last one ends. Contact and organization
 * pickers park callbackContext in Global.contactCallbackContext so a call from the page opened
 * later can answer the page that asked.
 */
package com.galnovex.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.event.FlushCompement;
import com.galnovex.activity.MainActivity;
import com.galnovex.im.ChatActivity;
import com.galnovex.im.IMHelper;
import com.galnovex.im.event.DownloadAppEvent;
import com.galnovex.im.event.FlushFragmentEvent;
import com.galnovex.im.event.StartDownloadAppEvent;
import com.galnovex.uap.audio.RecordActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.global.Type;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.BillCache;
import com.galnovex.uap.javabean.BillCacheDao;
import com.galnovex.uap.javabean.FileCache;
import com.galnovex.uap.javabean.FileCacheDao;
import com.galnovex.uap.javabean.FilePathCache;
import com.galnovex.uap.javabean.FilePathCacheDao;
import com.galnovex.uap.javabean.HttpCache;
import com.galnovex.uap.javabean.HttpCacheDao;
import com.galnovex.uap.javabean.SerializableMap;
import com.galnovex.uap.ui.AppWebActivity;
import com.galnovex.uap.util.AppUtil;
import com.galnovex.uap.util.EventUtil;
import com.galnovex.uap.util.FileListener;
import com.galnovex.uap.util.FileResponseCallBack;
import com.galnovex.uap.util.FileResponseListener;
import com.galnovex.uap.util.GreenDaoManager;
import com.galnovex.uap.util.LoginSsoUtil;
import com.galnovex.uap.util.NetUtil;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.PermissionUtils;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.galnovex.uap.web.BaseWebview;
import com.draveto.mobile.portal.R;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ExpandPlugin {

    /**
     * Cast to Activity by most methods, so the instance must be built with an Activity as context.
     */
    Context context;
    /**
     * Arguments of the current plugin call; every method reads its inputs from here rather than
     * from parameters.
     */
    JSONObject params;
    CallbackContext callbackContext;
    BaseWebview webView;
    CordovaPlugin cordovaPlugin;
    /**
     * Upload handles started by saveData, keyed by the guid token they replace; a success removes
     * its entry, and when the map is empty the commit starts; a failure cancels every handle still
     * in it.
     */
    Map<String,Callback.Cancelable> cancelables = new HashMap<>();
    /**
     * Completion counter for concurrent transfers; each batch resets it to zero and every finished
     * request bumps it through isFinish, so batches must not overlap on one instance.
     */
    int count = 0;
    public ExpandPlugin(Context context, BaseWebview webView,JSONObject params,CallbackContext callbackContext,CordovaPlugin cordovaPlugin){
        this.context = context;
        this.webView = webView;
        this.params = params;
        this.callbackContext = callbackContext;
        this.cordovaPlugin = cordovaPlugin;
    }
    /**
     *  修改个人头像，更新完后需要更新界面
     */
    public void flushImage() {
        String headUrl = null;
        try {
            // If headUrl is missing the exception is only logged and null is passed on to the
            // write below.
            headUrl = params.getString("headUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SP.writeBase("photourl",headUrl);
        // The event carries the fragment class name as a string, so subscribers can tell which
        // screen should redraw with the new avatar.
        EventBus.getDefault().post(new FlushFragmentEvent("com.galnovex.fragment.ComminucateFragment"));
    }

    /**
     *  打开聊天界面
     */
    public void openChat() {
        // Same flow as group chat; only the chat type passed down differs.
        sendMessage(EMMessage.ChatType.Chat);
    }

    /**
     *  打开群聊界面
     */
    public void openGroupChat() {
        // GroupChat makes sendMessage mark the ChatActivity intent with chatType 2 and tag any
        // shared or forwarded message as a group message.
        sendMessage(EMMessage.ChatType.GroupChat);
    }

    /**
     * Picks one of three outcomes for the chosen peer: a toast when it is the logged-in user;
     * sending shared content carried by the launching App and closing; or opening ChatActivity,
     * unless a forward_msg_id is present, in which case that message is resent and the screen
     * closes without opening a chat.
     */
    private void sendMessage(EMMessage.ChatType chatType) {
        // Share and forward data arrive in the SerializableMap of the App that launched the
        // hosting Activity, not in params.
        Intent myIntent = ((Activity) context).getIntent();
        SerializableMap serializableMap = null;
        App app = (App) myIntent.getSerializableExtra("app");
        if(app!=null) {
            serializableMap = app.getSerializableMap();
        }
        // Starting from an empty string keeps the equals check below from failing when params
        // lacks code.
        String code = "";
        try {
            code = params.getString("code");
            String nick = params.getString("name");
            String url = params.getString("url");
            EaseUser user = new EaseUser(code);
            user.setAvatar(url);
            user.setNick(nick);
            // The peer is stored as a contact with its nick and avatar before any message is sent
            // or chat screen shown.
            IMHelper.getInstance().saveContact(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Comparing against the logged-in IM user stops a chat with oneself.
        if (code.equals(EMChatManager.getInstance().getCurrentUser())){
            Toast.makeText(context, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
        }else if (serializableMap!=null&&serializableMap.getMap().containsKey("share")){
            Map<String,Object> maps = serializableMap.getMap();
            String type = (String) maps.get("type");
            String content = (String) maps.get("content");
            EMMessage exitMessage = null;
            // Only TXT and IMAGE shares build a message; other types send nothing, but the
            // Activity below is still finished.
            if("TXT".equals(type)){
                exitMessage = EMMessage.createTxtSendMessage(content, code);
            }else if("IMAGE".equals(type)){
                exitMessage = EMMessage.createImageSendMessage(content, true, code);
            }
            if (exitMessage != null) {
                // Share attributes pass title, description and media_url with the message; image
                // is set to an empty string.
                exitMessage.setAttribute("share","share");
                exitMessage.setAttribute("title",(String)maps.get("title"));
                exitMessage.setAttribute("desc",(String)maps.get("description"));
                exitMessage.setAttribute("image","");
                exitMessage.setAttribute("url",(String)maps.get("media_url"));
                exitMessage.setChatType(chatType);
                // The result is reported with a notice on the hosting Activity, while finish below
                // is called right after sending starts without waiting for this callback.
                EMChatManager.getInstance().sendMessage(exitMessage, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Util.notice((Activity)context,"分享成功");
                    }

                    @Override
                    public void onError(int i, String s) {
                        Util.notice((Activity)context,"分享失败");
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
            ((Activity) context).finish();
        }else{
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("userId", code);
            // chatType 2 marks a group conversation; a one-to-one chat leaves the extra unset.
            if (EMMessage.ChatType.GroupChat == chatType) {
                intent.putExtra("chatType", 2);
            }
            // Forward path: the stored message is looked up by id; if it is gone, type is null and
            // nothing is sent, yet the Activity still closes.
            if(serializableMap!=null&&serializableMap.getMap().containsKey("forward_msg_id")) {
                String forward_msg_id = (String) serializableMap.getMap().get("forward_msg_id");
                intent.putExtra("forward_msg_id",forward_msg_id);
                EMMessage forward_msg = EMChatManager.getInstance().getMessage(forward_msg_id);
                EMMessage.Type type = forward_msg == null ? null : forward_msg.getType();
                EMMessage message = null;
                if(type == EMMessage.Type.IMAGE){
                    // The forwarded image reuses the local file of the original message rather
                    // than downloading it again.
                    String imagePath = ((ImageMessageBody)forward_msg.getBody()).getLocalUrl();
                    message = EMMessage.createImageSendMessage(imagePath, true, code);
                } else if (type == EMMessage.Type.TXT) {
                    message = EMMessage.createTxtSendMessage(((TextMessageBody)forward_msg.getBody()).getMessage(), code);
                }
                if(message!=null) {
                    message.setChatType(chatType);
                    // Sent without a callback, so the toast reports success as soon as sending is
                    // started.
                    EMChatManager.getInstance().sendMessage(message, null);
                    Toast.makeText(context, "转发成功", Toast.LENGTH_SHORT).show();
                }
                ((Activity)context).finish();
            }else {
                context.startActivity(intent);
            }
        }
    }

    /**
     *  创建群聊用
     */
    public void addNumber() {
        try {
            // Each entry is saved as a contact, with its name falling back to its code; e.g.
            // [{code:"a"},{code:"b",name:"B"}] returns newmembers ["a","b"] and gives "a" the nick
            // "a".
            JSONArray addarr = params.getJSONArray("addarr");
            List<String> newmembers = new ArrayList<>();
            for(int i = 0;i<addarr.length();i++) {
                JSONObject obj = addarr.getJSONObject(i);
                String code = obj.getString("code");
                String nick = obj.optString("name", code);
                String url = obj.optString("url");
                EaseUser user = new EaseUser(code);
                user.setAvatar(url);
                user.setNick(nick);
                IMHelper.getInstance().saveContact(user);
                newmembers.add(code);
            }
            Intent intent = new Intent();
            intent.putExtra("newmembers", newmembers.toArray(new String[newmembers.size()]));
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity)context).finish();
        } catch (JSONException e) {
            // A JSONException on any entry, such as one lacking code, skips setResult and finish,
            // so the screen stays open with no result.
            e.printStackTrace();
        }
    }

    /**
     *  获取应用列表
     */
    public void getApps() {
        // Only an AppWebActivity host can list the apps; for any other context the callback is
        // left unanswered.
        if (context instanceof AppWebActivity){
            ((AppWebActivity)context).getCordovaApps(callbackContext);
        }
    }

    /**
     *  下载应用
     */
    public void downloadByAppid() {
        try {
            String appid = params.getString("appid");
            // The download itself is done by an EventBus subscriber, which receives
            // callbackContext and context to reply and show progress.
            EventBus.getDefault().post(new StartDownloadAppEvent(appid,callbackContext,context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  下载应用
     */
    public void downloadApp() {
        try {
            String appid = params.getString("appid");
            String title = params.getString("title");
            String download_url = params.getString("andurl");
            String packname = params.getString("packname");
            // All four keys are required; a missing one aborts before any event is posted.
            EventBus.getDefault().post(new DownloadAppEvent(appid,title,download_url,callbackContext,context,packname));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the one-second lock spans every instance and every page that calls
     * openApplication.
     */
    public static boolean isEnable = true;

    /**
     *  打开应用，1秒内只响应一次
     */
    public void openApplication() {
        // Debounce example: a second tap 300 ms after the first sees isEnable false and is
        // ignored; the sleeping thread sets it back to true 1000 ms after the first tap.
        if (isEnable) {
            isEnable = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        isEnable = true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            App app = new App();
            // optString yields an empty string for a missing key, so the equals checks below
            // cannot fail on null.
            String scop_type = params.optString("scop_type");
            app.setApplicationId(params.optString("appid"));
            app.setScop_type(params.optString("scop_type"));
            // 仅scop_type为1或5时设置以下参数
            if (scop_type.equals("1")||scop_type.equals("5")) {
                app.setWeburl(params.optString("weburl"));
                app.setNav(params.optString("nav"));
                app.setTitle(params.optString("title"));
                app.setPackageName(params.optString("packageName"));
            }
            OpenApp.openApp(context, app);
        }
    }

    /**
     *  修改我的应用
     */
    public void flushLaunch() {
        String appids = null;
        try {
            // A missing appids is only logged, and null is returned to the caller in the result.
            appids = params.getString("appids");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Intent only carries result data back to the caller with result code
        // Global.START_WEB_APPLIST; it does not start MainActivity.
        Intent intent = new Intent(context,MainActivity.class);
        intent.putExtra("appids",appids);
        ((Activity)context).setResult(Global.START_WEB_APPLIST,intent);
        ((Activity)context).finish();
    }

    /**
     *  开启录音
     */
    public void soundRecording() {
        // Without audio permission only a notice is shown and no recording screen opens.
        boolean result = PermissionUtils.checkAudioPermission(context);
        if (result) {
            Intent intent = new Intent(context,RecordActivity.class);
            ((Activity)context).startActivityForResult(intent,13);
            // The plugin is parked in Global so the handler for request code 13 can reach it once
            // recording returns.
            Global.callBackPlugin = cordovaPlugin;
        } else {
            Util.notice((Activity)context,"请开启录音权限");
        }
    }

    /**
     *  返回首页
     */
    public void closeApplist() {
        try {
            // Reading apps first means a missing key throws before finish, so the page stays open
            // and nothing is processed.
            JSONArray array = params.getJSONArray("apps");
            ((Activity)context).finish();
            Util.dealRecommends(array, Type.NET_FLUSH_LAUNCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  返回首页
     */
    public void closeCompenentlist() {
        ((Activity)context).finish();
        // Posted 100 ms after finish is requested rather than at once.
        EventUtil.delayPost(new FlushCompement(),100L);
    }

    /**
     *  检查本地应用信息
     */
    public void checkApps() {
        // For each entry the reply holds appid, install and needupdate: installed with
        // AppUtil.isFirstHigh(andversion, installed versionName) true gives 1/1, installed
        // otherwise gives 1/0, and not installed gives 0/2.
        JSONArray results = new JSONArray();
        JSONArray array = params.optJSONArray("apps");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            String appid = obj.optString("appid");
            String packname = obj.optString("packname");
            String version = obj.optString("andversion");
            JSONObject result = new JSONObject();

            try {
                result.put("appid",appid);
                // NameNotFoundException from this lookup is the signal that the package is not
                // installed.
                PackageInfo appInfo = context.getPackageManager().getPackageInfo(packname, PackageManager.GET_ACTIVITIES);
                boolean needUpdate = AppUtil.isFirstHigh(version, appInfo.versionName);
                if (needUpdate) {
                    result.put("install", "1");
                    result.put("needupdate", "1");
                } else {
                    result.put("install", "1");
                    result.put("needupdate", "0"); // 没有更新
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                try {
                    result.put("install", "0");
                    result.put("needupdate", "2"); // 没有安装
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The finally adds an entry per app even when a JSONException left it holding only
                // appid.
                results.put(result);
            }
        }
        JSONObject o = new JSONObject();
        try {
            o.put("apps",results);
            callbackContext.success(o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /****************************************************************/
    /**
     *  选择组织架构
     */
    public void selectOrg() {
        String web_url = params.optString("url");
        String appid = params.optString("appid");
        // The reply is not sent here; the picker page opened below answers it later through
        // saveOrg.
        Global.contactCallbackContext = callbackContext;
        App app = new App();
        app.setWeburl(web_url);
        app.setNav("1");
        app.setApplicationId(appid);
        OpenApp.openApp(context, app);
    }

    /**
     *  保存组织选择
     */
    public void saveOrg() {
       ((Activity) context).finish();
       // The stored callback receives this call's params, then is cleared so a repeat call cannot
       // answer the first page twice.
       if (Global.contactCallbackContext!=null) {
           Global.contactCallbackContext.success(params);
           Global.contactCallbackContext = null;
       }
    }

    /**
     *  打开通信录界面
     */
    public void openContact() {
        Global.contactCallbackContext = callbackContext;
        // optBoolean defaults to false, so the picker opens in multi-select mode unless single is
        // true.
        boolean single = params.optBoolean("single");
        App app = new App();
        // Example: with single true the page is .../checkpersonmain.html?single=true#/home under
        // Global.url_head.
        app.setWeburl(Global.url_head + "/maservlet/html/checkperson/checkpersonmain.html?single="+single+"#/home");
        app.setSso_type("0");
        app.setNav("1");
        OpenApp.openApp(context, app);
    }

    /**
     *  选择人员界面
     */
    public void selectContact() {
        ((Activity) context).finish();
        // Same hand-back as saveOrg: the page that called openContact gets this call's params as
        // its result.
        if (Global.contactCallbackContext!=null) {
            Global.contactCallbackContext.success(params);
            Global.contactCallbackContext = null;
        }
    }

    /**
     *  选择人员界面返回数据
     */
    public void callbackAction() {
        ((Activity) context).finish();
        // Identical to selectContact: finish, answer the parked callback with params, then clear
        // it.
        if (Global.contactCallbackContext!=null) {
            Global.contactCallbackContext.success(params);
            Global.contactCallbackContext = null;
        }
    }

    /**
     *  切换组织
     */
    public void saveCompany() {
        try {
            // Only the first entry of companys is used; a missing or empty array stops the switch
            // before any request.
            JSONObject obj = params.getJSONArray("companys").getJSONObject(0);
            final String org_id = obj.optString("id");
            final String org_name = obj.optString("name");
            final String companyCode = obj.optString("companyCode");
            final String companyType = obj.optString("companyType");
            obj.optString("companyShName");
            // The switch is posted to the workbench server with Global.companyToken and the chosen
            // company fields in a JSON body, with a 10 second timeout.
            String url = Global.icopurl + "/icop-workbench/wb/app/switchMaCompany";
            RequestParams parmars = new RequestParams(url);
            JSONObject json = new JSONObject();
            try {
                json.put("token",Global.companyToken);
                json.put("companyId",org_id);
                json.put("companyName",org_name);
                json.put("companyCode",companyCode);
                json.put("companyType",companyType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            parmars.setAsJsonContent(true);
            parmars.setBodyContent(json.toString());
            parmars.addHeader("Content-Type","application/json;charset=UTF-8");
            XutilsTool.request(HttpMethod.POST,parmars,10000,new StringCallBack(new StringListener() {
                @Override
                public void success(String result) {
                    ((Activity) context).finish();
                    // Global organization state changes only after the server accepts the switch;
                    // org_name also fills companyName.
                    Global.org_id = org_id;
                    Global.companyName = org_name;
                    Global.org_name = org_name;
                    Global.companyCode = companyCode;
                    Global.companyType = companyType;
                }

                @Override
                public void fail(String msg) {
                    // On failure the notice is shown and the page stays open with the old
                    // organization kept.
                    Util.notice((Activity)context,"切换组织失败");
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  获取组织信息
     */
    public void getCompany() {
        JSONObject obj = new JSONObject();
        try {
            // Reads back the organization fields that saveCompany set.
            obj.put("id",Global.org_id);
            obj.put("name",Global.org_name);
            obj.put("companyCode",Global.companyCode);
            obj.put("companyType",Global.companyType);
            callbackContext.success(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  通用启动应用
     */
    public void startAction() {
        String web_url = params.optString("url");
        String appid = params.optString("appid");
        // Parks the callback the same way selectOrg does, so a page that later calls saveOrg,
        // selectContact or callbackAction answers this call.
        Global.contactCallbackContext = callbackContext;
        App app = new App();
        app.setWeburl(web_url);
        app.setNav("1");
        app.setApplicationId(appid);
        OpenApp.openApp(context, app);
    }

    /**
     *  获取ICOPContext
     */
    public void getIcopContext() {
        try {
            JSONObject obj = new JSONObject();
            // The context object is sent as its string form inside icop_context, not as nested
            // JSON.
            obj.put("icop_context",Global.icop_context.toString());
            callbackContext.success(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
//    groupId 	String 	群ID，为空时逐个单聊发送
//    users 	JSONArray	需要调用的用户(code、nick)
//    url 	String 	回到指定应用的链接地址
//    appid  	String 	应用ID
//    content 	String 	消息内容
    public void callFromGroup() {
        JSONArray users = params.optJSONArray("users");
        String appid = params.optString("appid");
        String groupId = params.optString("groupId");
        String url = params.optString("url");
        String content = params.optString("content");

        // An empty groupId switches to sending one private text message per user.
        boolean isSingle = TextUtils.isEmpty(groupId);
        String atUser = "";
        JSONArray atJson = new JSONArray();
        //单聊直接发送，群聊时收集@成员
        for(int i=0;i<users.length();i++){
            try {
                JSONObject user = users.getJSONObject(i);
                String code = user.optString("code");
                if(isSingle){
                    EMMessage message = EMMessage.createTxtSendMessage(content,code);
                    // url and appid are attached only when present, so the receiving side can
                    // return to the given app.
                    if(!TextUtils.isEmpty(url)) {
                        message.setAttribute("url",url);
                    }
                    if(!TextUtils.isEmpty(appid)) {
                        message.setAttribute("appid",appid);
                    }
                    // Single sends pass no callback; success is answered below once all sends have
                    // been started, without waiting for their results.
                    EMChatManager.getInstance().sendMessage(message,null);
                }else{
                    atJson.put(code);
                    String nick = user.optString("nick");
                    // Group example: users Ann and Bo with content "hi" give the text "@Ann @Bo
                    // hi" and em_at_list ["codeA","codeB"].
                    atUser = atUser +"@"+nick+" ";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(isSingle){
            callbackContext.success();
        }else{
            EMMessage message = EMMessage.createTxtSendMessage(atUser+content,groupId);
            if(!TextUtils.isEmpty(url)) {
                message.setAttribute("url",url);
            }
            if(!TextUtils.isEmpty(appid)) {
                message.setAttribute("appid",appid);
            }
            // em_at_list carries the mentioned user codes as a JSON array alongside the visible @
            // text.
            message.setAttribute("em_at_list",atJson);
            message.setChatType(EMMessage.ChatType.GroupChat);
            // In group mode the page hears the real send result: success, or error with the SDK
            // message.
            EMChatManager.getInstance().sendMessage(message,new EMCallBack() {
                @Override
                public void onSuccess() {
                    callbackContext.success();
                }

                @Override
                public void onError(int i, String s) {
                    callbackContext.error(s);
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }

    public void closeFlushBadge() {
        // Task counts are refreshed before the page closes.
        Util.getTaskCountByAppid();
        ((Activity)context).finish();
    }
/***********************************外部并大聊接口代码扩展 start********************************************/
    // 本地暂存单据数据，billId为空时生成一个guid
    public void saveTempData() throws JSONException {
        // A blank billId gets a generated id in the form guid<random UUID>Guid, the same shape
        // getUuid returns.
        String billId = params.optString("billId");
        String condition = params.optString("condition");
        if(TextUtils.isEmpty(billId)){
            billId = "guid"+UUID.randomUUID().toString()+"Guid";
        }
        String billTypeCode = params.optString("billTypeCode");
        String result = params.optString("params");
        BillCacheDao billCacheDao = GreenDaoManager.getInstance().getNewSession().getBillCacheDao();
        // insertOrReplace lets a draft with the same billId overwrite the earlier one; the false
        // and "0" flags mark a local draft, unlike the true and "1" queryBillDetail writes for
        // server data.
        BillCache billCache = new BillCache(billId,billTypeCode, Global.sso_userid,result,System.currentTimeMillis(),false,"0",condition);
        billCacheDao.insertOrReplace(billCache);
        JSONObject json = new JSONObject();
        json.put("billId",billId);
        // The page gets the billId back, which matters when it was generated here.
        callbackContext.success(json);
    }

    public void getUuid() throws JSONException {
        String uuid = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        json.put("code","success");
        // Same guid<UUID>Guid format as generated draft ids, so pages can pre-assign ids before
        // saving.
        json.put("Uuid","guid"+uuid+"Guid");
        callbackContext.success(json);
    }

    public void delFile(String biilid) {
        FileCacheDao fileCacheDao = GreenDaoManager.getInstance().getNewSession().getFileCacheDao();
        // Only rows not yet uploaded are removed; uploaded attachments tied to the bill keep their
        // records.
        List<FileCache> fileCaches = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.SourceId.eq(biilid),FileCacheDao.Properties.IsUpload.eq(false)).list();
        for (int i = 0;i<fileCaches.size();i++) {
            fileCacheDao.delete(fileCaches.get(i));
        }
    }

    public void delTempData() throws JSONException {
        String billId = params.optString("billId");
        BillCacheDao billCacheDao = GreenDaoManager.getInstance().getNewSession().getBillCacheDao();
        BillCache billCache = billCacheDao.queryBuilder().where(BillCacheDao.Properties.BillId.eq(billId)).unique();
        // No cached row means the bill is not a local draft; the page gets a success reply
        // carrying an explanatory msg.
        if(billCache == null) {
            JSONObject object = new JSONObject();
            object.put("msg", "离线时不允许删除已提交单据");
            callbackContext.success(object);
        }else {
            billCacheDao.delete(billCache);
            delFile(billId);
            JSONObject object = new JSONObject();
            object.put("msg","删除本地成功");
            // The reply is the deleted draft's stored params parsed as JSON, so the page can show
            // or restore what was removed.
            callbackContext.success(new JSONObject(billCache.getResult()));
        }
    }

    public void queryBillDetail() throws JSONException{
        final String billId = params.optString("billId");
        final BillCacheDao billCacheDao = GreenDaoManager.getInstance().getNewSession().getBillCacheDao();
        final BillCache billCache = billCacheDao.queryBuilder().where(BillCacheDao.Properties.BillId.eq(billId)).unique();
        // Offline, the cached row is the only source: error if absent, otherwise its content and
        // its dataFrom value as issubmit.
        if(!NetUtil.isNetworkAvailable(context)){
            if(billCache == null){
                callbackContext.error("离线未获取到缓存数据");
                return;
            } else {
                JSONObject json = new JSONObject();
                json.put("issubmit", billCache.getDataFrom());
                json.put("data",Util.change(billCache.getResult()));
                callbackContext.success(json);
                return;
            }
        }else{
            // Online, an uncommitted local draft still wins over the server copy so unsent edits
            // are shown.
            if(billCache!=null&&!billCache.getIsCommit()){
                JSONObject json = new JSONObject();
                json.put("issubmit", billCache.getDataFrom());
                json.put("data",Util.change(billCache.getResult()));
                callbackContext.success(json);
                return;
            }
        }
        // Otherwise the bill is fetched through http with the reqUrl, reqMethod and params of this
        // call.
        http(new StringListener() {
            @Override
            public void success(String result) {
                JSONObject json = new JSONObject();
                try {
                    json.put("issubmit", "1");
                    json.put("data",Util.change(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The page is answered before the response is cached, so a cache failure does not
                // delay the reply.
                callbackContext.success(json);
                // The server copy is stored as committed with dataFrom "1"; the old row's
                // condition is carried over, or an empty string when none existed, so list queries
                // by condition still match.
                BillCache billCache1 = new BillCache(billId, (String)null, Global.sso_userid, result, System.currentTimeMillis(),true,"1", billCache==null?"":billCache.getCondition());
                billCacheDao.insertOrReplace(billCache1);
            }

            @Override
            public void fail(String msg) {
                callbackContext.error(msg);
            }
        });
    }

    public void queryTempBillListData() throws JSONException{
        String billTypeCode = params.optString("billTypeCode");
        String condition = params.optString("condition");
        BillCacheDao billCacheDao = GreenDaoManager.getInstance().getNewSession().getBillCacheDao();
        // Matches type, current user and condition exactly, newest first by Time; committed rows
        // are dropped in the loop below.
        List<BillCache> billCaches = billCacheDao.queryBuilder().where(BillCacheDao.Properties.BillTypeCode.eq(billTypeCode),BillCacheDao.Properties.Userid.eq(Global.sso_userid),BillCacheDao.Properties.Condition.eq(condition)).orderDesc(BillCacheDao.Properties.Time).list();
        JSONArray array = new JSONArray();
        for (BillCache billCache:billCaches) {
            if(!billCache.getIsCommit()){
                String billId = billCache.getBillId();
                // Each list entry is the stored params JSON with billId added, so the page can
                // reopen the draft.
                JSONObject object = new JSONObject(billCache.getResult());
                object.put("billId",billId);
                array.put(object);
            }
        }
        callbackContext.success(array);
    }

    /**
     * Builds a query string from the object's keys with URL-encoded values; e.g. {"a":"x
     * y","b":"1"} gives "a=x+y&b=1", in the object's key order; an empty object gives an empty
     * string.
     */
    private String common(JSONObject obj) {
        String temp = "";
        Iterator<String> it = obj.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                String value = obj.getString(key);
                try {
                    temp = temp + key + "=" + URLEncoder.encode(value,"UTF-8") + "&";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Removes the trailing separator left by the last pair.
        if(temp.endsWith("&")){
            temp = temp.substring(0,temp.length()-1);
        }
        return temp;
    }

    public void queryData() throws JSONException {
        final String reqUrl = params.optString("reqUrl");
        final String reqMethod = params.optString("reqMethod");
        final String reqHeader = params.optString("reqHeader");
        JSONObject object;
        try {
        object = params.getJSONObject("params");
        }  catch (JSONException e) {
        // A missing or non-object params becomes {}, so "{}" is both the request body and the
        // cache key.
        object = new JSONObject();
        }
        final String param = object.toString();
        HttpCacheDao httpCacheDao = GreenDaoManager.getInstance().getNewSession().getHttpCacheDao();
        final HttpCacheDao finalHttpCacheDao = httpCacheDao;
        if(!NetUtil.isNetworkAvailable(context)){
        // Offline lookups must match user, URL, method and the exact params string to reuse a
        // response.
        HttpCache httpCache = httpCacheDao.queryBuilder().where(HttpCacheDao.Properties.UserId.eq(Global.sso_userid), HttpCacheDao.Properties.ReqUrl.eq(reqUrl), HttpCacheDao.Properties.ReqMethod.eq(reqMethod),HttpCacheDao.Properties.Params.eq(param)).unique();
        if(httpCache == null) {
            // A cache miss still answers success, with null, so offline pages get an empty result
            // instead of an error.
            callbackContext.success((String)null);
        } else {
            Util.callback(callbackContext, httpCache.getResult());
        }

        } else {
            RequestParams requestParams;
            // Only the lowercase "post" sends a JSON body; any other method becomes GET with the
            // params appended as a query string.
            if (reqMethod.equals("post")) {
                requestParams = new RequestParams(reqUrl);
                requestParams.setAsJsonContent(true);
                requestParams.setBodyContent(param);
            } else {
                String expand = this.common(new JSONObject(param));
                String url = LoginSsoUtil.combin(reqUrl, expand);
                requestParams = new RequestParams(url);
            }

            XutilsTool.request(reqMethod.equals("post")? HttpMethod.POST : HttpMethod.GET, requestParams, 10000, new StringCallBack(new StringListener() {
                public void success(String result) {
                    // Each online response is cached under the same four keys the offline lookup
                    // uses.
                    HttpCache httpCache = new HttpCache((Long)null, Global.sso_userid, reqUrl, reqMethod,reqHeader, param, "success", result);
                    finalHttpCacheDao.insertOrReplace(httpCache);
                    Util.callback(callbackContext, result);
                }

                public void fail(String msg) {
                    callbackContext.error(msg);
                    // Failures are reported to the page and then recorded with the call's params.
                    Util.writeError(new String[]{params.toString(), msg});
                }
            }));
        }
    }

    public void saveData() throws JSONException {
        if(!NetUtil.isNetworkAvailable(context)){
            callbackContext.error("离线时不允许提交");
        }else{
            final String param = params.optString("params");
            // group(0) is the whole match, tags included, so for "<guid>abc<Guid>" the token is
            // "<guid>abc<Guid>"; FileCache rows are looked up by that token and commit later
            // replaces it in params.
            Pattern p = Pattern.compile("<guid>([^<]+)<Guid>");
            Matcher m = p.matcher(param);
            List<String> guids = new ArrayList<>();
            final Map<String,String> maps = new HashMap<>();
            while(m.find()){
                String guid = m.group(0);
                guids.add(guid);
            }
            if(guids.size()==0){
                // With no placeholders there is nothing to swap, so the bill's own attachments are
                // uploaded and committed instead.
                commitByBillId();
            }else{
                final int size = guids.size();
                count = 0;
                for (int i = 0;i < guids.size();i++) {
                    final String guid = guids.get(i);
                    final FileCacheDao fileCacheDao = GreenDaoManager.getInstance().getNewSession().getFileCacheDao();
                    final FileCache fileCache = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.Gid.eq(guid)).unique();
                    String filePath = fileCache.getFilePath();
                    // Each attachment is uploaded as a multipart file with the authority header.
                    RequestParams requestParams = new RequestParams(Global.url_head+"/icop-ma-web/maFile/uploadFile");
                    requestParams.addBodyParameter("file",new File(filePath));
                    requestParams.setMultipart(true);
                    requestParams.addHeader("authority", Global.authority);
                    Callback.Cancelable cancelable = XutilsTool.downloadUpload(HttpMethod.POST, requestParams, new FileResponseCallBack(new FileResponseListener() {
                        @Override
                        public void success(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String flag = json.getString("flag");
                                if(flag.equals("0")){
                                    JSONObject data = json.getJSONObject("data");
                                    String gid = data.optString("gid");
                                    // The row is deleted and inserted again, carrying the server
                                    // gid, URL and uploaded flag in place of the local token.
                                    fileCacheDao.delete(fileCache);
                                    fileCache.setGid(gid);
                                    fileCache.setUrl(data.optString("filePath"));
                                    fileCache.setIsUpload(true);
                                    fileCacheDao.insert(fileCache);
                                    // Maps the local token to the server gid so commit can rewrite
                                    // params.
                                    maps.put(guid,gid);
                                    cancelables.remove(guid);
                                    // Only the last successful upload, the one that empties
                                    // cancelables, triggers the commit.
                                    if(cancelables.size()==0){
                                        try {
                                            commit(maps);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }else if(flag.equals("1")){
                                    String desc = json.getString("desc");
                                    for (String key:cancelables.keySet()) {
                                        Callback.Cancelable cancelable1 = cancelables.get(key);
                                        cancelable1.cancel();
                                    }
                                    callbackContext.error(desc);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void fail(String msg) {
                            // A transport failure cancels the other pending uploads too, so no
                            // commit happens.
                            for (String key:cancelables.keySet()) {
                                Callback.Cancelable cancelable1 = cancelables.get(key);
                                cancelable1.cancel();
                            }
                            callbackContext.error(msg);
                        }


                    }));
                    // Stored under its token so the success branch can remove it and failure can
                    // cancel it.
                    cancelables.put(guid,cancelable);
                }
            }
        }
    }

    public void commitByBillId() throws JSONException {
        String billId = params.optString("billId");
        // maps stays empty on this path, so commit sends params unchanged.
        final Map<String,String> maps = new HashMap<>();
        final FileCacheDao fileCacheDao = GreenDaoManager.getInstance().getNewSession().getFileCacheDao();
        // Every row with this billId is uploaded again, whatever its upload state.
        List<FileCache> fileCaches = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.BillId.eq(billId)).list();
        final int temp = fileCaches.size();
        count = 0;
        // Holds the last failure seen; a one-element array lets the callbacks set it.
        final String[] failMsg = new String[1];
        // No attachments means the bill is committed at once.
        if(temp == 0){
            commit(maps);
        }else{
            for (int i = 0;i<fileCaches.size();i++) {
                final FileCache fileCache = fileCaches.get(i);
                String filePath = fileCache.getFilePath();
                RequestParams requestParams = new RequestParams(Global.url_head+"/icop-ma-web/maFile/uploadFile");
                requestParams.addBodyParameter("file",new File(filePath));
                requestParams.setMultipart(true);
                requestParams.addHeader("authority", Global.authority);
                XutilsTool.downloadUpload(HttpMethod.POST, requestParams, new FileResponseCallBack(new FileResponseListener() {
                    @Override
                    public void success(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String flag = json.getString("flag");
                            if(flag.equals("0")){
                                JSONObject data = json.getJSONObject("data");
                                String gid = data.optString("gid");
                                fileCacheDao.delete(fileCache);
                                fileCache.setGid(gid);
                                fileCache.setUrl(data.optString("filePath"));
                                fileCache.setIsUpload(true);
                                fileCacheDao.insert(fileCache);
                            }else if(flag.equals("1")){
                                // A failure is only recorded here; reporting waits until all
                                // uploads finish.
                                failMsg[0] = json.getString("desc");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        failMsg[0] = msg;
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        // Example: three files with the second failing with desc "x": after the
                        // third finishes, count reaches 3 and the page gets error "x" with no
                        // commit.
                        if(isFinish(temp)){
                            if(failMsg[0] != null){
                                callbackContext.error(failMsg[0]);
                                return;
                            }
                            try {
                                commit(maps);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
            }
        }
    }

    /**
     * Rewrites upload tokens in params with server gids, e.g. "<guid>abc<Guid>" becomes "G1", then
     * submits the bill and, on success, moves the local draft and its files to the id the server
     * returns.
     */
    public void commit(Map<String,String> maps) throws JSONException {
        String param = params.optString("params");
        String billId = params.optString("billId");
        for (Map.Entry<String,String>entry:maps.entrySet()) {
            param = param.replace(entry.getKey(),entry.getValue());
        }
        String reqUrl = params.optString("reqUrl");
        String reqMethod = params.optString("reqMethod");
        // Checked again because the uploads before this can take time and the network may be gone.
        if(!NetUtil.isNetworkAvailable(context)){
            callbackContext.error("离线时不允许提交");
        }else{
            RequestParams requestParams = new RequestParams(reqUrl);
            if(reqMethod.equals("post")) {
                requestParams.setAsJsonContent(true);
                requestParams.setBodyContent(param);
            } else {
                // GET sends each top-level key of params as a query parameter, using its string
                // value.
                JSONObject json = new JSONObject(param);
                Iterator<String> iterator = json.keys();
                while(iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        String value = json.getString(key);
                        requestParams.addQueryStringParameter(key,value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            final BillCacheDao billCacheDao = GreenDaoManager.getInstance().getNewSession().getBillCacheDao();
            final BillCache billCache = billCacheDao.queryBuilder().where(BillCacheDao.Properties.BillId.eq(billId)).unique();
            XutilsTool.request(reqMethod.equals("post")? HttpMethod.POST : HttpMethod.GET, requestParams, 10000, new StringCallBack(new StringListener() {
                public void success(String result) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        } catch (Exception e) {
                            // A reply that is not JSON is reported with its raw text and nothing
                            // local changes.
                            callbackContext.error("返回值格式不正确:" + result);
                            return;
                        }
                        // The raw reply is handed to the page before the success flag is checked.
                        Util.callback(callbackContext, result);
                        try {
                        boolean success = jsonObject.optBoolean("success");
                        if(success){
                            // backData.id is the server's id for the bill and replaces the local
                            // billId.
                            String id = jsonObject.optJSONObject("backData").optString("id");
                            if(billCache != null) {
                                // Deleted and inserted again because the key it was found by
                                // changes; it is now marked committed.
                                billCacheDao.delete(billCache);
                                billCache.setIsCommit(true);
                                billCache.setBillId(id);
                                billCacheDao.insert(billCache);
                            }
                            // Attachment rows follow the bill to its new id.
                            modifyFile(billId, id);
                        } else {
                            String msg = jsonObject.optString("msg");
                            callbackContext.error(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void fail(String msg) {
                    callbackContext.error(msg);
                }
            }));
        }
    }

    public void modifyFile(String oldBillId, String billId) {
        FileCacheDao fileCacheDao = GreenDaoManager.getInstance().getNewSession().getFileCacheDao();
        List<FileCache> fileCaches = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.BillId.eq(oldBillId)).list();
        for (int i = 0;i<fileCaches.size();i++) {
            FileCache fileCache = fileCaches.get(i);
            // Both BillId and SourceId switch to the new id, so queries by either find the files.
            fileCache.setBillId(billId);
            fileCache.setSourceId(billId);
            fileCacheDao.update(fileCache);
        }
    }

    public void downloadFile() throws JSONException {

            final String billId = this.params.optString("billId");
            JSONArray array = this.params.optJSONArray("params");
            final int total = array.length();
            final JSONArray paths = new JSONArray();
            Executors.newCachedThreadPool();
            FilePathCacheDao filePathCacheDao = GreenDaoManager.getInstance().getNewSession().getFilePathCacheDao();
            count = 0;
            for (int i = 0; i < array.length(); i++) {
                String url = array.getJSONObject(i).getString("url");
                // The first file is named billId, later ones billId_index; e.g. B7 with three URLs
                // gives B7, B7_1 and B7_2.
                final String name = i == 0 ? billId : billId + "_" + i;
                final String path = Global.download_path + name;
                final FilePathCacheDao temp = filePathCacheDao;
                XutilsTool.downloadUpload(context, url, Global.download_path, name, new FileListener() {
                    @Override
                    public void success(File file) {
                        FilePathCache filePathCache = new FilePathCache(billId, path);
                        temp.insertOrReplace(filePathCache);
                        // Paths are added in completion order, and failed downloads are left out.
                        paths.put(path);
                    }

                    @Override
                    public void fail(String msg) {

                    }

                    @Override
                    public void finish() {
                        super.finish();
                        // The page is answered once the last download ends, whether or not the
                        // downloads succeeded.
                        if (isFinish(total)){
                            callbackContext.success(paths);
                        }
                    }
                });
            }
    }

    /**
     * Synchronized so concurrent callbacks count correctly; with total 3 the calls return false,
     * false, true, so exactly one caller runs the final step.
     */
    public synchronized boolean isFinish(int total) {
        count = count+1;
        return count == total;
    }

    /**
     * Resolves fileName under folder and checks the canonical path still starts with the folder's
     * canonical path plus a separator, so a name such as "../a" in /data/files resolves to /data/a
     * and is rejected; null names and IO errors also give false.
     */
    private boolean isInsideFolder(File folder, String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return new File(folder, fileName).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // 查询附件列表，离线时直接读取本地缓存
    public void queryTempAttachList() throws JSONException {
        // Offline, attachments come straight from the local cache.
        if(!NetUtil.isNetworkAvailable(context)){
            queryFile();
        }else{
            final String sourceId = params.optString("sourceId");
            final String sourceType = params.optString("sourceType");
            final String billType = params.optString("billType");
            String url = Global.url_head+"/icop-file/file/list";
            RequestParams requestParams = new RequestParams(url);
            requestParams.addQueryStringParameter("id",sourceId);
            requestParams.addQueryStringParameter("billType",billType);
            requestParams.addQueryStringParameter("type",sourceType);
            XutilsTool.request(HttpMethod.GET,requestParams,10000,new StringCallBack(new StringListener() {
                @Override
                public void success(String result) {
                    try {
                        // A server list is merged into the cache and missing files are fetched
                        // before answering.
                        dealFileCache(result,sourceId,sourceType,billType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(String msg) {
                    callbackContext.error(msg);
                }
            }));
        }
    }

    public void dealFileCache(String result,String sourceId,String sourceType,String billType) throws JSONException {
        JSONObject json = new JSONObject(result);
        boolean success = json.optBoolean("success");
        if(success){
            String backDataString = json.optString("backData");
            // optString turns a JSON null backData into the text "null", which means no server
            // records, so the cache is returned as it stands.
            if("null".equals(backDataString)) {
                queryFile();
                return;
            }
            JSONArray backData = new JSONArray(backDataString);
            FileCacheDao fileCacheDao = GreenDaoManager.getInstance().getNewSession().getFileCacheDao();
            for(int i = 0;i<backData.length();i++){
                JSONObject obj = backData.getJSONObject(i);
                String gid = obj.optString("gid");
                String billId = obj.optString("billId");
                String fileName = obj.optString("fileName");
                String url = obj.optString("filePath");
                FileCache fileCache = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.Gid.eq(gid)).unique();
                // Unknown gids get new rows marked uploaded but with no local file yet; known rows
                // are retagged with this source and marked uploaded.
                if(fileCache == null){
                    fileCache  = new FileCache(gid,billId,sourceId,sourceType,billType,null,fileName,url,true);
                    fileCacheDao.insert(fileCache);
                }else{
                    fileCache.setSourceId(sourceId);
                    fileCache.setSourceType(sourceType);
                    fileCache.setBillType(billType);
                    fileCache.setIsUpload(true);
                    fileCacheDao.update(fileCache);
                }
            }
            // Downloads whatever the merge left without a local file, then answers from the cache.
            downloadType();
        }else{
            String backMsg = json.optString("backMsg");
            callbackContext.error(backMsg);
        }
    }

    public void downloadType() throws JSONException {
        String id = params.optString("sourceId");
        String type = params.optString("sourceType");
        String billType = params.optString("billType");
        final FileCacheDao fileCacheDao = GreenDaoManager.getInstance().getNewSession().getFileCacheDao();
        List<FileCache> fileCaches = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.SourceId.eq(id),FileCacheDao.Properties.SourceType.eq(type),FileCacheDao.Properties.BillType.eq(billType)).list();
        List<FileCache> downFileCaches = new ArrayList();
        for (int i = 0;i<fileCaches.size();i++) {
            FileCache fileCache = fileCaches.get(i);
            // Rows whose file already exists on disk are skipped; rows with no path or a missing
            // file are queued.
            if(fileCache!=null&&!TextUtils.isEmpty(fileCache.getFilePath())){
                File f = new File(fileCache.getFilePath());
                if(f.exists()) {
                    continue;
                }
            }
            downFileCaches.add(fileCache);
        }
        final int total = downFileCaches.size();
        if (total ==0) {
            queryFile();
        }else {
            count = 0;
            for(int i = 0;i<downFileCaches.size();i++) {
                final FileCache fileCache = downFileCaches.get(i);
                String url = Global.url_head +"/"+fileCache.getUrl();
                // Downloads go to the app's external files directory, created if absent.
                File parentFile = context.getExternalFilesDir("");
                if(!parentFile.exists()){
                    parentFile.mkdirs();
                }
                // Rejected names still count toward total, so isFinish can reach it; e.g. total 2
                // with one rejected: count 1, then the download's finish makes 2 and the cache is
                // returned.
                if(!isInsideFolder(parentFile, fileCache.getFileName())){
                    if(isFinish(total)){
                        queryFile();
                    }
                    continue;
                }
                XutilsTool.downloadUpload(context, url, parentFile.getAbsolutePath()+"/", fileCache.getFileName(), new FileListener() {
                    @Override
                    public void success(File file) {
                        // The cookie is cleared after every download, success or failure.
                        Global.cookie = null;
                        fileCache.setFilePath(file.getAbsolutePath());
                        // Saving the real path lets later calls skip this file.
                        fileCacheDao.insertOrReplace(fileCache);
                    }

                    @Override
                    public void fail(String msg) {
                        Global.cookie = null;
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        // Only the last finished download answers the page, from the refreshed
                        // cache.
                        if(isFinish(total)){
                            try {
                                queryFile();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    public void queryFile() throws JSONException {
        String id = params.optString("sourceId");
        String type = params.optString("sourceType");
        String billType = params.optString("billType");
        FileCacheDao fileCacheDao = GreenDaoManager.getInstance().getNewSession().getFileCacheDao();
        List<FileCache> fileCaches = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.SourceId.eq(id),FileCacheDao.Properties.SourceType.eq(type),FileCacheDao.Properties.BillType.eq(billType)).list();
        JSONArray backData = new JSONArray();
        for(int i=0;i<fileCaches.size();i++){
            FileCache fileCache = fileCaches.get(i);
            JSONObject obj = new JSONObject();
            obj.put("gid",fileCache.getGid());
            obj.put("sourceType",fileCache.getSourceType());
            obj.put("fileName",fileCache.getFileName());
            obj.put("filePath","file://"+fileCache.getFilePath());
            obj.put("sourceId",fileCache.getSourceId());
            obj.put("billId",fileCache.getBillId());
            obj.put("billType",fileCache.getBillType());
            backData.put(obj);
        }
        JSONObject result = new JSONObject();
        result.put("success",true);
        // org.json removes a key put with a null value, so backMsg is absent from the reply.
        result.put("backMsg",null);
        result.put("backData",backData);
        callbackContext.success(result);
    }

    // 查询附件详情，本地缺少路径的附件先从网络获取
    public void queryAttachDetail() {
        // ids is a comma-separated list of attachment gids inside params.
        String[] gids = params.optJSONObject("params").optString("ids").split(",");
        FileCacheDao fileCacheDao = GreenDaoManager.getInstance().getNewSession().getFileCacheDao();
        String queryIds = "";
        for (int i=0;i<gids.length;i++) {
            String gid = gids[i];
            FileCache fileCache = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.Gid.eq(gid)).unique();
            // Example: ids "g1,g2" with g1 cached with a path gives queryIds "g2,"; a non-empty
            // result means at least one id needs server data.
            if(fileCache==null||TextUtils.isEmpty(fileCache.getFilePath())){
                queryIds = queryIds + gid +",";
            }
        }
        if(!queryIds.equals("")) {
            http(new StringListener() {
                @Override
                public void success(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        boolean success = json.optBoolean("success");
                        if(success){
                            JSONArray backData = json.getJSONArray("backData");
                            FileCacheDao fileCacheDao = GreenDaoManager.getInstance().getNewSession().getFileCacheDao();
                            for(int i = 0;i<backData.length();i++){
                                JSONObject obj = backData.getJSONObject(i);
                                String gid = obj.optString("gid");
                                String billId = obj.optString("billId");
                                // The server's createId fills sourceId on the cached row.
                                String sourceId = obj.optString("createId");
                                String sourceType = obj.optString("sourceType");
                                String billType = obj.optString("billType");
                                String fileName = obj.optString("fileName");
                                String url = obj.optString("filePath");
                                FileCache fileCache = new FileCache(gid,billId,sourceId,sourceType,billType,null,fileName,url,true);
                                // insertOrReplace refreshes any earlier row for the same gid.
                                fileCacheDao.insertOrReplace(fileCache);
                            }
                            // Fetches files for rows that now exist but lack a local copy, then
                            // answers.
                            downloadIds();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(String msg) {
                    callbackContext.error(msg);
                }
            });
        }else{
            downloadIds();
        }
    }

    /**
     * Request helper driven by reqUrl, reqMethod and params of the current call; the caller's
     * listener gets the raw result or message, and failures are also recorded with the call's
     * params.
     */
    public void http(final StringListener stringListener) {
        final String reqUrl = params.optString("reqUrl");
        final String reqMethod = params.optString("reqMethod");
        final String reqHeader = params.optString("reqHeader");
        JSONObject object;
        try {
            object = params.getJSONObject("params");
        }catch (JSONException e){
            object = new JSONObject();
        }
        final String param = object.toString();
        RequestParams requestParams;
        // Only the lowercase "post" sends a JSON body; any other value sends GET with each
        // top-level key as a query parameter.
        if(reqMethod.equals("post")){
            requestParams = new RequestParams(reqUrl);
            requestParams.setAsJsonContent(true);
            requestParams.setBodyContent(param);
        }else{
            requestParams = new RequestParams(reqUrl);
            JSONObject json = null;
            try {
                json = new JSONObject(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Iterator<String> iterator = json.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                try {
                    String value = json.getString(key);
                    requestParams.addQueryStringParameter(key,value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        XutilsTool.request(reqMethod.equals("post")? HttpMethod.POST : HttpMethod.GET,requestParams,10000,new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                stringListener.success(result);
            }

            @Override
            public void fail(String msg) {
                stringListener.fail(msg);
                Util.writeError(new String[]{params.toString(),msg});
            }
        }));
    }

    public void downloadIds(){
        String[] gids = params.optJSONObject("params").optString("ids").split(",");
        // split drops trailing empty strings, so the array is empty only when ids is made only of
        // commas; an empty ids string gives one empty id.
        if(gids.length==0){
            returnData();
        }else{
            final FileCacheDao fileCacheDao = GreenDaoManager.getInstance().getNewSession().getFileCacheDao();
            List<FileCache> downFileCaches = new ArrayList();
            for (int i = 0;i<gids.length;i++) {
                String gid = gids[i];
                FileCache fileCache = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.Gid.eq(gid)).unique();
                if(fileCache!=null&&!TextUtils.isEmpty(fileCache.getFilePath())){
                    File f = new File(fileCache.getFilePath());
                    if(f.exists()) {
                        continue;
                    }
                }
                // Ids with no cached row are skipped, since there is no URL to fetch.
                if(fileCache!=null) {
                    downFileCaches.add(fileCache);
                }
            }
            final int total = downFileCaches.size();
            if (total ==0) {
                returnData();
            }else {
                count = 0;
                for(int i = 0;i<downFileCaches.size();i++) {
                    final FileCache fileCache = downFileCaches.get(i);
                    String url = Global.url_head +"/"+fileCache.getUrl();
                    File parentFile = context.getExternalFilesDir("");
                    if(!parentFile.exists()){
                        parentFile.mkdirs();
                    }
                    // A rejected name still advances the counter so the final reply is not lost.
                    if(!isInsideFolder(parentFile, fileCache.getFileName())){
                        if(isFinish(total)){
                            returnData();
                        }
                        continue;
                    }
                    XutilsTool.downloadUpload(context, url, parentFile.getAbsolutePath()+"/", fileCache.getFileName(), new FileListener() {
                        @Override
                        public void success(File file) {
                            Global.cookie = null;
                            fileCache.setFilePath(file.getAbsolutePath());
                            fileCacheDao.insertOrReplace(fileCache);
                        }

                        @Override
                        public void fail(String msg) {
                            Global.cookie = null;
                        }

                        @Override
                        public void finish() {
                            super.finish();
                            // The last download to finish answers through returnData.
                            if(isFinish(total)){
                                returnData();
                            }
                        }
                    });
                }
            }
        }
    }

    public void returnData(){
        try {
            FileCacheDao fileCacheDao = GreenDaoManager.getInstance().getNewSession().getFileCacheDao();
            String[] gids = params.optJSONObject("params").optString("ids").split(",");
            JSONArray backData = new JSONArray();
            for (int i = 0;i<gids.length;i++) {
                String gid = gids[i];
                FileCache fileCache = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.Gid.eq(gid)).unique();
                // Entries without a row or local path are left out of the reply, which keeps the
                // order of ids.
                if(fileCache!=null&&!TextUtils.isEmpty(fileCache.getFilePath())){
                }else{
                    continue;
                }
                JSONObject obj = new JSONObject();
                obj.put("gid",fileCache.getGid());
                obj.put("sourceType",fileCache.getSourceType());
                obj.put("fileName",fileCache.getFileName());
                obj.put("filePath","file://"+fileCache.getFilePath());
                obj.put("sourceId",fileCache.getSourceId());
                obj.put("billId",fileCache.getBillId());
                obj.put("billType",fileCache.getBillType());
                backData.put(obj);
            }
            JSONObject result = new JSONObject();
            result.put("success",true);
            result.put("backMsg",null);
            result.put("backData",backData);
            callbackContext.success(result);
        } catch (Exception e) {
        }
    }

    public void delAttach() throws JSONException {
        String gid = params.optString("gid");
        FileCacheDao fileCacheDao = GreenDaoManager.getInstance().getNewSession().getFileCacheDao();
        FileCache fileCache = fileCacheDao.queryBuilder().where(FileCacheDao.Properties.Gid.eq(gid)).unique();
        // The row found by gid is deleted, and success "1" is returned.
        fileCacheDao.delete(fileCache);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success","1");
        callbackContext.success(jsonObject);
    }
	// 删除单据数据：delSubmit为"0"时只删除本地暂存数据，否则走网络删除
    public void delBillData() throws JSONException {
        final String billId = params.optString("billId");
        String delSubmit = params.optString("delSubmit");
        BillCacheDao billCacheDao = GreenDaoManager.getInstance().getNewSession().getBillCacheDao();
        BillCache billCache = billCacheDao.queryBuilder().where(BillCacheDao.Properties.BillId.eq(billId)).unique();
        // "0" removes a local draft and its un-uploaded files, or errors when no draft exists; any
        // other value goes through the server delete.
        if(delSubmit.equals("0")){
            if(billCache != null) {
                billCacheDao.delete(billCache);
                delFile(billId);
                JSONObject obj = new JSONObject();
                obj.put("success","1");
                callbackContext.success(obj);
            }else{
                callbackContext.error("不允许删除已提交单据");
            }
        }else{
            deleteNetBill(billCache);
        }
    }

    public void deleteNetBill(final BillCache billCache) throws JSONException {
        final BillCacheDao billCacheDao = GreenDaoManager.getInstance().getNewSession().getBillCacheDao();
        // Offline, only the local row is removed; its attachment records are kept.
        if(!NetUtil.isNetworkAvailable(context)){
            if(billCache!=null) {
                billCacheDao.delete(billCache);
                JSONObject obj = new JSONObject();
                obj.put("success","1");
                callbackContext.success(obj);
            }else{
                callbackContext.error("不允许删除已提交单据");
            }
        }else{
            String reqUrl = params.optString("reqUrl");
            String reqMethod = params.optString("reqMethod");
            String reqHeader = params.optString("reqHeader");
            String param = params.optString("params");
            HttpCacheDao httpCacheDao = GreenDaoManager.getInstance().getNewSession().getHttpCacheDao();
            RequestParams requestParams = new RequestParams(reqUrl);
            // The request follows the same post-body or GET-query rules as http.
            if(reqMethod.equals("post")){
                requestParams.setAsJsonContent(true);
                requestParams.setBodyContent(param);
            }else{
                JSONObject json = new JSONObject(param);
                Iterator<String> iterator = json.keys();
                while(iterator.hasNext()){
                    String key = iterator.next();
                    try {
                        String value = json.getString(key);
                        requestParams.addQueryStringParameter(key,value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            XutilsTool.request(reqMethod.equals("post")? HttpMethod.POST : HttpMethod.GET,requestParams,10000,new StringCallBack(new StringListener() {
                @Override
                public void success(String result) {
                    // The server reply goes to the page first; then the local row and its
                    // un-uploaded files are dropped.
                    Util.callback(callbackContext,result);
                    if(billCache!=null) {
                        billCacheDao.delete(billCache);
                        delFile(billCache.getBillId());
                    }
                }

                @Override
                public void fail(String msg) {
                    // A fixed message is reported instead of the transport error.
                    callbackContext.error("获取数据异常");
                }
            }));
        }
    }
/***********************************外部并大聊接口代码扩展 end********************************************/

}
