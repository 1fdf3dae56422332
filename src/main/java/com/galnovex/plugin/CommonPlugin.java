/*
 * Carries out the native actions a Cordova plugin offers to web pages: calls, SMS, email, opening
 * and downloading attachments, child web views, closing windows, scanning, signing, sharing,
 * saving images, file upload, vibration, recording, voice recognition, text recognition from
 * images and location. An instance holds the host Activity context, the calling web view, the JSON
 * arguments and the Cordova callback, and most methods read their inputs from params. Actions that
 * finish in another activity store the plugin or callback in Global fields and start that activity
 * for a result with a fixed request code, so the result handler can send the answer back.
 * Attachments first go through directOpen, which opens images in-app, and otherwise through
 * downloadAttach, which downloads the file and then calls openFile.
 */
package com.galnovex.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.easemob.easeui.voice.JsonParser;
import com.easemob.easeui.voice.VoiceToWord;
import com.hjq.permissions.Permission;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.peltavan.peltavan_caiji.CollectActivity;
import com.peltavan.peltavan_caiji.ImagePicManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.galnovex.activity.BaseActivity;
import com.galnovex.activity.MainActivity;
import com.galnovex.activity.PicActivity;
import com.galnovex.activity.SignActivity;
import com.galnovex.im.event.CordovaResultEvent;
import com.galnovex.im.event.FlushHome;
import com.galnovex.im.event.FlushWeb;
import com.galnovex.im.event.WaitEvent;
import com.galnovex.uap.XXPermissionCallbcak;
import com.galnovex.uap.audio.RecordActivity;
import com.galnovex.uap.blooth.DeviceScanActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.global.Type;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.SerializableMap;
import com.galnovex.uap.share.ShareUtil;
import com.galnovex.uap.util.AmapLocationUtil;
import com.galnovex.uap.util.Base64Convert;
import com.galnovex.uap.util.EventUtil;
import com.galnovex.uap.util.FileListener;
import com.galnovex.uap.util.GrantedListener;
import com.galnovex.uap.util.ImageUtil;
import com.galnovex.uap.util.OpenApp;
import com.galnovex.uap.util.OpenFiles;
import com.galnovex.uap.util.PermissionUtils;
import com.galnovex.uap.util.PostFileTool;
import com.galnovex.uap.util.Util;
import com.galnovex.uap.util.XutilsTool;
import com.galnovex.uap.web.BaseWebview;
import com.draveto.mobile.portal.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonPlugin {


    BaseWebview webView;
    Context context;
    /**
     * Arguments sent from the web page. Only the five-argument constructor sets this, so methods
     * that read params need that constructor.
     */
    JSONObject params;
    /**
     * Channel for success or error answers to the web page. Some methods answer at once, while
     * others hand it to Global or to a delayed event.
     */
    CallbackContext callbackContext;
    CordovaPlugin cordovaPlugin;


    public CommonPlugin(Context context){
        this.context = context;
    }

    /**
     * The shorter constructors leave params, callbackContext and cordovaPlugin null.
     */
    public CommonPlugin(Context context, BaseWebview webView){
        this.context = context;
        this.webView = webView;
    }

    public CommonPlugin(Context context, BaseWebview webView, JSONObject params, CallbackContext callbackContext, CordovaPlugin cordovaPlugin){
        this.context = context;
        this.webView = webView;
        this.params = params;
        this.callbackContext = callbackContext;
        this.cordovaPlugin = cordovaPlugin;
    }

    /**
     * Places the call directly with ACTION_CALL, which the platform allows only with the
     * CALL_PHONE permission. A missing 'phone' key is only logged, and the intent is still sent.
     */
    public void call() {
        String phone = null;
        try {
            phone = params.getString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app addressed to 'phone' with 'message'
     * filled in through the sms_body extra. The user still has to send it.
     */
    public void sms() {
        String phone = null;
        String message = null;
        try {
            phone = params.getString("phone");
            message = params.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" +phone));
        intent.putExtra("sms_body", message);
        context.startActivity(intent);
    }
    /**
     * A non-empty 'receive' address opens a composer addressed to it through a mailto: URI.
     * Otherwise ACTION_SEND with a plain/text type lets the user pick a mail app. A toast is shown
     * for any failure, including a missing 'receive' key (getString throws) or no app able to
     * handle the intent.
     */
    public void email() {

        try {
            //产生一个Intent意图对象
            Intent intent = new Intent();
            String receive = params.getString("receive");
            if( !TextUtils.isEmpty(receive)){//如果不为空，直接向该邮箱发送
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + receive));
            }else{//让用户选择使用邮件的方式
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, "");
                intent.setType("plain/text");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "没有配置邮箱账号或不支持收发电子邮件，请确认后重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 'url' is required, while an empty or missing 'filename' falls back to a default name ending
     * in .doc. Image URLs open in-app, and everything else is downloaded and then opened by its
     * extension.
     */
    public void openAttach(){
        try {
            String url = params.getString("url");
            String filename = params.optString("filename");
            if(TextUtils.isEmpty(filename)){
                filename="附件.doc";
            }
            if(!directOpen( url,  filename)){
                downloadAttach( context,  url,  filename);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Makes the same image-or-download choice as openAttach, for callers that already hold the URL
     * and the name.
     */
    public void open(String url,String filename){
        if(!directOpen( url,  filename)){
            downloadAttach( context,  url,  filename);
        }
    }
    /**
     * Decides only by how the URL ends, ignoring case. For example, 'a/photo.Jpg' upper-cases to
     * 'A/PHOTO.JPG' and matches, but a URL with a query string after the extension does not match
     * and is downloaded instead. Returning true tells the caller to skip the download.
     */
    private boolean directOpen(String url,String filename){//图片直接打开
        String fileType = url.toUpperCase();
        boolean flag = false;
        if (fileType.endsWith(".JPG") || fileType.endsWith(".JPEG")
                || fileType.endsWith(".GIF")||fileType.endsWith(".PNG")
                || fileType.endsWith(".BMP")|| fileType.endsWith(".WBMP")) {//图片
            flag = true;
            App app = new App();
            app.setWeburl(url);
            app.setNav("0");
            app.setSso_type("0");
            app.setTitle(filename);
            SerializableMap serializableMap = new SerializableMap();

            Map<String, Object> maps = new HashMap<>();
            // isPic in the App's map marks the page as an image viewer. nav and sso_type are both
            // '0'.
            maps.put("isPic",true);
            serializableMap.setMap(maps);
            app.setSerializableMap(serializableMap);
            OpenApp.openApp(context, app);
        }
        return flag;
    }
    /**
     * Builds an App from 'url', 'appid', 'title', 'cross_screen' and 'ssotype', then opens it.
     * Missing optional keys become empty strings.
     */
    public void openWebview(){
        String nav="0";
        String web_url = params.optString("url");
        String appid = params.optString("appid");
        String title = params.optString("title");
        String cross_screen = params.optString("cross_screen","");//是否横屏显示0竖屏，1横屏
        String sso_type = params.optString("ssotype","");
        try {
            // 'nav' is read with getString. If it is absent, the exception is logged and the
            // default '0' set above is kept.
            nav= params.getString("nav");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Keeps this call's callback globally so the opened page can answer it. A later
        // openWebview call replaces it.
        Global.contactCallbackContext= callbackContext;

        App app = new App();
        app.setWeburl(web_url);
        app.setNav(nav);
        app.setApplicationId(appid);
        app.setCross_screen(cross_screen);
        app.setSso_type(sso_type);
        app.setTitle(title);
        SerializableMap serializableMap = new SerializableMap();
        Map<String,Object> maps = new HashMap<String, Object>();
        // The id of the calling web view travels to the child page as parentId. closewindow uses
        // it to post a FlushWeb event for this page.
        maps.put("parentId",webView.getId());
        serializableMap.setMap(maps);
        app.setSerializableMap(serializableMap);

        OpenApp.openApp(context, app);
    }
    /**
     * Does nothing on MainActivity. On any other activity it finishes the activity first and then
     * reads 'refreshWeb'.
     */
    public void closewindow(){
        if(!(context instanceof MainActivity)){//如果不是主页面
            ((Activity)context).finish();
            String refreshWeb = params.optString("refreshWeb", "");
            // '0' refreshes the parent web view, and '1' refreshes the home page. Both events are
            // posted 100 ms later, and any other value refreshes nothing.
            if(refreshWeb.equals("0")){//刷新父 页面   0是父，1是MainActivity
                // Reads the App extra this activity was started with. parentId is in its map when
                // the page was opened through openWebview.
                SerializableMap serializableMap = ((App)((Activity)context).getIntent().getSerializableExtra("app")).getSerializableMap();
                if(serializableMap!=null && serializableMap.getMap().containsKey("parentId")){
                    int parentId= (Integer) serializableMap.getMap().get("parentId");
                    EventUtil.delayPost(new FlushWeb(parentId),100); }
            }else if(refreshWeb.equals("1")){
                EventUtil.delayPost(new FlushHome(),100);
            }
        }
    }
    /**
     * Sends the 'data' object back as a JSON string extra named 'data' with RESULT_OK to the
     * activity that started this one for a result, then finishes. The result is set before finish
     * so that it is delivered. If 'data' is missing or is not an object, the activity stays open
     * and nothing is returned.
     */
    public void closeAndData(){
        if(!(context instanceof MainActivity)){//如果不是主页面
            try {
                JSONObject data = params.getJSONObject("data");
                Intent intent=new Intent();
                intent.putExtra("data",data.toString());
                ((Activity)context).setResult(Activity.RESULT_OK, intent);
                ((Activity)context).finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Maps 'command' to the request code for Util.scan. 'openWebview' uses 10 and passes no
     * plugin, 'invoice' uses 24, and anything else, an empty command included, uses 11.
     */
    public void scan(){
        String command = params.optString("command");
        if(command.equals("openWebview")){
            Util.scan((Activity) context, 10, null);
            return;
        }else if(command.equals("invoice")){
            Util.scan((Activity) context, 24, cordovaPlugin);
        }else{
            Util.scan((Activity) context, 11, cordovaPlugin);
        }
    }
    /**
     * Starts SignActivity for request code 15 with the output 'type' (default 'base64'). The
     * plugin is kept in Global.callBackPlugin so the signing result can be routed back.
     */
    public void handwrittenSignature(){
        String type = params.optString("type","base64");
        Intent intent = new Intent(context,SignActivity.class);
        intent.putExtra("type",type);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ((Activity)context).startActivityForResult(intent ,15);
        Global.callBackPlugin= cordovaPlugin;
    }
    /**
     * Runs on the UI thread. 'type' picks the media: 0 is text with the bundled logo, 1 an image
     * from 'url', 2 text with an image, 3 a web link, 4 music and 5 video. Types 0, 1 and 3 go
     * through ShareUtil.shareIm with a text argument and a 'TXT' tag, types 2, 4 and 5 use
     * ShareUtil.share, and an unknown type shares nothing.
     */
    public void share(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String type =params.getString("type");
                    UMImage thumb = new UMImage(context, R.drawable.share_logo);
                    if(type.equals("0")){//文字分享
                        String text = params.optString("text","");
                        ShareAction action = new ShareAction((Activity)context).withText(text).withMedia(thumb);
                        ShareUtil.shareIm(context,action,text,"TXT");
                    }else if(type.equals("1")){//图片分享
                        String image_url = params.optString("url","");
                        UMImage image = new UMImage(context, image_url);
                        ShareAction action = new ShareAction((Activity)context).withMedia(image);
                        // For an image share, the image URL itself is passed as the text argument.
                        ShareUtil.shareIm(context,action,image_url,"TXT");
                    }else if(type.equals("2")){//图文分享
                        String text = params.optString("descr","");
                        String image_url = params.optString("url","");
                        UMImage image = new UMImage(context, image_url);
                        ShareAction action = new ShareAction((Activity)context).withText(text).withMedia(image);
                        ShareUtil.share(context,action);
                    }else if(type.equals("3")){//web链接分享
                        String title = params.optString("title","");
                        String text = params.optString("descr","");
                        String image_url = params.optString("url","");
                        // Here 'url' is the link target, and the thumbnail is the bundled logo.
                        UMWeb web = new UMWeb(image_url);
                        web.setTitle(title);//标题
                        web.setThumb(thumb);  //缩略图
                        web.setDescription(text);//描述
                        ShareAction action = new ShareAction((Activity)context).withText(text).withMedia(web);
                        ShareUtil.shareIm(context,action,text,"TXT");
                    }else if(type.equals("4")){//音乐分享
                        String title = params.optString("title","");
                        String text = params.optString("descr","");
                        String musicurl = params.optString("url","");
                        UMusic music = new UMusic(musicurl);
                        music.setTitle(title);
                        music.setDescription(text);
                        ShareAction action = new ShareAction((Activity)context).withText(text).withMedia(music);
                        ShareUtil.share(context, action);
                    }else if(type.equals("5")){//视频分享
                        String title = params.optString("title","");
                        String text = params.optString("descr","");
                        String videourl = params.optString("url","");
                        UMVideo video = new UMVideo(videourl);
                        video.setTitle(title);
                        video.setDescription(text);
                        ShareAction action = new ShareAction((Activity)context).withText(text).withMedia(video);
                        ShareUtil.share(context, action);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * A URL that contains 'http' nowhere is treated as relative and gets Global.url_head put in
     * front; for example, '/files/a.pdf' becomes url_head + '/files/a.pdf'. A wait indicator is
     * posted before the download and cleared on both success and failure. Success opens the file
     * through openFile, and both outcomes clear Global.cookie.
     */
    public void downloadAttach(final Context context,String fileUrl,final String fileName){
        String urlPath=fileUrl;
        if(!urlPath.contains("http")){//如果不是网络图片
            urlPath = Global.url_head+fileUrl;
        }
        EventBus.getDefault().post(new WaitEvent(context, true,"下载中..."));
        XutilsTool.downloadUpload(context, urlPath, null, fileName,new FileListener(){
            @Override
            public void success(File file) {
                Global.cookie=null;
                try {
                    EventBus.getDefault().post(new WaitEvent(context,false));
                    openFile(context, file.getAbsolutePath());
                } catch (Exception e) {
                    Log.i("e",e.getMessage());
                }
            }
            @Override
            public void fail(String msg) {
                Global.cookie=null;
                EventBus.getDefault().post(new WaitEvent(context,false));
            }

        });
    }
    /**
     * @param context
     * @param path    文件所开路径
     *                下载好文件后  打开该文件
     * @category 打开文件
     * @explain 根据不同文件类型来打开不同文件
     */
    public void openFile(Context context, String path) {
        OpenFiles.setFileType(context);

        // The extension is the text after the last dot, lower-cased; for example,
        // '/sdcard/Report.PDF' gives 'pdf'. A path with no dot gives the whole path lower-cased,
        // which matches no image type.
        String filetype = path.substring(path.lastIndexOf(".") + 1)
                .toLowerCase();
        File file = new File(path);
        if (file.exists()) {
            if (filetype.equals("jpg") || filetype.equals("jpeg") || filetype.equals("gif") || filetype.equals("png")
                    || filetype.equals("bmp") || filetype.equals("wbmp")) {//图片直接打开，不经过跳转

                App app = new App();
                app.setWeburl(path);
                app.setNav("0");
                app.setSso_type("0");
                // The title comes from params, so the image branch needs the five-argument
                // constructor.
                String filename=params.optString("filename");
                app.setTitle(filename);
                SerializableMap serializableMap = new SerializableMap();
                Map<String, Object> maps = new HashMap<>();
                maps.put("isPic", true);
                serializableMap.setMap(maps);
                app.setSerializableMap(serializableMap);
                OpenApp.openApp(context, app);

            } else {
                // Non-image files go to an external app through the intent that OpenFiles builds
                // for this extension.
                Intent jump = OpenFiles.getFileIntent(context, file, filetype);
                context.startActivity(jump);
            }
        } else {
            Util.notice((Activity) context, "未知不存在");
        }
    }

    /**
     * Passes params as a JSON string to DeviceScanActivity. About 500 ms later it posts a
     * CordovaResultEvent tagged DEVICE_SCAN that carries the callback, so a subscriber can answer
     * the call.
     */
    public void bluScan(){
        Intent intent = new Intent(context, DeviceScanActivity.class);
        if(params!=null){
            intent.putExtra("params",params.toString());
        }
        context.startActivity(intent);
        EventUtil.delayPost(new CordovaResultEvent(callbackContext, Type.DEVICE_SCAN),500);
        Global.callBackPlugin= cordovaPlugin;
    }
    /**
     * Runs only when context is a BaseActivity. After the storage permissions are granted under
     * code 27, it decodes 'imageStr' from Base64 into a Bitmap, saves it to the gallery and
     * recycles it. Any failure, including a missing key, is only logged, and the callback is never
     * answered.
     */
    public void imageWriteToSavedPhotosAlbum(){
        if( context instanceof BaseActivity){
            ((BaseActivity) context).requestPermission(new GrantedListener(27) {
                @Override
                public void granted() {
                    try {
                        String imageStr =  params.getString("imageStr") ;
                        Base64Convert base64Convert = new Base64Convert() ;
                        Bitmap temp = base64Convert.stringtoBitmap(imageStr) ;
                        ImageUtil.saveImageToGallery(context ,temp) ;
                        temp.recycle() ;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        }

    }


    /*
    * 请求地址，从Content-Disposition头或最终地址中取得文件名
    * */
    public String getReallyFileName(final String url) {
        // Performs blocking network I/O, so it must run off the main thread. It returns null for a
        // null or empty URL, and an empty string when opening or connecting throws.
        String filename = "";
        if (url == null || url.length() < 1) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            URL myURL = new URL(url);
            conn = (HttpURLConnection) myURL.openConnection();
            conn.connect();
            // Reading the response code makes the request complete, so getURL below reflects any
            // redirect that was followed.
            conn.getResponseCode();
            final URL absUrl = conn.getURL();//遇到有重定向的地址时跳转到自己想要的地址请求
            Log.e("H3c","x:"+absUrl);
            filename = conn.getHeaderField("Content-Disposition");
            if (filename != null && filename.toLowerCase().contains("filename=")) {
                // The number 9 is the length of 'filename='. For example, 'attachment;
                // filename="r.pdf"; x=1' yields '"r.pdf"' after the split on ';', and 'r.pdf' once
                // the quotes are removed.
                filename = filename.substring(filename.toLowerCase().indexOf("filename=") + 9).split(";")[0].replace("\"", "").trim();
            } else {
                filename = null;
            }
            if (filename == null || filename.length() < 1) {
                // getFile returns the path together with any query, for example '/dl/a.pdf?id=3',
                // not only the last segment.
                filename = absUrl.getFile();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null){
                conn.disconnect();
            }
        }
        return filename;
    }

    /**
     * Inserts an empty MediaStore image entry titled with a yyyy_MM_dd_HH_mm_ss timestamp and
     * stores its URI on the activity as cameraUri. It then starts file selection with request code
     * 20 and that URI. context must be a BaseActivity.
     */
    public void postFile(){//支持多附件上传
        Global.callBackPlugin= cordovaPlugin;
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = timeStampFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        ((BaseActivity)context).cameraUri  = context.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        PostFileTool.selectFile((BaseActivity)context,20,((BaseActivity)context).cameraUri);
    }

    public void vibrate(){//手机震动
        // Uses the application kept in Global rather than the activity, and vibrates once for 1000
        // ms.
        Vibrator vibrator = (Vibrator) Global.application.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }

    /**
     * 'download_url' is required and is used as given, with no url_head prefix and no opening of
     * the file afterwards. The callback is answered only on failure, with the error message. A
     * missing URL just hides the wait indicator.
     */
    public void download() {//下载附件
        try {
            String download_url = params.getString("download_url");
            String filename= params.optString("filename","未知");
            params.optString("filesize","0");
            EventBus.getDefault().post(new WaitEvent(context, true));
            XutilsTool.downloadUpload(context, download_url, null, filename,new FileListener(){

                @Override
                public void success(File file) {
                    Global.cookie=null;
                    try {
                        EventBus.getDefault().post(new WaitEvent(context,false));
                    } catch (Exception e) {
                        Log.i("e",e.getMessage());
                    }
                }
                @Override
                public void fail(String msg) {
                    Global.cookie=null;
                    EventBus.getDefault().post(new WaitEvent(context,false));
                    callbackContext.error(msg);
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new WaitEvent(context,false));
        }
    }

    /**
     * Hands both URLs to PicActivity. Missing keys are passed as empty strings.
     */
    public void openPic() {
        String thumbnailUrl = params.optString("thumbnailUrl");
        String originalUrl = params.optString("originalUrl");
        Intent intent = new Intent(context, PicActivity.class);
        intent.putExtra("thumbnailUrl",thumbnailUrl);
        intent.putExtra("originalUrl",originalUrl);
        context.startActivity(intent);
    }

    public void soundRecording() {//录音插件

        // Runs only if audio permission is already granted; otherwise a notice is shown and the
        // callback is not answered. RecordActivity's result arrives under request code 13.
        if(PermissionUtils.checkAudioPermission(context)){//检查录音权限
            Global.callBackPlugin= cordovaPlugin;
            Intent intent = new Intent(context, RecordActivity.class);
            ((Activity)context).startActivityForResult(intent, 13);
            Global.callBackPlugin= cordovaPlugin;
        }else{
            Util.notice((Activity) context,"请开启录音权限");
        }
    }

    /**
     * Starts recognition on the UI thread. Results reach the callback as {"voice": text}, and
     * errors as a message with the error code.
     */
    public void openVoiceRecognition(){//语音识别
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VoiceToWord voiceToWord = new VoiceToWord();
                voiceToWord.GetWordFromVoice(context, new RecognizerDialogListener() {
                    // A fresh buffer for each call, because a new listener is created each time.
                    private final StringBuilder voiceBuffer = new StringBuilder();
                    @Override
                    public void onResult(RecognizerResult recognizerResult, boolean b) {
                        String json = recognizerResult.getResultString();
                        String voice =  JsonParser.parseIatResult(json);
                        voiceBuffer.append(voice);
                        // The recognizer can deliver a result in several pieces. Each piece is
                        // parsed and appended, and only the piece flagged as last sends the joined
                        // text.
                        if (!b) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("voice",voiceBuffer.toString());
                            callbackContext.success(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(SpeechError speechError) {
                        callbackContext.error("错误码"+ speechError.getErrorCode());
                    }
                });
            }
        });

    }
    /**
     * Runs on the UI thread and only from a BaseActivity. After camera permission is granted under
     * code 26, it initializes the shared ImagePicManager, starts capture and registers a result
     * listener on it.
     */
    public void openOCR() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( context instanceof BaseActivity){
                    ((BaseActivity) context).requestPermission(new GrantedListener(26) {
                        @Override
                        public void granted() {
                            ImagePicManager.getInstance().init("YOUR_OCR_LICENSE_KEY");//拍照识别或打开相册
                            ImagePicManager.getInstance().start(context);
                            ImagePicManager.getInstance().setOnCollectListener(new ImagePicManager.OnCollectListener() {
                                @Override
                                public void onVatCollectListener(String s) {
                                    // All three result kinds are handled alike: every
                                    // 'identifyResultBean' in the result string is renamed, for
                                    // example '{"identifyResultBean":{}}' becomes
                                    // '{"identifyResult":{}}'. The string is then sent and the
                                    // capture screens are closed.
                                    callbackContext.success(s.replace("identifyResultBean","identifyResult"));
                                    closeOCR();
                                }
                                @Override
                                public void onTrainCollectListener(String s) {
                                    callbackContext.success(s.replace("identifyResultBean","identifyResult"));
                                    closeOCR();
                                }
                                @Override
                                public void onPlaneCollectListener(String s) {
                                    callbackContext.success(s.replace("identifyResultBean","identifyResult"));
                                    closeOCR();
                                }
                            });
                        }
                    }, new String[]{Manifest.permission.CAMERA});
                }
            }
        });
    }
    public void closeOCR() {
        // Finishes every CollectActivity still listed in Global.activities.
        for(Activity activity:Global.activities){
            if(activity instanceof CollectActivity){
                activity.finish();
            }
        }
    }

    public void getCurrentlocationInfo(){
        // Requests the location permission group with a denial message passed to the callback
        // class. Once permission is granted, the location helper receives the callback and answers
        // the call itself.
        PermissionUtils.requestPermission((Activity) context, Permission.Group.LOCATION, new XXPermissionCallbcak((Activity) context,"定位权限被拒绝，需要手动开启"){
            @Override
            public void success() {
                AmapLocationUtil.getInstanse(context).start(callbackContext);
            }
        });
    }
}
