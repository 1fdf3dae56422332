/*
 * Builds the personal "mine" screen. It picks one of two layouts by Global.json_name and sends
 * every row tap through a single onClick dispatcher, which opens activities, in-app web pages via
 * OpenApp, or confirmation dialogs. onResume reloads the name, organisation, department and avatar
 * from SP and Global each time the fragment comes back, because those can change in other screens.
 * Version status arrives later as an UpdateEvent: Util.checkVsion is called with flag 1 on
 * creation and flag 2 on a tap, and the subscriber updates the new-version marker either way.
 * Logout and cache clearing reset cookies, chat sessions, web cache and the local database.
 */
package com.galnovex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.easemob.chat.EMChatManager;
import com.tencent.smtt.sdk.QbSdk;
import com.galnovex.activity.About;
import com.galnovex.activity.MAConfigActivity;
import com.galnovex.activity.RecommendActivity;
import com.galnovex.activity.SafetyConfigActivity;
import com.galnovex.im.IMHelper;
import com.galnovex.im.event.UpdateEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.ui.ModifyPasswordActivity;
import com.galnovex.uap.ui.YYDialog;
import com.galnovex.uap.util.GreenDaoManager;
import com.galnovex.uap.util.LoginSsoUtil;
import com.galnovex.uap.util.LoginUtil;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.StringCallBack;
import com.galnovex.uap.util.StringListener;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.draveto.mobile.portal.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 我的模块
 */
@SuppressLint("ValidFragment")
public class YYFragment extends BaseFragment implements View.OnClickListener {


    /**
     * The host activity, captured in onCreateView. It is used to build intents and dialogs, and
     * onMessageEvent compares it by reference so that only update events for this activity are
     * handled.
     */
    private Activity context;

    View title;
    View user_layout;
    ImageView user_img;
    TextView name;
    TextView org_name;
    TextView dept_name;

    View modifypsw_layout;
    View config_layout;
    View safety_layout;

    View feedback_layout;
    View about_layout;
    View recommend_layout;
    View version_layout;
    View quit;
    View userbind_layout;
    View unbind_wx_layout;
    View clearweb_layout;
    View new_version;

