/*
 * Calls the UAPPlugin actions of web-app screens directly, as the page's JavaScript bridge would,
 * against the portal test server after a login. The tests check the answers as well as the
 * screens, dialogs, database rows and IM messages the actions produce. setUp starts the server and
 * logs in, and each test opens a WebappActivity or AppWebActivity for a page URL. call() then
 * finds the screen's web view, looks up the plugin, runs an action with one JSON argument and
 * idles the main looper. Answers land in a Cb, which tests read as text or JSON; await() is used
 * where the answer arrives later.
 */
package com.galnovex.plugin;

import static com.draveto.mobile.portal.PortalTestSupport.nextScreen;
import static com.draveto.mobile.portal.PortalTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;
import com.draveto.mobile.portal.PortalTestSupport;
import com.draveto.mobile.portal.R;
import com.draveto.mobile.portal.server.PortalServer;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.galnovex.activity.MainActivity;
import com.galnovex.activity.WebappActivity;
import com.galnovex.fragment.ComminucateFragment;
import com.galnovex.im.ChatActivity;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.javabean.App;
import com.galnovex.uap.javabean.FileCache;
import com.galnovex.uap.javabean.SerializableMap;
import com.galnovex.uap.ui.AppWebActivity;
import com.galnovex.uap.util.GreenDaoManager;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.web.BaseWebview;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ExpandPlugin actions called as the page's bridge calls them, from web-app screens after a login. */
@RunWith(RobolectricTestRunner.class)
public class ExpandPluginTest {
    /**
     * The server started in setUp. Tests build their URLs from its base URL, and tearDown stops
     * it.
     */
    private PortalServer server;

    /** The page's callback: what the plugin answered. */
    private static class Cb extends CallbackContext {
        /**
         * Holds the last result sent. It is volatile so that a waitFor condition reading it sees
         * the latest write, whichever thread sent it.
         */
        volatile PluginResult result;

        Cb() {
            // sendPluginResult is overridden without calling super, so the null web view passed
            // here is never used for sending.
            super("cb", null);
        }

        @Override
        public void sendPluginResult(PluginResult r) {
            result = r;
        }

        boolean ok() {
            // PluginResult keeps its status as an int, so it is compared with the ordinal of OK.
            return result != null && result.getStatus() == PluginResult.Status.OK.ordinal();
        }

        String text() {
            if (result == null) return null;
            // String results are read raw, because getMessage returns them in JSON-quoted form.
            // Objects and arrays come back as JSON text, and the method returns null when nothing
            // was sent.
            return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
        }

