/*
 * Gives the app's activities their shared setup: an immersive status bar with top padding, a
 * restart through UAPLoad when StatusHolder reports that the process was killed, close-transition
 * animations read from the theme, and two dialogs driven by EventBus events that name the activity
 * they are meant for. onActivityResult is the hub for three flows: web view file-chooser
 * callbacks, the scan-to-upload flow, and plugin photo requests. The last two may pass through the
 * image editor before the file is uploaded or handed to Global.callBackPlugin. Runtime permissions
 * go through requestPermission, which keeps a GrantedListener that permissionResult answers later.
 * Subclasses call setContentView as usual, and a floating wrapper is inserted when Global.isFloat
 * is set.
 */
package com.galnovex.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.socialize.UMShareAPI;
import com.galnovex.im.ChatActivity;
import com.galnovex.im.ConversationActivity;
import com.galnovex.im.event.CloseEvent;
import com.galnovex.im.event.NoticeDialogEvent;
import com.galnovex.im.event.WaitEvent;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.home.UAPHomeStart;
import com.galnovex.uap.home.UAPLoad;
import com.galnovex.uap.javabean.UploadFile;
import com.galnovex.uap.project.amap.map.MarkerActivity;
import com.galnovex.uap.statusbar.StatusBarUtil;
import com.galnovex.uap.ui.FloatingDragger;
import com.galnovex.uap.ui.YYDialog;
import com.galnovex.uap.util.GrantedListener;
import com.galnovex.uap.util.ImageUriTool;
import com.galnovex.uap.util.PostFileTool;
import com.galnovex.uap.util.ScanUpload;
import com.galnovex.uap.util.StatusHolder;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.kareluo.imaging.IMGEditActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

    private SwipeBackLayout mSwipeBackLayout;

    private YYDialog wait;// 等待框提示

    /**
     * Built in onCreate with a fixed 200dp width. It is shown by a NoticeDialogEvent aimed at this
     * activity and closed only through sure_tv.
     */
    private YYDialog notice_dialog;// 延时提醒
    private View notice_view;
    private TextView notice_tv;
    private TextView sure_tv;

    /**
     * Pending file-chooser callbacks for a single URI and for a URI array. Each is answered once
     * under request code 16 and then set to null, so a later result cannot reach a stale callback.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Fallback answer for the chooser callbacks when the result carries no data or nothing was
     * picked.
     */
    public Uri imageUri;

    /**
     * MediaStore entry created for the scan-to-upload flow. It is read back under request code 30
     * when a camera result returns no Intent.
     */
    public Uri cameraUri;

    /**
     * Scanner result holding "url" and "param". It is set when result code 30 arrives and read
     * again under request codes 30 and 35 to upload the file.
     */
    JSONObject upload_json;

    /**
     * Non-null only when setContentView ran while Global.isFloat was true; onResume checks it
     * before restoring the button position.
     */
    FloatingDragger floatingDragger = null;

    //Activity过度动画，取自系统主题
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setImmersiveStatusBar(this, true);

        // The immersive bar lets content draw under the status bar, so every activity except these
        // four types is pushed down by Global.statusBarHeight.
        if (!(this instanceof MainActivity) && !(this instanceof ChatActivity) && !(this instanceof ConversationActivity)  && !(this instanceof MarkerActivity)) {
            getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0,Global.statusBarHeight,0,0);
        }

        if (this instanceof UAPLoad) {
            StatusHolder.getInstance().setKill(false);//APP的初始activity，下面UAPload启动后，可以重新判断APP进程是否出现异常
        } else {
            // After the early return below, nothing else in onCreate runs. wait and notice_dialog
            // stay null and the instance is never registered with EventBus.
            if (StatusHolder.getInstance().isKill() && !(this instanceof UAPHomeStart) &&  !(this instanceof LoginLockActivity)) {//首先判断是否是因异常关闭，再判断当前activity类型决定是否启动起始页
                Intent intent = new Intent(this, UAPLoad.class);
                // NEW_TASK with CLEAR_TASK discards the current back stack, so the app restarts
                // from UAPLoad in a fresh task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return;
            }
        }

        //跟据系统主题获取activity过度动画
        int[] attrsAll = new int[]{android.R.attr.windowAnimationStyle};
        TypedArray themeAll = getTheme().obtainStyledAttributes(attrsAll);
        // The theme's window animation style resource is read first; 0 is the result when the
        // theme defines none.
        int activityStyle = themeAll.getResourceId(0, 0);
        themeAll.recycle();

        int[] attrsTheme = new int[]{android.R.attr.activityCloseEnterAnimation,android.R.attr.activityCloseExitAnimation};
        // The two close animations are then read from inside that style, not from the theme
        // itself. Each falls back to 0 if absent, and recycle() hands the TypedArray back after
        // use.
        TypedArray theme = getTheme().obtainStyledAttributes(activityStyle,attrsTheme);
        activityCloseEnterAnimation = theme.getResourceId(0,0);
        activityCloseExitAnimation = theme.getResourceId(1,0);
        theme.recycle();

        // Registration is paired with unregister in onDestroy. The three onMessageEvent methods
        // below receive events only while the activity is registered.
        EventBus.getDefault().register(this);//注册EventBus消息接收器
        wait = new YYDialog(this, null);
        notice_view = LayoutInflater.from(this).inflate(R.layout.notice_dialog, null);
        notice_tv = (TextView)notice_view.findViewById(R.id.notice_tv);
        sure_tv = (TextView)notice_view.findViewById(R.id.sure_tv);
        notice_dialog = new YYDialog(this, notice_view, Util.dip2px(200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice_dialog.dismiss();
            }
        });
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // With floating mode on, the layout is inflated inside a FloatingDragger and its wrapper
        // view becomes the content. Otherwise the layout is set directly.
        if (Global.isFloat) {
            floatingDragger = new FloatingDragger(this, layoutResID);
            super.setContentView(floatingDragger.getView());
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解绑消息接收器
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 延时通知弹窗
     * @param noticeDialogEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NoticeDialogEvent noticeDialogEvent) {
        // Every registered activity receives the event, so the context carried in it picks the
        // single activity that shows the dialog.
        if (this == noticeDialogEvent.getContext()) {
            notice_tv.setText(noticeDialogEvent.getContent());
            notice_dialog.show();
        }
    }

    /**
     * 等待弹窗
     * @param waitEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WaitEvent waitEvent) {
        // The same context match applies here. The event's flag chooses between showing and hiding
        // the wait dialog.
        if (this == waitEvent.getContext()) {
            showWait(waitEvent.iSshow(), waitEvent.getContent());
        }
    }

    /**
     * 关闭当前窗口
     * @param closeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseEvent closeEvent) {
        // A CloseEvent finishes every registered activity except UAPLoad. UAPLoad finishes only
        // when the event asks to exit the app.
        if (!(this instanceof UAPLoad)) {
            finish();
        }else {
            if (closeEvent.isExitApp()) {//结束界面被移除后，结束进程
                finish();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A waiting plugin gets the raw result and is cleared, except for a successful request 20
        // or 34. Those are held back for the image-editing steps below. For example, request 20
        // with RESULT_OK skips this branch, and the plugin is called later with the edited file
        // path under request 34.
        if (Global.callBackPlugin != null && !((requestCode == 20 || requestCode == 34) && resultCode == RESULT_OK)) {
            Global.callBackPlugin.onActivityResult(requestCode, resultCode, data);
            Global.callBackPlugin = null;
        } else {
            if (requestCode == 16) {
                // Nothing is waiting for a chooser result, so request 16 is ignored.
                if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
                // A cancelled result or missing Intent gives null, and then imageUri is sent
                // instead.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (mUploadMessage != null) {
                    if (result != null) {
                        // The content URI is resolved to a file path and sent to the single-URI
                        // callback as a file URI.
                        String path = ImageUriTool.getPath(this, result);
                        Uri uri = Uri.fromFile(new File(path));
                        mUploadMessage.onReceiveValue(uri);
                    } else {
                        mUploadMessage.onReceiveValue(imageUri);
                    }
                    mUploadMessage = null;
                }
            }
            // This branch tests the result code, not the request code. The scanner reports 30
            // together with a JSON "result". That JSON is kept for the upload, a new MediaStore
            // image entry named by timestamp is created, and the file picker is opened with 30 as
            // its request code.
            if (resultCode == 30) {//扫一扫上传文件，弹出文件选择器
                try {
                    upload_json = new JSONObject(data.getStringExtra("result"));
                    //创建一个文件，用来存储拍照后的图片
                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    String filename = timeStampFormat.format(new Date());
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, filename);
                    cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    PostFileTool.selectFile(BaseActivity.this, resultCode, cameraUri);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ((requestCode == 30 || requestCode == 20) && resultCode == RESULT_OK) {//拍照或从相册选取后跳转到此处
                String filePath;
                // A null Intent means the camera wrote straight into cameraUri; otherwise the
                // picked URI is resolved to a path.
                if (data != null) {
                    filePath = ImageUriTool.getPath(this, data.getData());//选取图片
                } else {
                    filePath = ImageUriTool.getPath(this, cameraUri);//拍照获取图片
                }
                // The file is decoded only to test whether it is an image, and the bitmap is
                // recycled at once. An image goes to the editor with request 35 if it came from
                // request 30, or 34 if it came from request 20.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {
                    bitmap.recycle();
                    Intent intent = new Intent(this, IMGEditActivity.class);
                    intent.putExtra("filePath", filePath);
                    startActivityForResult(intent, requestCode == 30 ? 35 : 34);
                } else {
                    // A file that does not decode skips the editor. Under request 30 it is
                    // uploaded at once to the scanned url with its param; under request 20 its
                    // path goes to the plugin.
                    if (requestCode == 30) {
                        List<UploadFile> uploadFiles = new ArrayList<>();
                        uploadFiles.add(new UploadFile(filePath,false));
                        new ScanUpload().upload(this, uploadFiles, upload_json.optJSONObject("param"), upload_json.optString("url"));
                    } else if (requestCode == 20) {
                        data.putExtra("filePath", filePath);
                        Global.callBackPlugin.onActivityResult(requestCode, resultCode, data);
                        Global.callBackPlugin = null;
                    }
                }
            } else if ((requestCode == 35 || requestCode == 34) && resultCode == RESULT_OK) {//从图片编辑界面返回
                // The editor returns the path of the edited file. Request 35 ends in the scan
                // upload and request 34 in the plugin callback, mirroring 30 and 20 above.
                String filePath = data.getStringExtra("filePath");
                if (requestCode == 35) {
                    List<UploadFile> uploadFiles = new ArrayList<>();
                    uploadFiles.add(new UploadFile(filePath,false));
                    new ScanUpload().upload(this, uploadFiles, upload_json.optJSONObject("param"), upload_json.optString("url"));
                } else if (requestCode == 34) {
                    data.putExtra("filePath", filePath);
                    Global.callBackPlugin.onActivityResult(requestCode, resultCode, data);
                    Global.callBackPlugin = null;
                }
            } else if (requestCode == 10 && resultCode == RESULT_OK && data != null) {//页面扫一扫(openWebview)
                dealScan(data.getStringExtra("result"));
            }
            // Every result that reaches this branch is also forwarded to the share SDK.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /** A scanned PC-login code goes to ComputerLoginActivity, a web address is opened, other text is shown. */
    protected void dealScan(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // The "scantype" test runs before the URL test, so a web address that contains scantype is
        // still treated as a login code.
        if (result.contains("scantype")) {
            Intent intent = new Intent(this, ComputerLoginActivity.class);
            intent.putExtra("result", result);
            startActivity(intent);
        } else if (result.startsWith("http://") || result.startsWith("https://")) {
            App app = new App();
            app.setWeburl(result);
            app.setTitle("扫一扫");
            app.setNav("1");
            app.setScop_type("1");
            app.setSso_type("0");
            OpenApp.openApp(this, app);
        } else {
            Util.notice(this, result);
        }
    }

    @TargetApi(Build.VERSION_CODES.BASE)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Uri[] is built from the Intent. With a ClipData, one entry is taken per item. A non-null
        // data string then replaces that array with a single URI; for example, three clip items
        // plus a data string yield one URI.
        if (requestCode != 16 || mUploadCallbackAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent == null)
                results = new Uri[]{imageUri};
            else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Both branches answer the callback exactly once and clear it. When nothing was collected,
        // whether on cancel or with no URIs, imageUri is sent as a one-element array.
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            results = new Uri[]{imageUri};
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
    }

    public void showWait(boolean show, String msg) {
        // The message is set even when hiding, so the next show without a new message keeps this
        // text.
        wait.setContent(msg);
        if (show) {
            wait.show();
        } else {
            wait.dismiss();
        }
    }

    public static void setNavigationBarStatusBarTranslucent(Activity activity) {
        // Below Lollipop this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 使用下面三个参数，可以使内容显示到虚拟按键的后面
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            // 设置导航栏为透明
            activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
            // 把状态栏设置为透明
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Listener for the request in progress. It is kept by requestPermission and used by
     * permissionResult; a newer request replaces it.
     */
    GrantedListener grantedListener;
    public void permissionResult(BaseActivity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantedListener != null) {
            // Granted only if at least one result exists and all are PERMISSION_GRANTED. An empty
            // array, as from an interrupted request, counts as a denial.
            boolean granted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                grantedListener.granted();
            } else {
                // The denial text is chosen by the listener's own request code (25, 26 or 27), not
                // by the requestCode argument.
                if (grantedListener.getRequestCode() == 25) {
                    Util.notice(this, "位置权限已被拒绝");
                } else if (grantedListener.getRequestCode() == 26) {
                    Util.notice(this, "拍照或者读写权限已被拒绝");
                } else if (grantedListener.getRequestCode() == 27) {
                    Util.notice(this, "读写权限已被拒绝");
                } else {
                    Util.notice(this, "权限已被拒绝");
                }
            }
        }
    }

    public void requestPermission(GrantedListener grantedListener, String[] permissions) {
        // The listener is stored first so that permissionResult can answer it after the system
        // dialog.
        this.grantedListener = grantedListener;
        List<String> temps = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                temps.add(permissions[i]);
            }
        }
        // If every permission is already held, the listener is called at once and no dialog
        // appears. Otherwise only the missing permissions are requested, under the listener's
        // request code.
        if (temps.size() == 0) {
            grantedListener.granted();
        } else {
            String[] ps = new String[temps.size()];
            temps.toArray(ps);
            ActivityCompat.requestPermissions(this, ps, grantedListener.getRequestCode());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (floatingDragger != null) {
            // Restores the floating button's position each time the activity returns to the
            // foreground.
            floatingDragger.floatingDraggedView.restorePosition();//界面获取焦点后刷新悬浮按钮位置
        }
    }
}
