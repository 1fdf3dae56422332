/*
 * Runs the portal's web-page plugin actions against a local portal server, one fresh server and
 * logged-in page per test. Each test calls an action the way the page's bridge would: `call` runs
 * the "UAPPlugin" plugin directly with a recording callback and drains the main looper. The test
 * then checks what followed: started screens, toasts, dialogs, broadcasts or the callback's
 * result. Screens the action opens are built from the started intent and driven by their views.
 * `deliver` and `receiveResult` hand their results back to the page. Two shadows give the recorder
 * a usable microphone buffer and feed the AMap client from the platform's GPS.
 */
package com.galnovex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.draveto.mobile.portal.server.PortalServer;
import com.galnovex.uap.audio.RecordActivity;
import com.galnovex.uap.blooth.DeviceScanActivity;
import com.galnovex.im.event.FlushHome;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.web.BaseWebview;
import com.zxing.android.CaptureActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import me.kareluo.imaging.IMGEditActivity;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** CommonPlugin's actions as a page in a started WebappActivity calls them through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebappPluginActionsTest {
    /**
     * Started in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private PortalServer server;
    /**
     * The page that most actions are called on and whose started intents the tests read.
     */
    private WebappActivity page;

    /** The page's JS callback; like Cordova's, it takes one result unless a result keeps it open. */
    static class Callback extends CallbackContext {
        /**
         * Every result that is kept, in arrival order.
         */
        final List<PluginResult> results = new ArrayList<>();

        Callback() {
            // With no web view attached, results are only recorded, never sent to script.
            super("cb", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            // The first result is always kept; a later one is kept only if the one before it kept
            // the callback open. For example, OK then OK without keep drops the second.
            if (results.isEmpty() || results.get(results.size() - 1).getKeepCallback()) results.add(result);
        }

        /**
         * Requires exactly one result with OK status; the message doubles as the failure text, so
         * an error result shows why.
         */
        JSONObject json() throws Exception {
            assertEquals(1, results.size());
            assertEquals(results.get(0).getMessage(), PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
            return new JSONObject(results.get(0).getMessage());
        }
    }

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
        // The page is opened only after login succeeds.
        assertNotNull(PortalTestSupport.login("zhangsan", "123456"));
        page = open(server.baseUrl() + "/webapp/demo/index.html");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void contactActionsStartTheComposersAndVibrate() throws Exception {
        // Params are object literals with single quotes; org.json's lenient parser reads them once
        // `call` wraps them in an array.
        call(page, "call", "{phone:'10086'}");
        Intent call = next(page);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        call(page, "sms", "{phone:'10086',message:'到了'}");
        Intent sms = next(page);
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("到了", sms.getStringExtra("sms_body"));
        call(page, "email", "{receive:'li@example.com'}");
        assertEquals("mailto:li@example.com", next(page).getDataString());
        // With an empty receiver, email falls back to a generic send instead of a mailto address.
        call(page, "email", "{receive:''}");
        assertEquals(Intent.ACTION_SEND, next(page).getAction());
        call(page, "vibrate", "{}");
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrate action asks for one second.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void emailWithoutAMailAppIsRefused() throws Exception {
        // With activity checking on, starting an unresolvable intent fails, so the email action
        // shows its toast instead.
        shadowOf(app()).checkActivities(true);
        call(page, "email", "{receive:'li@example.com'}");
        assertEquals("没有配置邮箱账号或不支持收发电子邮件，请确认后重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyShareTypeOpensTheBoardAndSharesToThePickedPlatform() throws Exception {
        // Share types 0 to 5, each with the fields that type reads.
        String[] types = {"{type:'0',text:'通知'}", "{type:'1',url:'" + server.baseUrl() + "/img/a.png'}",
                "{type:'2',descr:'图文',url:'" + server.baseUrl() + "/img/a.png'}",
                "{type:'3',title:'网页',descr:'d',url:'" + server.baseUrl() + "/webapp/demo/index.html'}",
                "{type:'4',title:'歌',url:'" + server.baseUrl() + "/m.mp3'}", "{type:'5',title:'片',url:'" + server.baseUrl() + "/v.mp4'}"};
        for (int i = 0; i < types.length; i++) {
            call(page, "share", types[i]);
            AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
            CharSequence[] items = shadowOf(board).getItems();
            // For types 0, 1 and 3 the board has 7 items; for 2, 4 and 5 it has 6.
            assertEquals(i == 0 || i == 1 || i == 3 ? 7 : 6, items.length); // the IM button for text, image and web
            // Item 1 picks a platform; idling lets the share finish and show its toast.
            shadowOf(board).clickOnItem(1);
            idle();
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            // Clearing the toast keeps the next type from passing on this one's message.
            ShadowToast.reset();
        }
    }

    @Test
    @Config(shadows = GpsLocationClient.class, instrumentedPackages = "com.amap.api.location")
    public void locationAnswersThePageWithTheFix() throws Exception {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The shadow client below asks this provider for updates, so it must be enabled for fixes
        // to arrive.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // First pass: a fix of 39.9, 116.4 is expected back as is. Second pass: 0, 0 is simulated
        // and 39.9, 116.4 is still expected.
        for (double latitude : new double[]{39.9, 0}) { // no fix (0) answers with the last one
            Callback cb = call(page, "getCurrentlocationInfo", "{}");
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(latitude == 0 ? 0 : 116.4);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            idle();
            JSONObject json = cb.json();
            assertEquals(39.9, json.getDouble("latitude"), 1e-6);
            assertEquals(116.4, json.getDouble("longitude"), 1e-6);
        }
    }

    @Test
    public void locationRefusedByTheUserIsReported() throws Exception {
        // Denying both location permissions sends the action through the permission-request
        // library.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Callback cb = call(page, "getCurrentlocationInfo", "{}");
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivity().getAction());
        android.app.Fragment asker = null;
        // The library's request fragment is found among the page's fragments; the last match is
        // used.
        for (android.app.Fragment f : page.getFragmentManager().getFragments()) {
            if (f instanceof com.hjq.permissions.XXPermissions.RequestFragment) asker = f;
        }
        // The code is read from the fragment so it accepts the answer; -1 is PERMISSION_DENIED for
        // both permissions.
        asker.onRequestPermissionsResult(askedCode(asker), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1, -1});
        idle();
        assertEquals("定位权限被拒绝，需要手动开启", ShadowToast.getTextOfLatestToast());
        // A refusal is shown only as a toast; the page's callback gets nothing.
        assertTrue(cb.results.isEmpty());
    }

    @Test
    public void filesAreSavedDownloadedAndOpened() throws Exception {
        // NO_WRAP keeps line breaks out of the base64, which sits inside a quoted JSON literal.
        String png = android.util.Base64.encodeToString(pngBytes(), android.util.Base64.NO_WRAP);
        call(page, "imageWriteToSavedPhotosAlbum", "{imageStr:'" + png + "'}");
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());

        call(page, "download", "{download_url:'" + server.baseUrl() + "/img/plan.png',filename:'plan.png'}");
        File saved = new File(Global.download_path + "plan.png");
        // The download runs asynchronously, so the file is polled until it has bytes.
        assertTrue(PortalTestSupport.waitFor(() -> saved.length() > 0));

        // An image attachment opens in an in-app web screen whose App extra carries the isPic
        // flag.
        call(page, "openAttach", "{url:'" + server.baseUrl() + "/img/site.jpg',filename:'现场.jpg'}");
        Intent viewer = next(page);
        assertEquals(WebappActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Boolean.TRUE, ((App) viewer.getSerializableExtra("app")).getSerializableMap().getMap().get("isPic"));

        // A relative HTML attachment is downloaded and handed to an outside viewer. The intent is
        // polled because the download is asynchronous, and the array lets the lambda store it.
        call(page, "openAttach", "{url:'/webapp/docs/rules.html',filename:'制度.html'}");
        Intent[] view = new Intent[1];
        assertTrue(PortalTestSupport.waitFor(() -> (view[0] = next(page)) != null));
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("text/html", view[0].getType());
        assertTrue(new File(Global.download_path + "制度.html").length() > 0);
    }

    @Test
    public void openedPageAnswersItsOpenerAndClosesWithRefreshOrData() throws Exception {
        Callback opener = call(page, "openWebview", "{url:'" + server.baseUrl() + "/webapp/demo/pick.html',title:'选择',nav:'0',ssotype:'0'}");
        Intent started = next(page);
        // The child screen is built from the intent the opener started, just as the system would.
        WebappActivity child = Robolectric.buildActivity(WebappActivity.class, started).setup().get();
        call(child, "callbackAction", "{picked:'p1'}");
        assertEquals("p1", opener.json().getString("picked"));

        // Hiding the opener's progress first means its reappearance proves a reload.
        View progress = page.findViewById(R.id.progress_layout);
        progress.setVisibility(View.GONE);
        // The same intent builds each further child, so each closes as a fresh child of the page.
        WebappActivity second = Robolectric.buildActivity(WebappActivity.class, started).setup().get();
        call(second, "closewindow", "{refreshWeb:'0'}");
        assertTrue(second.isFinishing());
        assertTrue(PortalTestSupport.waitFor(() -> progress.getVisibility() == View.VISIBLE)); // the opener reloads

        // The listener is registered on the default bus only around this close, so later tests
        // don't hold it.
        HomeListener home = new HomeListener();
        EventBus.getDefault().register(home);
        call(Robolectric.buildActivity(WebappActivity.class, started).setup().get(), "closewindow", "{refreshWeb:'1'}");
        assertTrue(PortalTestSupport.waitFor(() -> home.flushed)); // the home screen reloads
        EventBus.getDefault().unregister(home);

        WebappActivity third = Robolectric.buildActivity(WebappActivity.class, started).setup().get();
        // closeAndData finishes with RESULT_OK and the data as a JSON string extra.
        call(third, "closeAndData", "{data:{id:'7'}}");
        assertTrue(third.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
        assertEquals("7", new JSONObject(shadowOf(third).getResultIntent().getStringExtra("data")).getString("id"));
    }

    @Test
    public void scannedCodeGoesToThePageAndUploadAndLoginCodesReachThePortal() throws Exception {
        // The "code" command returns the scanned text as "result".
        Callback cb = call(page, "scan", "{command:'code'}");
        Intent start = next(page);
        // The scanner screen gets the typed code, and its result is routed back to the page.
        deliver(start, scanner(start, "SN-2024-001"));
        assertEquals("SN-2024-001", cb.json().getString("result"));

        // The upload QR is JSON whose url carries a qrid. Scanning it opens the picture chooser,
        // and the picked picture should be uploaded under that qrid.
        String qr = server.scanUploadQr();
        call(page, "scan", "{command:'openWebview'}");
        start = next(page);
        deliver(start, scanner(start, qr));
        pickPicture(page, Activity.RESULT_OK);
        String qrid = Uri.parse(new JSONObject(qr).getString("url")).getQueryParameter("qrid");
        assertTrue(PortalTestSupport.waitFor(() -> server.scanUploaded(qrid).size() == 1));

        String login = server.scanLoginUrl(true);  // a PC login code: the logged-in user confirms it with the password
        call(page, "scan", "{command:'openWebview'}");
        start = next(page);
        deliver(start, scanner(start, login));
        // The confirm screen comes from the page's next intent; pressing login finishes it once
        // the request ends.
        ComputerLoginActivity confirm = Robolectric.buildActivity(ComputerLoginActivity.class, next(page)).setup().get();
        confirm.findViewById(R.id.login).performClick();
        assertTrue(PortalTestSupport.waitFor(confirm::isFinishing));
        assertEquals("zhangsan", server.scanLoginUser(Uri.parse(login).getQueryParameter("qrid")));

        String elsewhere = server.scanLoginUrl(true).replace("127.0.0.1", "localhost");  // a host other than the portal's
        call(page, "scan", "{command:'openWebview'}");
        start = next(page);
        deliver(start, scanner(start, elsewhere));
        confirm = Robolectric.buildActivity(ComputerLoginActivity.class, next(page)).setup().get();
        confirm.findViewById(R.id.login).performClick();
        assertTrue(PortalTestSupport.waitFor(confirm::isFinishing));
        assertNull(server.scanLoginUser(Uri.parse(elsewhere).getQueryParameter("qrid")));  // no password left the app

        call(page, "scan", "{command:'openWebview'}");  // a scanned address opens as a web page
        start = next(page);
        deliver(start, scanner(start, server.baseUrl() + "/webapp/news/index.html"));
        assertEquals(WebappActivity.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    @Config(shadows = Microphone.class)
    public void signatureRecordingAndSpeechAnswerThePage() throws Exception {
        // The down and move events draw a stroke, so the saved signature is an image whose base64
        // runs past 100 characters.
        Callback sign = call(page, "handwrittenSignature", "{}");
        Intent start = next(page);
        SignActivity pad = Robolectric.buildActivity(SignActivity.class, start).setup().get();
        View canvas = ((FrameLayout) pad.findViewById(R.id.sign_pad)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // obtain takes down time, event time, action, x, y and meta state.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.findViewById(R.id.sign_save).performClick();
        deliver(start, pad);
        assertEquals("base64", sign.json().getString("type"));
        assertTrue(sign.json().getString("result").length() > 100);

        Callback record = call(page, "soundRecording", "{}");
        start = next(page);
        RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class, start).setup().get();
        // The first click starts recording and the second stops it; the Microphone shadow gives
        // AudioRecord a usable buffer.
        recorder.findViewById(R.id.record_btn).performClick();
        recorder.findViewById(R.id.record_btn).performClick();
        deliver(start, recorder);
        assertTrue(record.json().getString("filePath").endsWith(".m4a"));

        Callback voice = call(page, "openVoiceRecognition", "{}");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText("打开考勤");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("打开考勤", voice.json().getString("voice"));
    }

    @Test
    public void postFileReturnsTheEditedPictureOrCancels() throws Exception {
        Callback cb = call(page, "postFile", "{}");
        // Picking from the album runs through the image editor, whose output file name holds
        // IMG_EDIT_.
        pickPicture(page, Activity.RESULT_OK);
        String path = cb.json().getString("filePath");
        assertTrue(path.contains("IMG_EDIT_") && new File(path).length() > 0);

        Callback cancelled = call(page, "postFile", "{}");
        // A cancelled gallery pick answers the page with an ERROR result.
        pickPicture(page, Activity.RESULT_CANCELED);
        assertEquals(PluginResult.Status.ERROR.ordinal(), cancelled.results.get(0).getStatus());
        call(page, "postFile", "{}");
        // Cancelling the chooser dialog itself only shows a toast.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picViewerShowsTheOriginalSizeAndSavesIt() throws Exception {
        call(page, "openPic", "{thumbnailUrl:'" + server.baseUrl() + "/img/t.png',originalUrl:'" + server.baseUrl() + "/img/o.png'}");
        PicActivity viewer = Robolectric.buildActivity(PicActivity.class, next(page)).setup().get();
        TextView size = viewer.findViewById(R.id.view);
        // The size label appears only after the original image is fetched, so it is polled.
        assertTrue(PortalTestSupport.waitFor(() -> size.getText().toString().startsWith("查看原图(")));
        viewer.findViewById(R.id.download).performClick();
        assertTrue(PortalTestSupport.waitFor(() -> ShadowToast.showedToast("已保存到相册")));
    }

    @Test
    public void bluetoothScanAnswersWithThePickedDevice() throws Exception {
        // The action is called before permissions are granted and the adapter is enabled; the scan
        // screen is built only after both.
        Callback cb = call(page, "bluScan", "{}");
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class, next(page)).setup().get();
        BluetoothDevice tag = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(tag).setName("塔吊标签");
        // Every registered LE scan callback gets one result for the tag, with an RSSI of -60.
        for (ScanCallback found : shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks()) {
            found.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(tag, null, -60, 0));
        }
        ListView list = scan.findViewById(R.id.device_list);
        PortalTestSupport.waitFor(() -> false); // the page's callback reaches the screen after 500 ms
        // The rows are laid out so the list has a first child to click.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Picking the row answers the page with the device's address and RSSI and finishes the
        // scan screen.
        JSONObject device = cb.json();
        assertEquals("00:11:22:33:44:55", device.getString("address"));
        assertEquals(-60, device.getInt("rssi"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void ocrEndsAtItsLicenceCheck() throws Exception {
        call(page, "openOCR", "{}");
        // The licence check stops the action with a toast, and no screen is started.
        assertEquals("请填写正确的appkey", ShadowToast.getTextOfLatestToast());
        assertNull(next(page));
        call(page, "closeOCR", "{}");
    }

    // ---------------------------------------------------------------- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted work from an action finishes before
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the App extra the web screen reads (url, nav "0", sso_type "0", title) and runs the
     * screen through setup.
     */
    private WebappActivity open(String url) {
        App app = new App();
        app.setWeburl(url);
        app.setNav("0");
        app.setSso_type("0");
        app.setTitle("demo");
        return Robolectric.buildActivity(WebappActivity.class, new Intent(app(), WebappActivity.class).putExtra("app", app)).setup().get();
    }

    /** The page calls the action through the bridge. */
    private static Callback call(WebappActivity page, String action, String params) throws Exception {
        BaseWebview web = page.findViewById(R.id.webview);
        Callback cb = new Callback();
        // The JS layer is bypassed: "{phone:'10086'}" becomes the argument array
        // "[{phone:'10086'}]" for the plugin's execute.
        web.getPluginManager().getPlugin("UAPPlugin").execute(action, new JSONArray("[" + params + "]"), cb);
        idle();
        return cb;
    }

    private static Intent next(Activity activity) {
        return PortalTestSupport.nextScreen(activity);
    }

    /** The screen's result goes back to the page that started it. */
    private void deliver(Intent started, Activity screen) {
        // Passing the started intent lets the shadow match the page's pending request code.
        shadowOf(page).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private CaptureActivity scanner(Intent start, String code) {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, start).setup().get();
        // The scanner's content root holds a text field at child 0 and a confirm button at child
        // 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(code);
        root.getChildAt(1).performClick();
        return scanner;
    }

    /** File chooser: album, the gallery returns a picture (or is cancelled), the editor is done. */
    private void pickPicture(Activity host, int resultCode) throws Exception {
        // Item 1 is the album, so the next intent must be a pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        Intent pick = next(host);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A non-OK pick returns with no data, so the editor is never reached.
        if (resultCode != Activity.RESULT_OK) {
            shadowOf(host).receiveResult(pick, resultCode, null);
            idle();
            return;
        }
        // The picture is written to app files and returned as a file URI, as a gallery would.
        File picture = new File(app().getExternalFilesDir(null), "site.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(pngBytes());
        }
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        Intent edit = next(host);
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, edit).setup().get();
        ((ViewGroup) editor.findViewById(me.kareluo.imaging.R.id.title_layout)).getChildAt(1).performClick();
        shadowOf(host).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
    }

    private static byte[] pngBytes() {
        // An 8x8 opaque bitmap gives a small, valid PNG; PNG is lossless, so the quality value is
        // ignored.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static int askedCode(android.app.Fragment asker) throws Exception {
        // requestCode is private, so reflection reads it.
        java.lang.reflect.Field f = asker.getClass().getDeclaredField("requestCode");
        f.setAccessible(true);
        return f.getInt(asker);
    }

    /** Stands where the home screen listens. */
    public static class HomeListener {
        /**
         * Volatile because the test polls it while the bus may post from another thread.
         */
        volatile boolean flushed;

        @Subscribe
        public void onEvent(FlushHome event) {
            flushed = true;
        }
    }

    /** A phone's microphone: its minimum buffer holds whole frames (Robolectric's default does not for stereo). */
    @Implements(AudioRecord.class)
    public static class Microphone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // Assumes 2 bytes per sample: 44100 Hz stereo gives 4410 * 2 * 2 = 17640 bytes, 100 ms
            // and a whole number of 4-byte frames.
            return sampleRate / 10 * channelCount * 2;
        }
    }

    /** The phone's GPS for AMap's client: fixes from the platform's location service (Robolectric's shadow). */
    @Implements(value = AMapLocationClient.class, isInAndroidSdk = false)
    public static class GpsLocationClient {
        private Context context;
        private AMapLocationListener listener;
        /**
         * Non-null only while updates are requested; it marks whether the client is running.
         */
        private LocationListener gps;

        @Implementation
        protected void __constructor__(Context context) {
            this.context = context;
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        /**
         * Options are ignored; every fix comes from GPS with no interval or distance filter.
         */
        @Implementation
        protected void setLocationOption(AMapLocationClientOption option) {
        }

        @Implementation
        protected void startLocation() {
            // A second start while running is ignored, so only one platform listener is ever
            // registered.
            if (gps != null) return;
            // Each platform fix is wrapped as an AMapLocation and handed to the listener set
            // before start.
            gps = location -> listener.onLocationChanged(new AMapLocation(location));
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps, Looper.getMainLooper());
        }

        @Implementation
        protected void stopLocation() {
            if (gps == null) return;
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gps);
            // Cleared so a later start registers again.
            gps = null;
        }
    }
}
