/*
 * Settings screen that shows the signed-in user's name and avatar, sends taps on its rows to other
 * screens, web pages or actions, and runs the app-update flow. Update handling is driven by
 * events. Util.checkVsion is called with 1 on create and resume, and with 2 from the version row.
 * The UpdateEvent handler then either toggles the new-version marker or, for flag 2, opens the
 * update prompt. Confirming the prompt posts an UpdatingEvent, whose handler opens the progress
 * dialog and starts DownloadUtil; UpdateProgressEvent then feeds that dialog's bar. Because
 * download_dialog is shared by the prompt and the progress dialog, the handlers always act on
 * whichever was built last.
 */
package com.galnovex.uap.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.event.UpdatingEvent;
import com.tencent.smtt.sdk.QbSdk;
import com.galnovex.activity.BaseActivity;
import com.galnovex.activity.MAConfigActivity;
import com.galnovex.im.IMHelper;
import com.galnovex.im.event.UpdateEvent;
import com.galnovex.im.event.UpdateProgressEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.util.DownloadUtil;
import com.galnovex.uap.util.EventUtil;
import com.galnovex.uap.util.GreenDaoManager;
import com.galnovex.uap.util.LoginUtil;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetActivity extends BaseActivity implements OnClickListener {
    /**
     * Holds whichever dialog was created most recently: the prompt from noticeUpdate or the
     * progress dialog from ShowDownLoadDialog. Close buttons, confirm and progress events all
     * dismiss through this one reference.
     */
    private Dialog download_dialog;

    boolean isCancel;

    AlertDialog download_progress_dialog;
    /**
     * Download address copied from the last flag-2 UpdateEvent. ShowDownLoadDialog passes it to
     * DownloadUtil, so it must be set before an UpdatingEvent for this activity is handled.
     */
    private String update_url;

    /**
     * Row views found in initView and wired in setListener; onClick tells them apart with equals
     * on these references. new_version is the marker view that update events show or hide.
     */
    View modifypsw_layout, config_layout, new_version, feedback_layout, clearweb_layout, version_layout, recommend_layout, about_layout, quit, user_layout, safety_layout,
            userbind_layout;
    ImageView leftButton, user_img;
    TextView name, photo_name, department;

    private String savePath = Global.download_path + "portal.apk";
    /**
     * Bar and percentage label of the latest download dialog. They are reassigned each time
     * ShowDownLoadDialog inflates a layout, so progress events only ever update the newest one.
     */
    private ProgressBar pb;
    private TextView pb_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set);
        initView();
        this.setListener();
        // A check with 1 never opens the prompt. Its UpdateEvent only toggles the new-version
        // marker, or shows a notice on error.
        Util.checkVsion(SetActivity.this, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateProgressEvent updateProgressEvent) {
        // Progress is dropped while no dialog is showing, for example after the user closed it
        // with the close button.
        if (download_dialog != null && download_dialog.isShowing()) {

            int i = updateProgressEvent.getProgress();
            // -1 marks a failed download: the dialog closes and a notice is shown. Any other value
            // is a percentage, so 42 sets the bar to 42 and the label to "42%". At 100 the dialog
            // closes itself.
            if (i == -1) {
                download_dialog.dismiss();
                Util.notice(SetActivity.this, "下载异常");
            } else {
                pb.setProgress(updateProgressEvent.getProgress());
                pb_tv.setText(i + "%");
                if (100 == i) {
                    download_dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Name and avatar are read again from SP on every resume, so values stored while this
        // screen was in the background appear when it returns. The logic mirrors initView.
        String nick = SP.readString("name");
        name.setText(nick);
        final String photourl = SP.readString("photourl", "");
        // With no photo URL, the default image is shown with the name's last two characters
        // overlaid. A three-character name shows its final two characters, and a one-character
        // name shows itself.
        if (photourl == null || photourl.equals("")) {
            photo_name.setVisibility(View.VISIBLE);
            user_img.setImageResource(R.drawable.photo_default);
            if (nick.length() < 2) {
                photo_name.setText(nick);
            } else {
                photo_name.setText(nick.substring(nick.length() - 2, nick.length()));
            }
        } else {
            photo_name.setVisibility(View.GONE);
            // Glide loads the photo as a center-cropped bitmap. setResource is overridden to wrap
            // it in a circular drawable instead of setting the square bitmap.
            Glide.with(this).load(photourl).asBitmap().centerCrop().into(new BitmapImageViewTarget(user_img) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    user_img.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
        // Rechecked on each resume, so the marker reflects the server state after returning from
        // other screens.
        Util.checkVsion(SetActivity.this, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateEvent updateEvent) {
        // Only events carrying this activity instance as their context are handled; events
        // carrying any other context are ignored.
        if (this == updateEvent.getContext()) {
            // A failed check shows a notice for any flag and leaves the marker as it was.
            if (updateEvent.isError()) {
                Util.notice(this, "检测版本异常");
                return;
            }
            // With no update, the marker is hidden. Only a flag-2 check, the one started from the
            // version row, tells the user the app is already current.
            if (!updateEvent.isNeed_update()) {
                new_version.setVisibility(View.INVISIBLE);
                if (2 == updateEvent.getFlag()) {
                    Util.notice(this, "当前已是最新版本");
                }
                return;
            } else {
                new_version.setVisibility(View.VISIBLE);
                // With an update available, the marker is shown. Flag 2 stores the URL before
                // calling showUpdate, because the download that the prompt can start later reads
                // update_url.
                if (2 == updateEvent.getFlag()) {
                    update_url = updateEvent.getUrl();
                    showUpdate(updateEvent.getVersion(), updateEvent.getAnd_version_desc());
                    return;
                }
            }
        }
    }

    /**
     * 升级提示
     */
    public void showUpdate(String version, String and_version_desc) {
        // While Global.isUpdating is false, the user gets the prompt. Otherwise the existing
        // dialog is shown again. If no dialog exists yet, a progress dialog is built with false,
        // so no second download is started.
        if (!Global.isUpdating) {
            noticeUpdate(update_url, version, and_version_desc);
        } else {
            if (download_dialog == null) {
                ShowDownLoadDialog(false);
                return;
            }
            download_dialog.show();
        }
    }

    public void noticeUpdate(String url, String version, String and_version_desc) {
        // The prompt is 265dp wide. isCancell is false, so YYDialog blocks both outside-touch
        // cancel and the back key; only close, cancel or confirm dismiss it.
        View download_view = LayoutInflater.from(SetActivity.this).inflate(R.layout.notice_update, null);
        TextView version_desc = (TextView) download_view.findViewById(R.id.version_desc);
        version_desc.setText(and_version_desc);
        TextView version_tv = (TextView) download_view.findViewById(R.id.version_tv);
        version_tv.setText(version + "版本");
        ImageView close = (ImageView) download_view.findViewById(R.id.close);
        TextView cancel = (TextView) download_view.findViewById(R.id.cancel);
        TextView sure = (TextView) download_view.findViewById(R.id.sure);
        int width = Util.dip2px(265);
        download_dialog = new YYDialog(SetActivity.this, download_view, width, LayoutParams.WRAP_CONTENT, false);
        download_dialog.show();
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                download_dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                download_dialog.dismiss();
            }
        });
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the prompt and posts an UpdatingEvent through EventUtil with a
                // delay of 10. Its handler replaces download_dialog with the progress dialog.
                download_dialog.dismiss();
                EventUtil.delayPost(new UpdatingEvent(SetActivity.this), 10);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdatingEvent updateEvent) {
        // Same identity check as the UpdateEvent handler. The download always starts here with
        // true.
        if (this == updateEvent.getContext()) {
            ShowDownLoadDialog(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void ShowDownLoadDialog(boolean isNeedDownload) {
        // true starts DownloadUtil with update_url, saving to "portal.apk"; false only rebuilds
        // the view. pb and pb_tv are rebound to the new layout, so later progress events update
        // this dialog.
        View download_view = LayoutInflater.from(SetActivity.this).inflate(R.layout.update_download, null);
        ImageView close = (ImageView) download_view.findViewById(R.id.close);
        pb = (ProgressBar) download_view.findViewById(R.id.pb);
        pb_tv = (TextView) download_view.findViewById(R.id.pb_tv);
        if (isNeedDownload) {
            new DownloadUtil(update_url, "portal.apk", this).start();
        }
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                download_dialog.dismiss();
            }
        });
        // Both sizes are WRAP_CONTENT, which is non-zero, so YYDialog.onCreate applies them.
        // isCancell false means only the close button or a progress event dismisses it.
        download_dialog = new YYDialog(SetActivity.this, download_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        download_dialog.show();
    }

    /**
     * 找到各个控件
     */
    private void initView() {
        modifypsw_layout = findViewById(R.id.modifypsw_layout);
        leftButton = (ImageView) findViewById(R.id.leftButton);
        config_layout = findViewById(R.id.config_layout);
        feedback_layout = findViewById(R.id.feedback_layout);
        version_layout = findViewById(R.id.version_layout);
        recommend_layout = findViewById(R.id.recommend_layout);
        about_layout = findViewById(R.id.about_layout);

        userbind_layout = findViewById(R.id.userbind_layout);

        clearweb_layout = findViewById(R.id.clearweb_layout);

        new_version = findViewById(R.id.version_flag);
        quit = findViewById(R.id.quit);
        safety_layout = findViewById(R.id.safety_layout);
        user_layout = findViewById(R.id.user_layout);
        user_img = (ImageView) findViewById(R.id.user_img);

        name = (TextView) findViewById(R.id.name);

        photo_name = (TextView) findViewById(R.id.photo_name);
        department = (TextView) findViewById(R.id.department);
        // Name and avatar are filled here once. onResume repeats the same steps on every return.
        String nick = SP.readString("name");
        name.setText(nick);
        String photourl = SP.readString("photourl");
        // Rows for disabled features are hidden: the bind row when Global.userbind is empty, and
        // the password row when Global.isPsw is false.
        if (TextUtils.isEmpty(Global.userbind)) {
            userbind_layout.setVisibility(View.GONE);
        }
        if (!Global.isPsw) {
            modifypsw_layout.setVisibility(View.GONE);
        }

        if (photourl == null || photourl.equals("")) {
            photo_name.setVisibility(View.VISIBLE);
            user_img.setImageResource(R.drawable.photo_default);
            if (nick.length() < 2) {
                photo_name.setText(nick);
            } else {
                photo_name.setText(nick.substring(nick.length() - 2, nick.length()));
            }
        } else {
            photo_name.setVisibility(View.GONE);
            Glide.with(this).load(photourl).asBitmap().centerCrop().into(new BitmapImageViewTarget(user_img) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    user_img.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
    }

    private void setListener() {
        // Every row routes to this activity's onClick. This must run after initView, because the
        // fields are null until then.
        leftButton.setOnClickListener(this);
        modifypsw_layout.setOnClickListener(this);
        config_layout.setOnClickListener(this);
        feedback_layout.setOnClickListener(this);
        version_layout.setOnClickListener(this);
        recommend_layout.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        quit.setOnClickListener(this);
        user_layout.setOnClickListener(this);
        userbind_layout.setOnClickListener(this);
        safety_layout.setOnClickListener(this);
        clearweb_layout.setOnClickListener(this);
    }

    public void feedback() {
        // Opens the problems page in the in-app web container. The stored user code goes in the
        // query string, before the hash route "#/home".
        String code = SP.readString("emmusercode");
        String weburl = Global.url_head + "/maservlet/html/problems/index.html?code=" + code + "#/home";
        App app = new App();
        app.setWeburl(weburl);
        app.setNav("1");
        app.setSso_type("0");
        OpenApp.openApp(SetActivity.this, app);

    }

    public void quit() {
        // Cookies are cleared outside the try. Each logout call has its own try, so an exception in
        // one does not skip the others, and the jump to login below still happens.
        Util.clearCookie(this);
        try {
            // Each step runs in its own try, so a failure in one still lets the later steps and
            // the login jump run.
            LoginUtil.logoutMa(this);
        } catch (Exception e) {
        }
        try {
            IMHelper.getInstance().reset();
        } catch (Exception e) {
        }
        try {
            EMChatManager.getInstance().logout();
        } catch (Exception e) {
        }
        // The jump to login is started on a separate thread, so quit returns before it runs.
        new Thread(new Runnable() {
            public void run() {
                Util.goLogin(SetActivity.this);
            }
        }).start();
    }

    public void openUserDetail() {
        // Same pattern as feedback(): the user code is passed as a query parameter, and the page
        // opens with nav "1" and sso type "0".
        String code = SP.readString("emmusercode");
        String weburl = Global.url_head + "/maservlet/html/lfw_psninfo/index.html?code=" + code + "#/employment/attachment/attachment";
        App app = new App();
        app.setWeburl(weburl);
        app.setNav("1");
        app.setSso_type("0");
        OpenApp.openApp(SetActivity.this, app);

    }

    @Override
    public void onClick(View v) {
        // Rows are matched by reference with equals. Views not listed here fall through and do
        // nothing.
        if (v.equals(leftButton)) {
            this.finish();
        } else if (v.equals(modifypsw_layout)) {
            Intent modifypsw_i = new Intent(this, ModifyPasswordActivity.class);
            this.startActivity(modifypsw_i);
        } else if (v.equals(config_layout)) {
            // The emm_server extra is set to true for MAConfigActivity.
            Intent service_i = new Intent(this, MAConfigActivity.class);
            service_i.putExtra("emm_server", true);
            this.startActivity(service_i);
        } else if (v.equals(feedback_layout)) {
            // The feedback row opens a different page from feedback(). It sets an application id
            // and title but no sso type.
            String weburl = Global.url_head + "/icop-ydyy-mobile/#/suggest";
            App app = new App();
            app.setWeburl(weburl);
            app.setNav("1");
            app.setApplicationId("question");
            app.setTitle("问题反馈");
            OpenApp.openApp(SetActivity.this, app);
        } else if (v.equals(version_layout)) {
            // Flag 2 makes the resulting UpdateEvent either open the prompt or report that the app
            // is current.
            Util.checkVsion(SetActivity.this, 2);
        } else if (v.equals(safety_layout)) {
            Intent safety_i = new Intent(this, com.galnovex.activity.SafetyConfigActivity.class);
            startActivity(safety_i);

        } else if (v.equals(recommend_layout)) {
            Intent recommend_i = new Intent(this, com.galnovex.activity.RecommendActivity.class);
            startActivity(recommend_i);
        } else if (v.equals(about_layout)) {
            Intent about_i = new Intent(this, com.galnovex.activity.About.class);
            startActivity(about_i);
        } else if (v.equals(userbind_layout)) {
            App app = new App();
            app.setApplicationId("userbind");
            // Global.userbind is used directly as the page URL. The row is hidden in initView when
            // it is empty.
            app.setWeburl(Global.userbind);
            app.setNav("1");
            OpenApp.openApp(SetActivity.this, app);
        } else if (v.equals(quit)) {
            quit();
        } else if (v.equals(user_layout)) {
            openUserDetail();
        } else if (v.equals(clearweb_layout)) {
            noticeClearDialog();
        }

    }

    public void noticeClearDialog() {
        View download_view = LayoutInflater.from(SetActivity.this).inflate(R.layout.notice_download_dialog, null);
        // A 200dp confirmation built with isCancell true, so an outside touch or the back key also
        // closes it.
        int width = Util.dip2px(200);
        final YYDialog clear_dialog = new YYDialog(SetActivity.this, download_view, width, LayoutParams.WRAP_CONTENT, true);
        clear_dialog.show();
        TextView cancel = (TextView) download_view.findViewById(R.id.cancel);
        TextView sure = (TextView) download_view.findViewById(R.id.sure);
        TextView notice = (TextView) download_view.findViewById(R.id.notice);
        notice.setText("确定清除缓存吗？");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clear_dialog.dismiss();
            }
        });

        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears QbSdk's web view cache, calls GreenDaoManager's deleSQL, and
                // only then closes the dialog.
                QbSdk.clearAllWebViewCache(SetActivity.this, true);
                GreenDaoManager.getInstance().deleSQL();
                clear_dialog.dismiss();
            }
        });

    }

    public void clearWebViewCache() {

        // Database deletion is wrapped in try, so an exception there still lets the directory
        // deletion below run.
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two directories are removed, each only if it exists: "cache" under Global.html_path, and
        // "webviewCache" under the app's cache directory.
        File appCacheDir = new File(Global.html_path + "/cache/");
        Log.e("debug", "appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e("debug", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        // 删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除
     */
    public void deleteFile(File file) {

        // Depth-first. A plain file is deleted directly. A directory has each child deleted first,
        // because File.delete fails on a non-empty directory, and is then deleted itself. A
        // missing path is only logged.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e("debug", "delete file no exists " + file.getAbsolutePath());
        }
    }
}