    /**
     * Drawable id of the placeholder avatar, chosen together with the layout so the fallback
     * matches the active skin. It serves as the Glide error image and as the image when no photo
     * URL is stored.
     */
    int photo_default;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view;
        // Only the three yy-family names select the yy layout. Any other json_name, including
        // "ixc", gets ixc_mine. initView repeats the same test to decide how to reserve status-bar
        // space.
        if (Global.json_name.equals("yy")||Global.json_name.equals("yyjz")||Global.json_name.equals("yyjzy")){
            view = inflater.inflate(R.layout.yy, null);
            photo_default = R.drawable.yy_photo_default;
        }else{
            view = inflater.inflate(R.layout.ixc_mine, null);
            photo_default = R.drawable.photo_default;
        }
        initView(view);
        setListener();
        // Flag 1 marks the automatic check. The resulting UpdateEvent only shows or hides the
        // new-version marker and never shows the "already latest" notice, which is tied to flag 2.
        Util.checkVsion(context, 1);
        return view;
    }


    private void test() {
    }

    @Override
    public void onResume() {
        super.onResume();
        //若用户改变了头像、昵称、账号名，在个人设置中设定后需要相应刷新

        String nick = SP
                .readString("name");
        name.setText(nick);
        org_name.setText(Global.org_name);
        dept_name.setText(Global.dept_name);

        // The empty-string default means a missing key and an empty stored value both take the
        // placeholder branch, so no network load is started.
        String photourl = SP
                .readString(
                        "photourl", "");
        if (photourl!=null&&!photourl.equals("")){
            // Glide decodes the URL as a bitmap. The anonymous target overrides setResource so the
            // bitmap is wrapped in a circular RoundedBitmapDrawable and set as the view
            // background. If loading fails, the error drawable photo_default is used.
            Glide.with(getActivity())
                    .load(photourl)
                    .asBitmap()
                    .error(photo_default)
                    .into(new BitmapImageViewTarget(user_img) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getActivity()
                                    .getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            user_img.setBackground(circularBitmapDrawable);
                        }

                    });
        }else{
            user_img
                    .setImageResource(photo_default);
        }
        test();

    }

    // 初始化控件
    protected void initView(View view) {
        // The title id is taken from the com.baiiu.filter R class rather than the app's own R.
        title = view.findViewById(com.baiiu.filter.R.id.title);
        user_layout = view.findViewById(R.id.user_layout);
        user_img = (ImageView) view.findViewById(R.id.user_img);
        name = (TextView) view.findViewById(R.id.name);
        org_name = (TextView) view.findViewById(R.id.org_name);
        dept_name = (TextView) view.findViewById(R.id.dept_name);
        modifypsw_layout = view.findViewById(R.id.modifypsw_layout);
        config_layout = view.findViewById(R.id.config_layout);
        feedback_layout = view.findViewById(R.id.feedback_layout);
        version_layout = view.findViewById(R.id.version_layout);
        recommend_layout = view.findViewById(R.id.recommend_layout);
        about_layout = view.findViewById(R.id.about_layout);
        userbind_layout = view.findViewById(R.id.userbind_layout);
        unbind_wx_layout = view.findViewById(R.id.unbind_wx_layout);
        clearweb_layout = view.findViewById(R.id.clearweb_layout);
        new_version = view.findViewById(R.id.version_flag);
        quit = view.findViewById(R.id.quit);
        safety_layout = view.findViewById(R.id.safety_layout);
        // For ixc the user-bind row is hidden. setListener still attaches a listener, but a GONE
        // view receives no taps.
        if (Global.json_name.equals("ixc")) {
            userbind_layout.setVisibility(View.GONE);
        }
        // The yy layouts push the user header below the status bar with top padding. The other
        // layout instead sizes the title view to exactly the status bar height as a spacer. For
        // example, a statusBarHeight of 72 px gives a title 72 px tall.
        if (Global.json_name.equals("yy")||Global.json_name.equals("yyjz")||Global.json_name.equals("yyjzy")){
            user_layout.setPadding(0,  Global.statusBarHeight,0,0);
        }else{
            ViewGroup.LayoutParams params = title.getLayoutParams();
            params.height = Global.statusBarHeight;
            title.setLayoutParams(params);
        }


    }

    //设置监听事件
    private void setListener() {
        user_layout.setOnClickListener(this);
        modifypsw_layout.setOnClickListener(this);
        config_layout.setOnClickListener(this);
        feedback_layout.setOnClickListener(this);
        version_layout.setOnClickListener(this);
        recommend_layout.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        quit.setOnClickListener(this);
        userbind_layout.setOnClickListener(this);
        safety_layout.setOnClickListener(this);
        clearweb_layout.setOnClickListener(this);
        unbind_wx_layout.setOnClickListener(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateEvent event) {
        // Reference comparison, so an event raised by a check started from a different activity is
        // ignored here.
        if (context == event.getContext()) {
            if (event.isError()) {
                Util.notice(getActivity(), "检测版本异常");
            } else {
                if (!event
                        .isNeed_update()) {
                    new_version.setVisibility(View.INVISIBLE);
                    // Flag 2 comes from the version row tap, so only a manual check tells the user
                    // the app is already up to date.
                    if (2 == event
                            .getFlag()) {
                        Util.notice(getActivity(), "当前已是最新版本");
                    }
                } else {
                    new_version.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds the personal-info page URL. The default points under url_head. If Global.PsninfoUrl
     * is set, LoginSsoUtil.combin joins "code=<stored user code>" onto it instead, and the result
     * opens as the addressNew app with nav "1".
     */
    public void openUserDetail() {
        String code = SP
                .readString("emmusercode");
        String weburl = Global.url_head + "/maservlet/html/addressnew/index.html?#/myinfo/myinfo";
        if (!TextUtils.isEmpty(Global.PsninfoUrl)) {
            String expand = "code=" + code;
            weburl = LoginSsoUtil.combin(
                    Global.PsninfoUrl, expand);
        }
        App app = new App();
        app.setWeburl(weburl);
        app.setNav("1");
        app.setApplicationId("addressNew");
        app.setTitle("个人信息");
        OpenApp.openApp(getActivity(), app);
    }

    @Override
    public void onClick(View v) {
        // Views are matched one by one with equals; a view not listed here does nothing. For ixc,
        // tapping the user header is ignored.
        if (v.equals(user_layout)) {

            if (!Global.json_name
                    .equals("ixc")) {
                openUserDetail();
            }
        } else if (v.equals(unbind_wx_layout)) {
            // An empty or null Global.openid means no WeChat binding. The user only gets a notice,
            // and no dialog or request is made.
            if (TextUtils
                    .isEmpty(Global.openid)) {
                Util.notice(getActivity(),
                        "您还没有绑定微信");
            } else {
                noticeUnbundWx();
            }
        } else if (v.equals(modifypsw_layout)) {
            startActivity(new Intent(
                    context,
                    ModifyPasswordActivity.class));
        } else if (v.equals(config_layout)) {
            Intent intent = new Intent(
                    context,
                    MAConfigActivity.class);
            startActivity(intent);
        } else if (v
                .equals(feedback_layout)) {
            // The suggestion page URL is set as both the local and the web URL, and
            // setNetUrl(true) marks it as a network page.
            String weburl = Global.url_head +
                    "/icop-ydyy-mobile/#/suggest";
            App app = new App();
            app.setLocalUrl(weburl);
            app.setNetUrl(true);
            app.setWeburl(weburl);
            app.setApplicationId("question");
            app.setNav("1");
            app.setTitle("问题反馈");
            OpenApp.openApp(
                    context, app);
        } else if (v
                .equals(version_layout)) {
            // Flag 2 makes the UpdateEvent subscriber also report when no update is needed.
            Util.checkVsion(context, 2);
        } else if (v.equals(safety_layout)) {
            startActivity(new Intent(context, SafetyConfigActivity.class));
        } else if (v
                .equals(recommend_layout)) {
            startActivity(new Intent(context, RecommendActivity.class));
        } else if (v
                .equals(about_layout)) {
            startActivity(new Intent(context, About.class));
        } else if (v
                .equals(userbind_layout)) {
            App app = new App();
            app.setApplicationId("userbind");
            app.setWeburl(Global.userbind);
            app.setNav("1");
            OpenApp.openApp(
                    getContext(),
                    app);
        } else if (v.equals(quit)) {
            quit();
        } else if (v.equals(clearweb_layout)) {
            noticeClearDialog();
        }

    }

    //解除绑定微信
    public void unbindWx() {
        // Sends a GET with userCode and thirdType=wechat and a 10000 ms timeout. When the response
        // code is "success", the stored openid and Global.openid are both cleared, so a later tap
        // on the unbind row shows the not-bound notice. The server's msg is shown whatever the
        // code. A body that is not JSON is only printed, and the fail callback does nothing.
        String url = Global.url_head + "/icop-usercenter-web/usercenter/unbind/thirdParty";
        RequestParams parmars = new RequestParams(url);
        parmars.addQueryStringParameter("userCode", SP.readString("emmusercode"));
        parmars.addQueryStringParameter("thirdType", "wechat");
        XutilsTool.request(HttpMethod.GET, parmars, 10000, new StringCallBack(new StringListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optString("code").equals("success")) {
                        SP.clear("openid");
                        Global.openid = null;
                    }
                    String msg = json.optString("msg");
                    Util.notice(getActivity(), msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String msg) {

            }
        }));
    }

    /**
     * Builds the problems page with the user code in the query part, before the hash route, and
     * opens it with SSO type "0".
     */
    public void feedback() {
        String code = SP
                .readString("emmusercode");
        String weburl = Global.url_head + "/maservlet/html/problems/index.html?code=" + code + "#/home";
        App app = new App();
        app.setWeburl(weburl);
        app.setNav("1");
        app.setSso_type("0");
        OpenApp.openApp(context,
                app);
    }

    //退出登录
    public void quit() {
        // Cookies are cleared first. MA logout, IM helper reset and chat logout each sit in their
        // own try so that an exception in one step does not stop the later ones. Util.goLogin then
        // runs on a new thread.
        Util.clearCookie(context);
        try {
            LoginUtil.logoutMa(context); //调用MA的退出登录
        } catch (Exception e1) {
        }
        try {
            IMHelper.getInstance().reset();
        } catch (Exception e1) {
        }
        try {
            EMChatManager.getInstance().logout(true);
        } catch (Exception e1) {
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                Util.goLogin(getActivity());
            }
        }).start();
    }

    public void noticeClearDialog() {
        View window = LayoutInflater.from(
                context).inflate(
                R.layout.notice_download_dialog, null);
        // The width is 200 dp converted to pixels. -2 is the ViewGroup.LayoutParams WRAP_CONTENT
        // value, so the height fits the content.
        final YYDialog clear_dialog = new YYDialog(context,
                window, Util.dip2px(200.0f), -2, true);
        clear_dialog.show();
        TextView cancel = (TextView) window
                .findViewById(R.id.cancel);
        TextView sure = (TextView) window
                .findViewById(R.id.sure);
        TextView notice = (TextView) window.findViewById(R.id.notice);
        notice.setText("确定清除缓存吗？");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clear_dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming clears the QbSdk web view cache, then calls GreenDaoManager's
                // deleSQL, and only then closes the dialog.
                QbSdk.clearAllWebViewCache(context, true);
                GreenDaoManager.getInstance().deleSQL();
                clear_dialog.dismiss();
            }
        });
    }


    public void noticeUnbundWx() {
        View window = LayoutInflater.from(
                context).inflate(
                R.layout.notice_download_dialog, null);
        // Reuses the clear-cache dialog layout and only relabels the notice and both buttons.
        final YYDialog unbind_dialog = new YYDialog(context,
                window, Util.dip2px(200.0f), -2, true);
        unbind_dialog.show();
        TextView cancel = (TextView) window
                .findViewById(R.id.cancel);
        TextView sure = (TextView) window
                .findViewById(R.id.sure);
        TextView notice = (TextView) window.findViewById(R.id.notice);
        notice.setText("您是否要解绑微信");
        sure.setText("解绑微信");
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                unbind_dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before unbindWx starts the request. The reply arrives
                // later as a notice with the server message.
                unbind_dialog.dismiss();
                unbindWx();
            }
        });
    }

}
