/*
 * Runs SMS-code login: the user enters a phone number and the text from a captcha image, requests
 * an SMS code, then submits that code to sign in. Clicks are routed through onClick. The code
 * request goes through sendCode, whose Timer posts CodeEvent each second so the countdown is drawn
 * on the main thread. The login button goes through loginMa and doLoginMa, which store the user
 * data in Global and SP, then through setIm, loginIm, getAppsOther and dealOtherApps. Offline
 * packages are downloaded there, and startMain finally hands over to startHome once none is
 * pending. The uuid, phone and code fields carry state between these steps, and isBackground
 * suppresses every UI hand-off.
 */
package com.galnovex.uap.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.event.ModifyPasswordEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovex.activity.BaseActivity;
import com.galnovex.activity.FindPasswordActivity;
import com.galnovex.activity.LoadingActivity;
import com.galnovex.im.IMHelper;
import com.galnovex.im.event.CodeEvent;
import com.galnovex.im.event.NoticeDialogEvent;
import com.galnovex.im.event.WaitEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.ui.YYDialog;
import com.galnovex.uap.ui.YYWarn;
import com.galnovex.uap.util.CodeUtil;
import com.galnovex.uap.util.EventUtil;
import com.galnovex.uap.util.FileListener;
import com.galnovex.uap.util.LoginMaListener;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.SendCodeListener;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.UIImplements;
import com.galnovex.uap.util.UnZipListerner;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.galnovex.uap.util.ZipUtil;
import com.draveto.mobile.portal.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 登陆界面
 */