        JSONObject json() throws Exception {
            // Parses the answer as a JSON object, for actions that answer with one.
            return new JSONObject(text());
        }
    }

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
        // Every test runs logged in as the same user.
        PortalTestSupport.login("zhangsan", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the App extra that a WebappActivity opens: access type 1 with the given URL. The map
     * is wrapped in a SerializableMap only when one is given, as with the share and forward data
     * in the chat test.
     */
    private static App web(String url, Map<String, Object> map) {
        App app = new App();
        app.setWeburl(url);
        app.setAccess_type("1");
        app.setTitle("page");
        if (map != null) {
            SerializableMap m = new SerializableMap();
            m.setMap(map);
            app.setSerializableMap(m);
        }
        return app;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private WebappActivity page(Map<String, Object> map) {
        // Opens a web-app screen on the server's oa page, with optional extra data.
        return open(WebappActivity.class, new Intent().putExtra("app", web(server.baseUrl() + "/webapp/oa/index.html", map)));
    }

    private Cb call(Activity a, String action, String json) throws Exception {
        // AppWebActivity keeps its web view under R.id.web; the other screens keep it under
        // R.id.webview.
        BaseWebview web = a.findViewById(a instanceof AppWebActivity ? R.id.web : R.id.webview);
        Cb cb = new Cb();
        // The argument text is wrapped in brackets so that the plugin receives it as element 0 of
        // its args array; for example, {} becomes [{}].
        web.getPluginManager().getPlugin("UAPPlugin").execute(action, new JSONArray("[" + json + "]"), cb);
        // Idling runs whatever the action posted to the main thread. Actions that answer from a
        // background task may still have no result when call returns, which is what await is for.
        shadowOf(Looper.getMainLooper()).idle();
        return cb;
    }

    private Cb await(Activity a, String action, String json) throws Exception {
        Cb cb = call(a, action, json);
        // The failure message names the action that never answered.
        assertTrue(action + " answers", waitFor(() -> cb.result != null));
        return cb;
    }

    private static BaseWebview webIn(android.view.View v) {
        // A depth-first search that returns the first BaseWebview under v, with v itself included,
        // or null if there is none.
        if (v instanceof BaseWebview) return (BaseWebview) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                BaseWebview w = webIn(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the plugin takes its offline branches.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    // ---------------------------------------------------------------- apps and organisation

    @Test
    public void appAndOrganisationActions() throws Exception {
        WebappActivity page = page(null);
        // getCompany answers the login company, c1, and the context text includes the login user.
        assertEquals("c1", call(page, "getCompany", "{}").json().getString("id"));
        assertTrue(call(page, "getIcopContext", "{}").json().getString("icop_context").contains("zhangsan"));
        // checkApps answers each listed app with install and needupdate flags; the single entry
        // here gets 0 and 2.
        JSONObject app = call(page, "checkApps", "{apps:[{appid:'field',packname:'com.example.field',andversion:'1.2'}]}")
                .json().getJSONArray("apps").getJSONObject(0);
        assertEquals("0", app.getString("install"));
        assertEquals("2", app.getString("needupdate"));

        // openApplication with scope type 1 starts a WebappActivity, as the class check below
        // confirms.
        call(page, "openApplication", "{appid:'news',scop_type:'1',weburl:'" + server.baseUrl() + "/webapp/news/index.html',title:'新闻中心'}");
        Intent[] opened = new Intent[1];
        assertTrue(waitFor(() -> (opened[0] = nextScreen(page)) != null));
        assertEquals(WebappActivity.class.getName(), opened[0].getComponent().getClassName());

        // pickers answer the page that opened them
        String[][] pickers = {{"openContact", "{single:true}", "selectContact"},
                {"selectOrg", "{url:'" + server.baseUrl() + "/webapp/org/index.html',appid:'addressNew'}", "saveOrg"},
                {"startAction", "{url:'" + server.baseUrl() + "/webapp/x/index.html',appid:'x'}", "callbackAction"}};
        // For each picker, the opener's call starts a screen, and the test builds it and calls
        // that row's callback action there. The picker finishes, and the opener's callback, still
        // waiting, receives the picker's JSON unchanged.
        for (String[] p : pickers) {
            Cb opener = call(page, p[0], p[1]);
            Intent[] next = new Intent[1];
            assertTrue(p[0], waitFor(() -> (next[0] = nextScreen(page)) != null));
            WebappActivity picker = open(WebappActivity.class, next[0]);
            call(picker, p[2], "{picked:'" + p[2] + "'}");
            assertTrue(picker.isFinishing());
            assertEquals(p[2], opener.json().getString("picked"));
        }

        call(page, "downloadApp", "{appid:'field',title:'现场巡检',andurl:'" + server.baseUrl() + "/files/apk/field.apk',packname:'com.example.field'}");
        // downloadApp asks for confirmation first, and the dialog names the app's title.
        assertEquals("下载现场巡检?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.notice)).getText().toString());

        // Each close action runs on a fresh page, because it finishes the page it is called on.
        for (String close : new String[]{"closeCompenentlist", "closeFlushBadge", "closeApplist"}) {
            WebappActivity closing = page(null);
            call(closing, close, "{apps:[{applicationId:'oa',title:'协同办公'}]}");
            assertTrue(close, closing.isFinishing());
        }
        // After the close actions, Global.appMaps holds only the oa app that was passed to them.
        assertEquals(java.util.Collections.singleton("oa"), Global.appMaps.keySet());

        call(page, "flushLaunch", "{appids:'[{\"appid\":\"oa\"}]'}");
        // flushLaunch finishes the page with the START_WEB_APPLIST result code, the same code the
        // home test feeds back to the main screen.
        assertEquals(Global.START_WEB_APPLIST, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void mainScreenFollowsCompanyAndAvatarChanges() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        android.view.ViewGroup bar = main.get().findViewById(R.id.tab_bar);
        // The last tab shows the organisation name, which is Sample for the login company.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView org = main.get().findViewById(R.id.org_name);
        assertEquals("Sample", org.getText().toString());

        WebappActivity page = page(null);
        call(page, "saveCompany", "{companys:[{id:'c2',name:'SMP East',companyCode:'SMP-E',companyType:'2',companyShName:'SMP East'}]}");
        // A successful switch finishes the page. Resuming the main screen then shows the new name,
        // and getCompany on a fresh page returns it too.
        assertTrue(waitFor(page::isFinishing));
        main.pause().resume();
        assertEquals("SMP East", org.getText().toString());
        assertEquals("SMP East", call(page(null), "getCompany", "{}").json().getString("name"));

        // a new avatar: the contacts tab reloads its page
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the contacts fragment's BaseWebview and takes its underlying WebView, so the
        // Robolectric shadow can count reloads.
        android.webkit.WebView contacts = (android.webkit.WebView) webIn(main.get().getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof ComminucateFragment).findFirst().get().getView()).getView();
        int reloads = shadowOf(contacts).getReloadInvocations();
        // flushImage stores the new avatar URL under photourl and reloads the contacts page
        // exactly once.
        call(page(null), "flushImage", "{headUrl:'" + server.baseUrl() + "/img/new.png'}");
        assertEquals(server.baseUrl() + "/img/new.png", SP.readString("photourl"));
        assertEquals(reloads + 1, shadowOf(contacts).getReloadInvocations());

        WebappActivity other = page(null);
        // c9 is not accepted as a company: the switch fails with a toast, and the page stays open.
        call(other, "saveCompany", "{companys:[{id:'c9',name:'Nowhere'}]}");
        assertTrue(waitFor(() -> "切换组织失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(other.isFinishing());
    }

    @Test
    public void appListPageGetsAppsAndDownloadsByAppid() throws Exception {
        // An app-list screen with no extras, which uses the R.id.web branch of call.
        AppWebActivity list = open(AppWebActivity.class, new Intent());
        // first visit: the recommended apps; later visits: the user's apps merged with the full list
        Cb first = await(list, "getApps", "{}");
        // The two visits answer in different shapes: the first is checked by applicationId, the
        // second by appname.
        assertEquals("oa", first.json().getJSONArray("apps").getJSONObject(0).getString("applicationId"));
        Cb again = await(list, "getApps", "{}");
        assertEquals("协同办公", again.json().getJSONArray("apps").getJSONObject(0).getString("appname"));

        // A known appid leads to the same download confirmation as downloadApp, while an unknown
        // one answers an error text instead of opening a dialog.
        call(list, "downloadByAppid", "{appid:'field'}");
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.notice);
        assertEquals("下载现场巡检?", notice.getText().toString());
        assertEquals("应用不存在", call(list, "downloadByAppid", "{appid:'nothing'}").text());
    }

    // ---------------------------------------------------------------- offline bills and attachments

    @Test
    public void draftsAreKeptListedAndDeleted() throws Exception {
        WebappActivity page = page(null);
        // saveTempData keeps the draft locally and answers with its new billId.
        String billId = call(page, "saveTempData", "{billTypeCode:'expense',condition:'mine',params:'{\"title\":\"打车\"}'}")
                .json().getString("billId");
        JSONArray drafts = new JSONArray(call(page, "queryTempBillListData", "{billTypeCode:'expense',condition:'mine'}").text());
        assertEquals(1, drafts.length());
        assertEquals(billId, drafts.getJSONObject(0).getString("billId"));
        JSONObject detail = call(page, "queryBillDetail", "{billId:'" + billId + "'}").json();
        // issubmit 0 marks a draft that has not been submitted, and data holds the saved params
        // parsed as an object.
        assertEquals("0", detail.getString("issubmit"));
        assertEquals("打车", detail.getJSONObject("data").getString("title"));
        // delTempData answers with the deleted draft's data, so the title comes back once more.
        assertEquals("打车", call(page, "delTempData", "{billId:'" + billId + "'}").json().getString("title"));
        assertEquals(0, new JSONArray(call(page, "queryTempBillListData", "{billTypeCode:'expense',condition:'mine'}").text()).length());
        // Generated IDs come wrapped between guid and Guid markers, the same form as the
        // attachment token used in the tests below.
        assertTrue(call(page, "getUuid", "{}").json().getString("Uuid").matches("guid.+Guid"));
    }

    @Test
    public void saveDataUploadsTheBillsFilesAndCommits() throws Exception {
        WebappActivity page = page(null);
        // A fresh draft with empty params provides the billId that the attachment row below is
        // tied to.
        String billId = call(page, "saveTempData", "{billTypeCode:'expense',condition:'',params:'{}'}").json().getString("billId");
        File photo = new File(page.getExternalFilesDir(""), "receipt.jpg");
        // Three bytes are enough for a file that can be uploaded and compared.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // a file attached to the draft while offline: a FileCache row not yet uploaded (no action of
        // the app writes such rows, so the test puts it where saveData and commitByBillId read it)
        String token = "<guid>a1<Guid>";
        // The same token goes into this row and into the bill's attachIds, which links the two.
        GreenDaoManager.getInstance().getNewSession().getFileCacheDao().insert(
                new FileCache(token, billId, billId, "photo", "expense", photo.getAbsolutePath(), "receipt.jpg", null, false));
        String bill = new JSONObject().put("billTypeCode", "expense").put("title", "打车").put("attachIds", token).toString();
        Cb saved = await(page, "saveData", new JSONObject().put("billId", billId).put("params", bill)
                .put("reqUrl", server.baseUrl() + "/icop-bill/bill/save").put("reqMethod", "post").toString());
        // saveData uploads the file, commits the bill and answers with the server's record in
        // backData. From here on the server ID takes the place of the local billId.
        JSONObject back = saved.json().getJSONObject("backData");
        String serverId = back.getString("id");
        // The local token is gone from attachIds; the check below shows that the uploaded file's
        // ID has taken its place.
        assertFalse(back.getString("attachIds").contains("guid"));

        JSONObject detail = await(page, "queryBillDetail", new JSONObject().put("billId", serverId)
                .put("reqUrl", server.baseUrl() + "/icop-bill/bill/detail").put("reqMethod", "get")
                .put("params", new JSONObject().put("id", serverId)).toString()).json();
        // issubmit 1 marks a committed bill.
        assertEquals("1", detail.getString("issubmit"));

        JSONObject attach = await(page, "queryTempAttachList", new JSONObject().put("sourceId", serverId)
                .put("sourceType", "photo").put("billType", "expense").toString()).json();
        JSONObject file = attach.getJSONArray("backData").getJSONObject(0);
        // The cached attachment now carries the same ID that the bill refers to.
        assertEquals(back.getString("attachIds"), file.getString("gid"));
        assertEquals("1", call(page, "delAttach", "{gid:'" + file.getString("gid") + "'}").json().getString("success"));
    }

    @Test
    public void commitByBillIdThenAttachmentsAndDeletion() throws Exception {
        WebappActivity page = page(null);
        String billId = call(page, "saveTempData", "{billTypeCode:'expense',condition:'',params:'{}'}").json().getString("billId");
        File photo = new File(page.getExternalFilesDir(""), "发票.jpg");
        Files.write(photo.toPath(), new byte[]{4, 5, 6});
        // This bill has no attachIds. The checks below show that commitByBillId still uploads the
        // row tied to the draft's billId.
        GreenDaoManager.getInstance().getNewSession().getFileCacheDao().insert(
                new FileCache("<guid>b2<Guid>", billId, billId, "photo", "expense", photo.getAbsolutePath(), "发票.jpg", null, false));
        String bill = new JSONObject().put("billTypeCode", "expense").put("title", "住宿").toString();
        String serverId = await(page, "commitByBillId", new JSONObject().put("billId", billId).put("params", bill)
                .put("reqUrl", server.baseUrl() + "/icop-bill/bill/save").put("reqMethod", "post").toString())
                .json().getJSONObject("backData").getString("id");
        // After the commit, the row points at the server's bill and holds a server gid in place of
        // the token.
        FileCache uploaded = GreenDaoManager.getInstance().getNewSession().getFileCacheDao().loadAll().get(0);
        assertEquals(serverId, uploaded.getBillId());
        assertFalse(uploaded.getGid().contains("guid"));

        // queryAttachDetail asks the file service by ID and answers with the stored file name.
        JSONObject detail = await(page, "queryAttachDetail", new JSONObject().put("reqUrl", server.baseUrl() + "/icop-file/file/detail")
                .put("reqMethod", "get").put("params", new JSONObject().put("ids", uploaded.getGid())).toString()).json();
        assertEquals("发票.jpg", detail.getJSONArray("backData").getJSONObject(0).getString("fileName"));

        // downloadFile answers with a JSON array of local paths, one per URL. The row's url is
        // relative, so it is joined to the server base.
        JSONArray paths = new JSONArray(await(page, "downloadFile", new JSONObject().put("billId", serverId).put("params",
                new JSONArray().put(new JSONObject().put("url", server.baseUrl() + "/" + uploaded.getUrl()))).toString()).text());
        // The downloaded bytes match the three bytes written before the upload.
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(new File(paths.getString(0)).toPath()));

        String delete = await(page, "delBillData", new JSONObject().put("billId", serverId).put("delSubmit", "1")
                .put("reqUrl", server.baseUrl() + "/icop-bill/bill/delete").put("reqMethod", "get")
                .put("params", new JSONObject().put("id", serverId).toString()).toString()).text();
        // The assertion message shows the whole answer if the success text is missing.
        assertTrue(delete, delete.contains("删除成功"));
        String draft = call(page, "saveTempData", "{billTypeCode:'expense',condition:'',params:'{}'}").json().getString("billId");
        // delSubmit 0 deletes a local draft and answers success 1.
        assertEquals("1", call(page, "delBillData", "{billId:'" + draft + "',delSubmit:'0'}").json().getString("success"));

        // The attachment list for the committed bill is still answered offline, from the local
        // cache.
        offline();
        JSONObject cached = call(page, "queryTempAttachList", new JSONObject().put("sourceId", serverId)
                .put("sourceType", "photo").put("billType", "expense").toString()).json();
        assertEquals("发票.jpg", cached.getJSONArray("backData").getJSONObject(0).getString("fileName"));
    }

    @Test
    public void offlineBranches() throws Exception {
        WebappActivity page = page(null);
        // A list query. Offline it later returns the same text as online, so its online answer is
        // kept under these parameters.
        String q = new JSONObject().put("reqUrl", server.baseUrl() + "/icop-bill/bill/list").put("reqMethod", "get")
                .put("params", new JSONObject().put("billTypeCode", "expense")).toString();
        // The triple backslashes leave a backslash before each inner quote of the argument text,
        // so the single-quoted params value parses to a JSON string whose title is the meal name.
        String draft = call(page, "saveTempData", "{billTypeCode:'expense',condition:'',params:'{\\\"title\\\":\\\"加班餐\\\"}'}")
                .json().getString("billId");
        String online = await(page, "queryData", q).text();
        assertTrue(online, online.contains("差旅报销"));
        offline();
        // Offline, the identical query returns the stored text, while a query never made online
        // answers OK with a null message.
        assertEquals(online, call(page, "queryData", q).text());
        Cb notCached = call(page, "queryData", q.replace("expense", "travel"));
        assertTrue(notCached.ok());
        assertEquals(PluginResult.MESSAGE_TYPE_NULL, notCached.result.getMessageType());

        // Drafts are local, so their detail is still answered offline, while an unknown bill
        // answers with a no-cache message.
        assertEquals("加班餐", call(page, "queryBillDetail", "{billId:'" + draft + "'}").json().getJSONObject("data").getString("title"));
        Cb noCache = call(page, "queryBillDetail", "{billId:'b1'}");
        assertEquals("离线未获取到缓存数据", noCache.text());
        // Offline, submitting is refused and so is deleting a submitted bill. Deleting a local
        // draft with delSubmit 1 still succeeds.
        assertEquals("离线时不允许提交", call(page, "saveData", "{billId:'x',params:'{}'}").text());
        assertEquals("不允许删除已提交单据", call(page, "delBillData", "{billId:'b1',delSubmit:'1'}").text());
        assertEquals("1", call(page, "delBillData", "{billId:'" + draft + "',delSubmit:'1'}").json().getString("success"));
        // delTempData reports its refusal in a JSON msg field instead of as plain text.
        assertEquals("离线时不允许删除已提交单据", call(page, "delTempData", "{billId:'b1'}").json().getString("msg"));
    }

    // ---------------------------------------------------------------- IM

    @Test
    public void chatShareForwardAndGroupActions() throws Exception {
        WebappActivity page = page(null);
        // openGroupChat starts ChatActivity with chatType 2; the 1 is only getIntExtra's fallback.
        call(page, "openGroupChat", "{code:'g1',name:'项目群',url:''}");
        Intent chat = nextScreen(page);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("chatType", 1));

        Map<String, Object> share = new HashMap<>();
        share.put("share", true);
        share.put("type", "TXT");
        share.put("content", "安全月通知");
        share.put("title", "通知");
        share.put("description", "d");
        share.put("media_url", "http://x/n");
        // The share map travels on the page's App extra. openChat on such a page sends the content
        // as a text message to the chosen user, finishes the page and shows a toast.
        WebappActivity sharing = page(share);
        call(sharing, "openChat", "{code:'lisi',name:'李四',url:''}");
        assertTrue(sharing.isFinishing());
        EMMessage sent = EMChatManager.getInstance().getConversation("lisi", false).getLastMessage();
        assertEquals("安全月通知", ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> forward = new HashMap<>();
        forward.put("forward_msg_id", sent.getMsgId());
        // With forward_msg_id set, openChat copies that earlier message to the chosen user.
        WebappActivity forwarding = page(forward);
        call(forwarding, "openChat", "{code:'13800000003',name:'王五',url:''}");
        assertTrue(forwarding.isFinishing());
        assertEquals("安全月通知", ((TextMessageBody) EMChatManager.getInstance().getConversation("13800000003", false)
                .getLastMessage().getBody()).getMessage());

        WebappActivity members = page(null);
        call(members, "addNumber", "{addarr:[{code:'lisi',name:'李四'}]}");
        // addNumber sets the result intent with the chosen codes under newmembers.
        assertArrayEquals(new String[]{"lisi"}, shadowOf(members).getResultIntent().getStringArrayExtra("newmembers"));

        // With a groupId, callFromGroup posts to the group and prefixes the content with @ and
        // each user's nick. Without a groupId, it sends the bare content to each user's single
        // chat.
        Cb group = await(page, "callFromGroup", "{groupId:'g1',users:[{code:'lisi',nick:'李四'}],appid:'oa',url:'u',content:'请审批'}");
        assertTrue(group.ok());
        assertEquals("@李四 请审批", ((TextMessageBody) EMChatManager.getInstance().getConversation("g1", true)
                .getLastMessage().getBody()).getMessage());
        assertTrue(call(page, "callFromGroup", "{users:[{code:'lisi'}],appid:'oa',url:'u',content:'请确认'}").ok());
        EMMessage single = EMChatManager.getInstance().getConversation("lisi", false).getLastMessage();
        assertEquals("请确认", ((TextMessageBody) single.getBody()).getMessage());
    }
}