public class CodeLogin extends BaseActivity implements View.OnClickListener{
    EditText phone_et;
    /**
     * Holds the SMS code that the user types.
     */
    EditText coed_et;
    /**
     * Holds the user's reading of the captcha image.
     */
    EditText codes_et;
    /**
     * Acts both as the "request code" button and as the countdown label; it is disabled while the
     * countdown runs.
     */
    TextView time_tv;
    Button btn;
    ImageView codes_img;
    String code;
    /**
     * Set only when a code is requested, so login uses the number from the last request, not the
     * field's current text.
     */
    String phone;
    /**
     * Seconds left in the countdown; decremented on the Timer thread and read on the main thread.
     */
    int time_s;
    Timer timer;
    View title_layout;
    /**
     * Regenerated on every captcha load and sent with the SMS request, so it ties the request to
     * the image shown.
     */
    String uuid;
    private YYDialog progressDlg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_login);
        initView();
        setListener();
        progressDlg = new YYDialog(this, null);
        // The first captcha load also creates the first uuid, which sendCode needs.
        setCodesImage();
    }

    private void initView() {
        // The title bar id is taken from the me.kareluo.imaging R class rather than the app's own
        // R.
        title_layout=findViewById(me.kareluo.imaging.R.id.title_layout);
        phone_et=(EditText)findViewById(R.id.phone_et);
        coed_et=(EditText)findViewById(R.id.coed_et);
        time_tv=(TextView)findViewById(R.id.time_tv);
        btn=(Button)findViewById(R.id.btnLogin);
        codes_et=(EditText)findViewById(R.id.codes_et);
        codes_img=(ImageView)findViewById(R.id.codes_img);
    }

    private void setListener() {
        title_layout.setOnClickListener(this);
        btn.setOnClickListener(this);
        time_tv.setOnClickListener(this);
        codes_img.setOnClickListener(this);
    }


    /**
     * The foreground login path: it passes isBackground false and no listener, so the result only
     * shows in this screen.
     */
    private void startToLoad() {
        progressDlg.setContent("登录中...");
        progressDlg.show();
        loginMa(false,null);
    }

    /**
     * Wrapped in runOnUiThread so it can be called from network, IM and unzip callbacks alike; it
     * opens LoadingActivity with an empty offline-resource list.
     */
    private void startHome(final boolean isBackground){
        if(!isBackground){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDlg.dismiss();
                    Intent intent = new Intent(CodeLogin.this, LoadingActivity.class);
                    intent.putExtra("offlineResources", new ArrayList<App>());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 初始化IM
     */
    private void setIm(final boolean isBackground){
        // Posts an empty JSON "params" body; a reply with flag "0" carries the IM server and the
        // keys.
        String url = Global.url_head+"/maservlet/IM/getImInfo";
        RequestParams parmars=new RequestParams(url);
        JSONObject paramas=new JSONObject();
        parmars.addBodyParameter("params", paramas.toString());
        XutilsTool.request(HttpMethod.POST,parmars,10000,new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject responseStr =new JSONObject(result);
                    String desc = responseStr.optString("desc");
                    String flag = responseStr.optString("flag");
                    if(flag.equals("0")){
                        JSONObject data = new JSONObject(responseStr.optString("data"));
                        String imserver = data.optString("imserver");
                        String appkey = data.optString("appkey");
                        String etpkey = data.optString("etpkey");
                        SP.writeBase("imserver",imserver);
                        // The app key is composed as etpkey#appkey; for example, etpkey "a" and
                        // appkey "b" give "a#b".
                        EMChat.getInstance().setAppkey(etpkey+"#"+appkey);
                        // The helper is initialised after the key is set and before loginIm, which
                        // needs the configured SDK.
                        IMHelper.getInstance().init(getApplication());
                        loginIm(isBackground);
                    }else{
                        // A server-side refusal skips the IM login and the app list and goes
                        // straight home.
                        progressDlg.dismiss();
                        Toast.makeText(CodeLogin.this,desc,Toast.LENGTH_SHORT).show();
                        startHome(isBackground);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    startHome(isBackground);
                }
            }

            @Override
            public void fail(String msg) {
                Toast.makeText(CodeLogin.this,"网络请求错误,初始化IM异常",Toast.LENGTH_SHORT).show();
                startHome(isBackground);
            }
        }));
    }
    /**
     * 登录IM
     */
    private void loginIm(final boolean isBackground){
        // Uses the "emmusercode" that doLoginMa wrote, plus the shared Global.imPw.
        String emmUser = SP.readString("emmusercode");
        EMChatManager.getInstance().login(emmUser, Global.imPw, new EMCallBack() {

            @Override
            public void onSuccess() {

                Log.i("login","easemob onSuccess");
                EMChatManager.getInstance().loadAllConversations();
                EMGroupManager.getInstance().loadAllGroups();
                // Both onSuccess and onError continue to getAppsOther, so an IM failure never
                // blocks login; only Global.onLineIM differs.
                if(!isBackground){
                    getAppsOther();
                }
                Global.onLineIM = true;
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(final int i, final String s) {

                Global.onLineIM = false;
                if(!isBackground){
                    getAppsOther();
                }
            }


        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodeEvent event) {
        // Several instances may subscribe, so only events this activity posted are handled.
        if(event.getContext()==this){
            if(time_s>0){
                time_tv.setText(time_s+"秒后重新获取");
            }else{
                time_tv.setEnabled(true);
                setCodesImage();
                time_tv.setText("重新获取验证码");
                if(timer!=null){
                    timer.cancel();
                    timer=null;
                }
            }
        }
    }
    /**
     * 获取短信验证码
     */
    private void sendCode() {
        // The phone length was already checked by onClick; the captcha text must be non-empty.
        String codes = codes_et.getText().toString().trim();
        if(TextUtils.isEmpty(codes)){
            Util.notice(this,"请输入图片中的验证码");
            return ;
        }
        CodeUtil.sendCode(this, phone,codes, uuid,new SendCodeListener() {

            @Override
            public void success(String result) {

                try {
                    JSONObject obj = new JSONObject(result);
                    String flag = obj.getString("flag");
                    // Flag "0" means the SMS was sent, so the 60-second countdown starts.
                    if(flag.equals("0")){
                        time_tv.setEnabled(false);
                        time_s=60;
                        time_tv.setText(time_s+"秒后重新获取");
                        // Kept in a final local so the task can cancel its own Timer even if the
                        // field changes.
                        final Timer codeTimer = new Timer();
                        timer = codeTimer;
                        codeTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                time_s--;
                                // Trace: 60 ticks bring time_s to 0, and that event makes the
                                // handler cancel the timer; if a 61st tick still fires, it sees -1
                                // and cancels itself.
                                if(time_s<0){
                                    codeTimer.cancel();
                                }else{
                                    EventBus.getDefault().post(new CodeEvent(CodeLogin.this));
                                }

                            }
                        }, 1000, 1000);
                    }else{
                        time_tv.setText("重新获取验证码");
                        String desc = obj.optString("desc");
                        // The dialog event is posted after a 50 ms delay.
                        EventUtil.delayPost(new NoticeDialogEvent(CodeLogin.this,desc),50);
                    }

                } catch (JSONException e) {
                    time_tv.setText("重新获取验证码");
                    EventUtil.delayPost(new NoticeDialogEvent(CodeLogin.this,"获取验证码失败"),50);

                }
            }

            @Override
            public void fail() {
                time_tv.setText("重新获取验证码");
                EventUtil.delayPost(new NoticeDialogEvent(CodeLogin.this,"获取验证码失败"),50);
            }
        });
    }

    /**
     * 手机登录
     */
    private void loginMa(final boolean isBackground,final LoginMaListener loginMaListener) {
        // Sends the phone as username and the SMS code as password, with flag "2".
        String url = Global.url_head+"/maservlet/login/loginEncode";
        RequestParams parmars=new RequestParams(url);
        JSONObject paramas=new JSONObject();
        try {
            paramas.put("username",phone);
            // The password is the Base64 encoding of Global.COMMON_PSW_STR followed by the SMS
            // code.
            paramas.put("password",new String(Base64.encodeBase64((Global.COMMON_PSW_STR + code).getBytes()))    );
            paramas.put("flag","2");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parmars.addBodyParameter("params", paramas.toString());
        XutilsTool.request(HttpMethod.POST,parmars,10000,new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                // doLoginMa handles every UI outcome first; the flag check below only decides
                // which listener callback fires.
                doLoginMa(result,isBackground);
                boolean isLoginOk = false;
                try {
                    // An unparsable body leaves isLoginOk false.
                    isLoginOk = new JSONObject(result).optString("flag").equals("0");
                } catch (JSONException e) {
                }
                if(!isLoginOk){
                    if(loginMaListener!=null){
                        loginMaListener.fail();
                    }
                    return;
                }
                // Global.onLineLogin is set only after a flag-"0" reply.
                Global.onLineLogin = true;
                if(loginMaListener!=null){
                    loginMaListener.success();
                }
            }

            @Override
            public void fail(String msg) {
                progressDlg.dismiss();
                Util.notice(CodeLogin.this,"登陆失败,请稍后再试");
                if(loginMaListener!=null){
                    loginMaListener.fail();
                }
            }

            @Override
            public void noNet() {
                // With no network the listener is told of failure and the dialog closes.
                if(loginMaListener!=null){
                    loginMaListener.fail();
                }
                String s = (String) SP.readObject("MA_DATA","");
                progressDlg.dismiss();
            }
        }));
    }

    public void getAppsOther(){
        // On success the body is parsed and cached under "OTHERAPP"; with no network that cached
        // copy is used instead, and any other failure goes straight home.
        String url = Global.url_head+"/maservlet/app/appsOther";
        RequestParams parmars=new RequestParams(url);
        XutilsTool.request(HttpMethod.GET,parmars,10000,new StringCallBack(new StringListener() {
            @Override
            public void success(String data) {
                dealOtherApps(data);
                SP.writeBase("OTHERAPP",data);
            }
            @Override
            public void fail(String msg) {
                startHome(false);
            }

            @Override
            public void noNet() {
                String result = SP.readString("OTHERAPP");
                dealOtherApps(result);
            }
        }));
    }

    /**
     * Only data.code "1" replaces Global.otherApps. Apps with access_type "2" or "3" are compared
     * with the version stored under their project name, and a mismatch shows the wait indicator
     * and starts a download.
     */
    private void dealOtherApps(String result){
        try {
            JSONObject responseStr = new JSONObject(result);
            JSONObject data = responseStr.getJSONObject("data");
            String flag = data.getString("code");
            if (flag.equals("1")) {
                Global.otherApps.clear();
                String array = data.getString("apps");
                Global.otherApps = new Gson().fromJson(array,new TypeToken<List<App>>() {}.getType());
                for (App app:Global.otherApps){
                    String access_type = app.getAccess_type();
                    String appid = app.getApplicationId();
                    String webversion = app.getWebversion();
                    if(access_type.equals("2") ||access_type.equals("3")){
                        String version = SP.readString(app.getApp_projectname());
                        if(!version.equals(webversion)){
                            EventBus.getDefault().post(new WaitEvent(this,true));
                            download(app);
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any parse error is swallowed, so startMain still runs and navigation continues.
            e.printStackTrace();
        }

        // Each download marks its app "0" before returning, so this call returns early while any
        // download is pending; the last completion then triggers navigation.
        startMain();
    }

    private void startMain(){
        boolean isComplete = true;
        for (App temp:Global.otherApps){
            // "0" marks a download still in progress; "1" and "-1" both count as finished.
            if(temp.getDownload_result().equals("0")) {
                return;
            }
        }
        if(isComplete){
            EventBus.getDefault().post(new WaitEvent(this,false));
            startHome(false);
        }
    }

    private void download(final  App app){
        String offline_url = app.getOffline_url();
        // The file name is the text after the last '/', for example ".../pkg/web.zip" gives
        // "web.zip"; with no '/', index 0 keeps the whole URL.
        int position = offline_url.lastIndexOf("/")+1;
        final String fileName = offline_url.substring(position);
        app.setDownload_result("0");
        XutilsTool.downloadUpload(this, offline_url, null, fileName, new FileListener() {
            @Override
            public void success(final File file) {
                String targetPath = Global.html_path+app.getApp_projectname()+"/";
                // A project name whose canonical target lies outside html_path, such as "../x", is
                // rejected, and the zip is deleted without extracting.
                if(!isInsideFolder(new File(Global.html_path), new File(targetPath))){
                    app.setDownload_result("-1");
                    file.delete();
                    startMain();
                    return;
                }
                ZipUtil. upZipFile(file.getAbsolutePath(), targetPath, new UnZipListerner(){
                    @Override
                    public void success() {
                        // Storing webversion under the project name makes the next login skip this
                        // app while the versions match.
                        app.setDownload_result("1");
                        File deletefile=new File(file.getAbsolutePath());
                        deletefile.delete();
                        SP.writeBase(app.getApp_projectname(), app.getWebversion());
                        startMain();
                    }

                    @Override
                    public void fail() {
                        // Every failure path still calls startMain, so one bad package cannot
                        // stall navigation.
                        app.setDownload_result("-1");
                        startMain();
                    }
                });
            }

            @Override
            public void fail(String msg) {
                app.setDownload_result("-1");
                startMain();
            }
        });
    }

    /**
     * Canonical paths resolve "..", and the appended separator stops "/a/html2" from matching base
     * "/a/html". An IOException counts as outside.
     */
    private boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        if(view.equals(title_layout)){
            finish();
        }else if(view.equals(time_tv)){
            // The number is taken untrimmed and must be exactly 11 characters; its content is not
            // checked.
            phone = phone_et.getText().toString();
            if(11==phone.length()){
                sendCode();
            }else{
                Toast.makeText(this,"手机号不正确", Toast.LENGTH_SHORT).show();
            }
        }else if(view.equals(btn)){
            code = coed_et.getText().toString().trim();
            // An empty SMS code is ignored silently.
            if(!TextUtils.isEmpty(code)){
                startToLoad();
            }
        }else if(view.equals(codes_img)){
            setCodesImage();
        }
    }

    private void doLoginMa(final String result, final boolean isBackground) {
        JSONObject responseStr;
        try {
            responseStr = new JSONObject(result);
            try{
                // getString throws when "code" is absent; the empty catch then falls through to
                // normal flag handling.
                String code = responseStr.getString("code");
                // Code "401" means the default password must be changed: the dialog closes and
                // login stops here.
                if(code.equals("401")){
                    progressDlg.dismiss();
                    final String mobile=responseStr.getString("mobile");
                    if(TextUtils.isEmpty(mobile)){
                        Util.notice(this,"未关联手机号，无法修改，请联系管理员！");
                        return;
                    }
                    final String usercode=responseStr.getString("usercode");
                    // After 50 ms a warning is shown; confirming it opens FindPasswordActivity
                    // with the mobile, a title and the user code.
                    Util.delayUI(this, 50, new UIImplements() {
                        @Override
                        public void deal() {
                            new YYWarn(CodeLogin.this, "请修改默认密码!", "好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent=new Intent(CodeLogin.this, FindPasswordActivity.class);
                                    intent.putExtra("phone", mobile);
                                    intent.putExtra("title","修改密码");
                                    intent.putExtra("userCode",usercode);
                                    startActivity(intent);
                                }
                            }).show();
                        }
                    });
                    return;
                }
            }catch (Exception e){}
            String desc = responseStr.optString("desc");
            String flag = responseStr.optString("flag");
            if (!flag.equals("0")) {
                progressDlg.dismiss();
                Util.notice(CodeLogin.this,desc);
                return;
            }
            // "data" arrives as a nested JSON string and is parsed again.
            JSONObject data=new JSONObject(responseStr.optString("data"));
            Global.clod_url = data.optString("ybycloud");
            Global.selfHelp_url = data.optString("selfHelp_url");
            Global.PsninfoUrl = data.optString("psninfo");
            Global.taskcenter = data.optString("taskcenter");
            Global.cscecoa = data.optString("cscecoa");
            Global.cscecmail = data.optString("cscecmail");
            Global.dudu = data.optString("dudu");
            Global.token = data.optString("token");
            Global.userbind = data.optString("userbind");
            Global.org_name = data.optString("org_name");
            Global.org_id = data.optString("org_id");
            Global.dept_name = data.optString("dept_name");
            String photourl = data.optString("photourl");
            String name = data.optString("name");
            String usercode = data.optString("usercode");
            String userid = data.optString("userid");
            String ext = data.optString("ext");

            // Reads ext.data.authority and ext.data.company; a missing level throws and is
            // ignored, leaving the later company fields at their previous values.
            try {
                JSONObject ext1 = data.optJSONObject("ext");
                JSONObject data1 = ext1.optJSONObject("data");
                JSONObject authority = data1.optJSONObject("authority");
                Global.companyToken = authority.optString("token");
                JSONObject company= data1.optJSONObject("company");
                Global.companyId = company.optString("id");
                Global.companyName = company.optString("companyName");
                Global.companyCode = company.optString("companyCode");
                Global.companyType = company.optString("companyType");
                Global.authority = data1.optString("authentication");
            }catch (Exception e){

            }

            Global.icopurl = data.optString("icopurl");
            // When "icopurl" is missing or empty it falls back to the server root.
            if(TextUtils.isEmpty(Global.icopurl)){
                Global.icopurl = Global.url_head;
            }

            SP.writeBase("name", name);
            SP.writeBase("photourl", photourl);
            // loginIm reads this value as the IM account.
            SP.writeBase("emmusercode", usercode);
            SP.writeBase("userid", userid);
            SP.writeBase("ext", ext);

            Global.sso_url = Global.url_head+"/maservlet/ssoLogin/validate";
            Global.sso_ext = ext;
            Global.sso_code = usercode;
            Global.sso_userid = userid;

            String appstore = data.optString("appstore");
            if(!TextUtils.isEmpty(appstore)){
                // The app-store link gets the app id appended, for example "s" and id "7" give
                // "s/7".
                Global.appstore = appstore+"/"+Global.appid;
            }
            File file = new File(Global.download_path+"qr.jpg");
            file.delete();
            // Per-user preferences are named by user id; for example, userid "42" gives
            // "UAPHomeConfigure42".
            SP.user_sp = getSharedPreferences("UAPHomeConfigure" + userid, 0);
            SP.user_edit = SP.user_sp.edit();
            // "1", or a missing status, continues to IM. "3" warns and then continues. "0" stops
            // with a notice. "2" stops and posts a ModifyPasswordEvent after 10 ms.
            if(data.has("loginStatus")){
                String loginStatus=data.optString("loginStatus");
                if(loginStatus.equals("0")){
                    progressDlg.dismiss();
                    Util.notice(this,"验证失败");
                }else if(loginStatus.equals("1")){
                    setIm(isBackground);
                }else if(loginStatus.equals("2")){
                    progressDlg.dismiss();
                    EventUtil.delayPost(new ModifyPasswordEvent(), 10);
                }else if(loginStatus.equals("3")){
                    Util.notice(this,"验证失败");
                    setIm(isBackground);
                }
            }else{
                setIm(isBackground);
            }
        } catch (JSONException e) {
            // A malformed body or data string ends the login with a generic notice.
            e.printStackTrace();
            progressDlg.dismiss();
            Util.notice(CodeLogin.this,"登陆失败,请稍后再试");
        }

    }
    /**
     * 设置验证码图片
     */
    private void setCodesImage() {
        // The random uuid is sent as the ts parameter, so each refresh fetches a new image; it is
        // the only link the client keeps between the shown image and the later sendCode call.
        uuid=UUID.randomUUID().toString();
        String codesUrl = Global.url_head+"/icop-saas-message-center/images/getValiImage?ts="+uuid;
        XutilsTool.setUrlImage(codes_img, codesUrl);
    }
}
