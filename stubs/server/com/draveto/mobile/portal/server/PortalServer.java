// Stand-in for the portal's back-end servers (icop-ma-web, maservlet, icop-usercenter-web,
// icop-news-web, icop-file, captcha/SMS, project overview, bill services): a small in-process HTTP
// server on 127.0.0.1 that keeps its state in memory, loaded from seed.json, and answers the paths,
// parameters and reply fields the app's code sends and reads.
package com.draveto.mobile.portal.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PortalServer {
    /** Class-path location of the default seed (stubs/server is a test source and resource root). */
    public static final String SEED = "com/draveto/mobile/portal/server/seed.json";

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A raw reply: status, content type and bytes. */
    private static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class Session {
        JSONObject user;
        String token, authority, companyToken, cookie;
    }

    private final String seedText;
    private final String prefix;
    private HttpServer http;
    private ExecutorService pool;
    private int port;
    private String base;
    private final Random random = new Random();
    private int seq;
    private final Map<String, Handler> routes = new HashMap<>();

    // state
    private JSONObject seed;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> companies = new LinkedHashMap<>();
    private final Map<String, JSONObject> apps = new LinkedHashMap<>();
    private final Map<String, JSONObject> projects = new LinkedHashMap<>();
    private final Map<String, JSONObject> bills = new LinkedHashMap<>();
    private final Map<String, JSONObject> files = new LinkedHashMap<>();
    private final Map<String, Raw> blobs = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> queries = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verifiedMobiles = new HashSet<>();
    private final Map<String, String> ssoTokens = new HashMap<>();
    private final Map<String, String> scanLogins = new LinkedHashMap<>();
    private final List<String> pendingPasswordScans = new ArrayList<>();
    private final Map<String, JSONArray> scanUploads = new LinkedHashMap<>();

    /** Seed from the class path; the password prefix comes from the seed's "passwordPrefix" or is empty. */
    public PortalServer() {
        this(null);
    }

    /** passwordPrefix: the app's Global.COMMON_PSW_STR, which the app puts before every password it Base64-encodes. */
    public PortalServer(String passwordPrefix) {
        this(passwordPrefix, null);
    }

    public PortalServer(String passwordPrefix, Path seedFile) {
        this.seedText = readSeed(seedFile);
        this.prefix = passwordPrefix != null ? passwordPrefix
                : Objects.toString(JSON.parseObject(seedText).getString("passwordPrefix"), "");
        routes();
    }

    /** Binds a free port of 127.0.0.1, loads the seed state and starts answering; returns the port. */
    public synchronized int start() throws IOException {
        if (http != null) return port;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        port = http.getAddress().getPort();
        base = "http://127.0.0.1:" + port;
        load();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        return port;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    public int port() {
        return port;
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return base;
    }

    /** The SMS code last sent to this phone number (what the user reads on the phone), or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The query string of the last request to this path ("null" when it had none), or null before any. */
    public synchronized String lastQuery(String path) {
        return queries.get(path);
    }

    /** The digits drawn on the captcha image fetched with ?ts=ts (what the user reads off the image), or null. */
    public synchronized String captchaCode(String ts) {
        return captchas.get(ts);
    }

    /** A QR text a PC login page would show; scantype=1 asks for the token and password check, scantype=0 for the qrid alone. */
    public synchronized String scanLoginUrl(boolean passwordLogin) {
        String qrid = "q" + (++seq);
        scanLogins.put(qrid, null);
        if (passwordLogin) pendingPasswordScans.add(qrid);
        return base + "/icop-ma-web/scan/login?qrid=" + qrid + (passwordLogin ? "&scantype=1" : "&scantype=0");
    }

    /** The user code that confirmed the scan login whose URL carries this qrid, or null. */
    public synchronized String scanLoginUser(String qrid) {
        return scanLogins.get(qrid);
    }

    /** A QR text (JSON {url, param}) a PC upload page would show. */
    public synchronized String scanUploadQr() {
        String qrid = "s" + (++seq);
        scanUploads.put(qrid, new JSONArray());
        JSONObject qr = new JSONObject(true);
        qr.put("url", base + "/icop-ma-web/scan/upload?qrid=" + qrid);
        JSONObject param = new JSONObject(true);
        param.put("camera", true);
        param.put("picture", true);
        param.put("file", true);
        qr.put("param", param);
        return qr.toJSONString();
    }

    /** The uploaded file records sent to the scan-upload page with this qrid. */
    public synchronized JSONArray scanUploaded(String qrid) {
        return scanUploads.get(qrid);
    }

    // ------------------------------------------------------------------ plumbing

    private void exchange(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = new Req(ex);
            String path = r.path;
            Handler h = routes.get(path);
            if (h == null && path.startsWith("/maservlet/")) h = routes.get("/icop-ma-web/" + path.substring(11));
            if (h == null) h = prefixRoute(path);
            synchronized (this) {
                queries.put(path, String.valueOf(ex.getRequestURI().getRawQuery()));
                out = h == null ? new Raw(404, "text/plain", "not found".getBytes()) : h.handle(r);
            }
        } catch (Exception e) {
            out = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, "application/json;charset=UTF-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.bytes);
        }
    }

    private Handler prefixRoute(String path) {
        if (path.startsWith("/files/")) return r -> blobs.getOrDefault(path, new Raw(404, "text/plain", "no such file".getBytes()));
        if (path.endsWith(".png") || path.endsWith(".jpg")) return r -> image(path);
        if (path.startsWith("/webapp/") || path.endsWith(".html") || path.startsWith("/icop-ydyy-mobile/")
                || path.startsWith("/lfw-appstore/") || path.startsWith("/appstore")) return this::page;
        return null;
    }

    private static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("flag", "0");
        o.put("desc", "成功");
        if (data != null) o.put("data", data);
        return o;
    }

    private static JSONObject err(String desc) {
        JSONObject o = new JSONObject(true);
        o.put("flag", "1");
        o.put("desc", desc);
        o.put("msg", desc);
        return o;
    }

    private static JSONObject result(boolean success, String msg, Object backData) {
        JSONObject o = new JSONObject(true);
        o.put("success", success);
        o.put("msg", msg);
        o.put("backMsg", msg);
        if (backData != null) o.put("backData", backData);
        return o;
    }

    private static JSONObject code(boolean success, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", success ? "success" : "failure");
        o.put("msg", msg);
        return o;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    // ------------------------------------------------------------------ state

    private static String readSeed(Path file) {
        try {
            if (file != null) return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            InputStream is = PortalServer.class.getClassLoader().getResourceAsStream(SEED);
            if (is == null) return new String(Files.readAllBytes(Paths.get("stubs/server", SEED)), StandardCharsets.UTF_8);
            try (InputStream in = is) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("portal seed not readable", e);
        }
    }

    private static final String[] APP_FIELDS = {"access_type", "sso_type", "webintroduction", "webiconurl", "andversion",
            "appgroupcode", "title", "webversion", "androidintroduction", "weburl", "cross_screen", "packageName", "app_prop",
            "offline_url", "nav", "categroy_name", "app_server_ip", "url", "app_server_port", "appgroupname", "appinfo_id",
            "app_projectname", "iconurl", "applicationId", "scop_type", "app_cate"};

    private void load() throws IOException {
        seed = JSON.parseObject(seedText.replace("{base}", base));
        for (Object o : seed.getJSONArray("companies")) put(companies, (JSONObject) o, "id");
        for (Object o : seed.getJSONArray("users")) put(users, (JSONObject) o, "usercode");
        for (Object o : seed.getJSONArray("projects")) put(projects, (JSONObject) o, "id");
        for (Object o : seed.getJSONArray("bills")) put(bills, (JSONObject) o, "id");
        for (Object o : seed.getJSONArray("apps")) {
            JSONObject a = (JSONObject) o;
            for (String f : APP_FIELDS) if (!a.containsKey(f)) a.put(f, f.equals("cross_screen") || f.equals("nav") ? "0" : "");
            if (a.getString("webiconurl").isEmpty()) a.put("webiconurl", a.getString("iconurl"));
            put(apps, a, "applicationId");
            if (a.getString("offline_url").startsWith(base + "/files/"))
                blob(a.getString("offline_url"), zip("index.html", "<html><head><title>" + a.getString("title")
                        + "</title></head><body><h1>" + a.getString("title") + "</h1><p>version " + a.getString("webversion")
                        + "</p></body></html>"));
            if (a.getString("url").endsWith(".apk")) blob(a.getString("url"), apk(a.getString("packageName"), a.getString("andversion")));
        }
        for (Object o : seed.getJSONArray("versions")) {
            JSONObject v = (JSONObject) o;
            if (v.getString("andurl").startsWith(base + "/files/")) blob(v.getString("andurl"), apk("portal", v.getString("andversion")));
        }
    }

    private static void put(Map<String, JSONObject> map, JSONObject o, String key) {
        map.put(o.getString(key), o);
    }

    private void blob(String url, byte[] bytes) {
        String path = url.substring(base.length());
        String type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : path.endsWith(".zip") ? "application/zip" : "application/octet-stream";
        blobs.put(path, new Raw(200, type, bytes));
    }

    private static byte[] zip(String... nameAndText) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                z.putNextEntry(new ZipEntry(nameAndText[i]));
                z.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static byte[] apk(String pkg, String version) throws IOException {
        return zip("AndroidManifest.xml", "<manifest package=\"" + pkg + "\" android:versionName=\"" + version + "\"/>",
                "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n");
    }

    private JSONObject userByNameOrMobile(String name) {
        if (name == null || name.isEmpty()) return null;
        JSONObject u = users.get(name);
        if (u != null) return u;
        for (JSONObject x : users.values()) if (name.equals(x.getString("mobile"))) return x;
        return null;
    }

    private JSONObject userById(String userid) {
        for (JSONObject x : users.values()) if (x.getString("userid").equals(userid)) return x;
        return null;
    }

    private Session session(Req r) {
        Session s = r.header("authority") == null ? null : sessions.get(r.header("authority"));
        if (s == null && r.cookie("JSESSIONID") != null) s = sessions.get(r.cookie("JSESSIONID"));
        return s;
    }

    /** The password inside Base64(prefix + password), or null when the text is not that form. */
    private String password(String encoded) {
        try {
            String plain = new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
            return plain.startsWith(prefix) ? plain.substring(prefix.length()) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private boolean smsMatches(String mobile, String code) {
        return code != null && !code.isEmpty() && code.equals(smsCodes.get(mobile));
    }

    private String newId(String p) {
        return p + (++seq) + Long.toHexString(random.nextLong() & 0xffffffL);
    }

    private JSONArray list(Map<String, JSONObject> map, java.util.function.Predicate<JSONObject> keep) {
        JSONArray a = new JSONArray();
        for (JSONObject o : map.values()) if (keep.test(o)) a.add(o);
        return a;
    }

    private JSONArray appsOf(List<String> ids) {
        JSONArray a = new JSONArray();
        for (String id : ids) if (apps.containsKey(id)) a.add(apps.get(id));
        return a;
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        String ma = "/icop-ma-web", uc = "/icop-usercenter-web/usercenter";
        routes.put(ma + "/login/loginEncode", this::login);
        routes.put(ma + "/wechat/login", this::wechatLogin);
        routes.put(ma + "/login/logout", this::logout);
        routes.put(ma + "/login/tokenValid", r -> ok(obj("tokenValid", session(r) != null)));
        routes.put(ma + "/ssoLogin/validate", this::ssoValidate);
        routes.put(ma + "/ssoLogin/auth", this::ssoAuth);
        routes.put(ma + "/IM/getImInfo", r -> ok(seed.getJSONObject("im")));
        routes.put(ma + "/IM/groupUsers", this::groupUsers);
        routes.put(ma + "/address/personDetail", this::personDetail);
        routes.put(ma + "/app/getVersionForAppid", this::version);
        routes.put(ma + "/app/about", r -> ok(seed.getJSONObject("about")));
        routes.put(ma + "/app/appsOther", r -> ok(obj("code", "1", "apps", new JSONArray(new ArrayList<>(apps.values())))));
        routes.put(ma + "/app/appsByCategroy", this::appsByCategory);
        routes.put(ma + "/app/myRecommends", this::myRecommends);
        routes.put(ma + "/app/apps", this::userApps);
        routes.put(ma + "/app/getAppByAppID", this::appById);
        routes.put(ma + "/app/getTaskCountByAppid", this::taskCounts);
        routes.put(ma + "/taskcenter/taskCount", this::taskCenterCount);
        routes.put(ma + "/user/useControls", this::useControls);
        routes.put(ma + "/user/getDynamicCode", this::sendSms);
        routes.put(ma + "/user/getUserByInfo", this::userByInfo);
        routes.put(ma + "/user/checkAndSave", this::resetPassword);
        routes.put(ma + "/user/updatePSW", this::updatePassword);
        routes.put(ma + "/maFile/uploadFile", this::upload);
        routes.put(ma + "/scan/login", this::scanLogin);
        routes.put(ma + "/scan/upload", this::scanUpload);
        routes.put("/icop-saas-message-center/images/getValiImage", this::captcha);
        routes.put(uc + "/judgeMobileAndCode", this::judgeMobile);
        routes.put(uc + "/saveUserByMobileForAdministrator", r -> saveUserByMobile(r, false));
        routes.put(uc + "/saveUserByMobileForCommon", r -> saveUserByMobile(r, true));
        routes.put(uc + "/bind/thirdParty", this::bindWechat);
        routes.put(uc + "/unbind/thirdParty", this::unbindWechat);
        routes.put("/icop-construction-website/ajaxRegistStepMobile", this::registerCompany);
        routes.put("/icop-workbench/wb/app/switchMaCompany", this::switchCompany);
        routes.put("/icop-news-web/news/pageNews", this::pageNews);
        routes.put("/maservlet/news/list", this::newsList);
        routes.put("/maservlet/projs/projInfo", this::projInfo);
        String po = "/ijz-sscommon-web/projectOverview";
        routes.put(po + "/queryProjectsForSpectaculars", this::orgProjects);
        routes.put(po + "/queryProjectsOverviewSpectaculars", this::projectOverview);
        routes.put(po + "/queryProjects", this::queryProjects);
        routes.put("/icop-bill/bill/save", this::saveBill);
        routes.put("/icop-bill/bill/detail", this::billDetail);
        routes.put("/icop-bill/bill/list", this::billList);
        routes.put("/icop-bill/bill/delete", this::deleteBill);
        routes.put("/icop-bpmcenter-web/bpm/getBillState4Mobile", this::billState);
        routes.put("/icop-file/file/list", this::fileList);
        routes.put("/icop-file/file/detail", this::fileDetail);
    }

    // ---- login, session, SSO

    private Object login(Req r) {
        JSONObject u = userByNameOrMobile(r.s("username"));
        String pw = password(r.s("password"));
        if ("2".equals(r.s("flag"))) {
            if (u == null) return err("该手机号未注册");
            if (!smsMatches(u.getString("mobile"), pw)) return err("验证码错误");
            smsCodes.remove(u.getString("mobile"));
        } else {
            if (u == null || pw == null || u.getString("password") == null || !pw.equals(u.getString("password")))
                return err("用户名或密码错误");
            if (u.getBooleanValue("defaultPassword")) {
                JSONObject o = err("请修改默认密码");
                o.put("code", "401");
                o.put("mobile", u.getString("mobile"));
                o.put("usercode", u.getString("usercode"));
                return o;
            }
        }
        return loginReply(r, u);
    }

    private JSONObject loginReply(Req r, JSONObject u) {
        Session s = new Session();
        s.user = u;
        s.token = newId("tk");
        s.authority = newId("au");
        s.companyToken = newId("ct");
        s.cookie = newId("js");
        for (String k : new String[]{s.token, s.authority, s.companyToken, s.cookie}) sessions.put(k, s);
        r.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + s.cookie + "; Path=/");
        JSONObject company = companies.get(u.getString("companyId"));
        String shName = company.getString("companyShName");
        JSONObject ext = obj("icop_context", obj("userid", u.getString("userid"), "usercode", u.getString("usercode"),
                        "companyId", company.getString("id")),
                "data", obj("authority", obj("token", s.companyToken), "authentication", s.authority, "company", company));
        JSONObject d = obj("userid", u.getString("userid"), "usercode", u.getString("usercode"), "name", u.getString("name"),
                "photourl", base + "/img/user-" + u.getString("usercode") + ".png", "token", s.token,
                "org_id", company.getString("id"), "org_name", shName, "dept_name", u.getString("dept_name"),
                "openid", u.getString("openid") == null ? "" : u.getString("openid"), "onlyOne", "0",
                "loginStatus", u.getBooleanValue("passwordExpired") ? "2" : "1",
                "icopurl", base, "appstore", base + "/appstore", "selfHelp_url", base + "/webapp/selfhelp/index.html",
                "psninfo", base + "/maservlet/html/lfw_psninfo/index.html?", "taskcenter", base + "/webapp/taskcenter/index.html",
                "cscecmail", base + "/webapp/mail/index.html", "userbind", base + "/webapp/userbind/index.html",
                "msgNodes", new JSONArray(), "ext", ext);
        return ok(d);
    }

    private Object wechatLogin(Req r) {
        String openid = r.s("openid");
        if (openid.isEmpty()) {
            if (r.s("code").isEmpty()) return obj("errcode", "40029", "errmsg", "invalid code");
            JSONObject codes = seed.getJSONObject("wxCodes");
            openid = codes.containsKey(r.s("code")) ? codes.getString(r.s("code")) : "wx-openid-" + r.s("code");
        }
        for (JSONObject u : users.values())
            if (openid.equals(u.getString("openid"))) {
                JSONObject o = loginReply(r, u);
                o.put("errcode", "0");
                return o;
            }
        return obj("errcode", "10020", "errmsg", "未绑定", "data", obj("openid", openid));
    }

    private Object logout(Req r) {
        sessions.values().removeIf(s -> s.user.getString("usercode").equals(r.s("username")));
        return ok(null);
    }

    private Object ssoValidate(Req r) {
        JSONObject u = users.get(r.s("code"));
        if (u == null || !u.getString("userid").equals(r.s("userid"))) return err("用户不存在");
        if (!apps.containsKey(r.s("appid")) && !r.s("appid").isEmpty() && "true".equals(r.s("isAuth"))) return err("无权限访问");
        String token = newId("sso");
        ssoTokens.put(token, u.getString("usercode"));
        return ok(obj("token", token, "usercode", u.getString("usercode")));
    }

    private Object ssoAuth(Req r) {
        JSONObject u = users.get(r.s("code"));
        if (u == null || !apps.containsKey(r.s("appid"))) return obj("flag", "1", "dec", "无权限访问");
        return ok(null);
    }

    // ---- SMS, captcha, account

    private Object captcha(Req r) {
        String ts = r.s("ts");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(random.nextInt(10));
        captchas.put(ts, code.toString());
        return new Raw(200, "image/png", Png.digits(code.toString()));
    }

    private Object sendSms(Req r) {
        String mobile = r.s("mobilephone"), key = r.s("randomKey");
        if (!mobile.matches("1\\d{10}")) return err("手机号格式不正确");
        String drawn = captchas.get(key);
        if (drawn == null || !drawn.equalsIgnoreCase(r.s("randomVal"))) return err("图片验证码错误");
        captchas.remove(key);
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return ok(null);
    }

    private Object userByInfo(Req r) {
        JSONObject u = userByNameOrMobile(r.s("info"));
        if (u == null) return err("用户不存在");
        return ok(obj("code", u.getString("usercode"), "mobilephone", u.getString("mobile"), "name", u.getString("name")));
    }

    private Object resetPassword(Req r) {
        JSONObject u = users.get(r.s("userCode"));
        String mobile = r.s("mobilephone"), pw = password(r.s("newPSW"));
        if (u == null || !mobile.equals(u.getString("mobile"))) return err("用户与手机号不匹配");
        if (!smsMatches(mobile, r.s("dynaCode"))) return err("验证码错误");
        if (pw == null || pw.isEmpty()) return err("密码格式不正确");
        smsCodes.remove(mobile);
        u.put("password", pw);
        u.remove("defaultPassword");
        return ok(null);
    }

    private Object updatePassword(Req r) {
        JSONObject u = users.get(r.s("code"));
        String old = password(r.s("oldPSW")), pw = password(r.s("newPSW"));
        if (u == null) return err("用户不存在");
        if (old == null || !old.equals(u.getString("password"))) return err("原密码错误");
        if (pw == null || pw.isEmpty()) return err("新密码格式不正确");
        u.put("password", pw);
        sessions.values().removeIf(s -> s.user == u);
        return ok(null);
    }

    private Object judgeMobile(Req r) {
        String mobile = r.s("userMobile");
        if (!smsMatches(mobile, r.s("vcode"))) return result(false, "验证码错误", null);
        JSONObject u = userByNameOrMobile(mobile);
        if (u != null && u.getString("password") != null) return result(false, "该手机号已注册", null);
        verifiedMobiles.add(mobile);
        JSONObject o = result(true, "", null);
        o.put("usertype", u == null ? 0 : 1);
        if (u != null) {
            JSONObject c = companies.get(u.getString("companyId"));
            o.put("data", obj("userName", u.getString("name"), "companyName", c.getString("companyName"), "companyId", c.getString("id")));
        }
        return o;
    }

    private Object saveUserByMobile(Req r, boolean common) {
        String mobile = r.s("userMobile"), pw = r.s("userPassword");
        if (!verifiedMobiles.contains(mobile)) return result(false, "手机号未验证", null);
        if (r.s("userName").isEmpty() || pw.isEmpty()) return result(false, "姓名和密码不能为空", null);
        JSONObject u = userByNameOrMobile(mobile);
        if (common) {
            if (u == null || u.getString("password") != null || !u.getString("companyId").equals(r.s("companyId")))
                return result(false, "该手机号未被邀请", null);
        } else {
            if (u != null) return result(false, "该手机号已注册", null);
            if (r.s("companyName").isEmpty()) return result(false, "团队名称不能为空", null);
            u = newUser(mobile, newCompany(r.s("companyName")));
        }
        u.put("name", r.s("userName"));
        u.put("password", pw);
        verifiedMobiles.remove(mobile);
        smsCodes.remove(mobile);
        return result(true, "注册成功", null);
    }

    private Object registerCompany(Req r) {
        String mobile = r.s("userName"), pw = r.s("password");
        if (!smsMatches(mobile, r.s("validate"))) return code(false, "验证码错误");
        if (userByNameOrMobile(mobile) != null) return code(false, "该手机号已注册");
        if (pw.isEmpty() || !pw.equals(r.s("rePassword"))) return code(false, "两次密码不一致");
        if (r.s("tenantName").isEmpty()) return code(false, "企业名称不能为空");
        JSONObject c = newCompany(r.s("tenantName"));
        c.put("industry", r.s("tenantIndustry"));
        c.put("scale", r.s("enterpriseScale"));
        c.put("address", r.s("province") + r.s("city") + r.s("address"));
        JSONObject u = newUser(mobile, c);
        u.put("name", r.s("contactName").isEmpty() ? mobile : r.s("contactName"));
        u.put("email", r.s("contactEmail"));
        u.put("password", pw);
        smsCodes.remove(mobile);
        return code(true, "注册成功");
    }

    private JSONObject newCompany(String name) {
        String id = newId("c");
        JSONObject c = obj("id", id, "companyName", name, "companyShName", name, "companyCode", id.toUpperCase(), "companyType", "1");
        companies.put(id, c);
        return c;
    }

    private JSONObject newUser(String mobile, JSONObject company) {
        JSONArray ids = new JSONArray();
        ids.add(company.getString("id"));
        JSONObject u = obj("userid", newId("u"), "usercode", mobile, "mobile", mobile, "companyIds", ids,
                "companyId", company.getString("id"), "dept_name", "", "recommends", new JSONArray(), "tasks", new JSONObject());
        users.put(mobile, u);
        return u;
    }

    private Object bindWechat(Req r) {
        JSONObject u = userByNameOrMobile(r.s("userCode"));
        String pw = password(r.s("password"));
        if (u == null || pw == null || !pw.equals(u.getString("password"))) return code(false, "用户名或密码错误");
        if (!"wechat".equals(r.s("thirdType")) || r.s("thirdCode").isEmpty()) return code(false, "不支持的绑定类型");
        for (JSONObject x : users.values())
            if (r.s("thirdCode").equals(x.getString("openid")) && x != u) return code(false, "该微信已绑定其他账号");
        u.put("openid", r.s("thirdCode"));
        return code(true, "绑定成功");
    }

    private Object unbindWechat(Req r) {
        JSONObject u = users.get(r.s("userCode"));
        if (u == null || u.getString("openid") == null) return code(false, "未绑定微信");
        u.remove("openid");
        return code(true, "解绑成功");
    }

    private Object switchCompany(Req r) {
        Session s = sessions.get(r.s("token"));
        if (s == null) return new Raw(401, "application/json", JSON.toJSONBytes(code(false, "令牌无效")));
        if (!s.user.getJSONArray("companyIds").contains(r.s("companyId")))
            return new Raw(403, "application/json", JSON.toJSONBytes(code(false, "无权切换到该组织")));
        s.user.put("companyId", r.s("companyId"));
        return code(true, "切换成功");
    }

    // ---- apps, components, versions, counts

    private Object version(Req r) {
        for (Object o : seed.getJSONArray("versions")) {
            JSONObject v = (JSONObject) o;
            if (v.getString("appid").equals(r.s("appid")))
                return obj("result", obj("code", "0", "msg", "成功"), "data", obj("appdetail", v));
        }
        return obj("result", obj("code", "1", "msg", "应用不存在"), "data", new JSONObject());
    }

    private Object appsByCategory(Req r) {
        JSONArray ids = seed.getJSONObject("categories").getJSONArray(r.s("categroyKey"));
        if (users.get(r.s("usercode")) == null || ids == null) return ok(obj("code", "0", "msg", "没有该分类"));
        return ok(obj("code", "1", "apps", appsOf(ids.toJavaList(String.class))));
    }

    private Object myRecommends(Req r) {
        JSONObject u = users.get(r.s("code"));
        return u == null ? err("用户不存在") : ok(appsOf(u.getJSONArray("recommends").toJavaList(String.class)));
    }

    private Object userApps(Req r) {
        return users.get(r.s("code")) == null ? err("用户不存在") : ok(list(apps, a -> !"3".equals(a.getString("app_cate"))));
    }

    private Object appById(Req r) {
        JSONObject a = apps.get(r.s("appid"));
        if (a == null) return ok(new JSONObject());
        return ok(obj("nav", a.getString("nav"), "web_url", a.getString("weburl"), "name", a.getString("title"),
                "sso_type", a.getString("sso_type"), "cross_screen", a.getString("cross_screen"),
                "apk_packagename", a.getString("packageName"), "app_type", a.getString("scop_type")));
    }

    private Object taskCounts(Req r) {
        JSONObject u = userById(r.s("userid"));
        return u == null ? err("用户不存在") : ok(u.getJSONObject("tasks"));
    }

    private Object taskCenterCount(Req r) {
        JSONObject u = userById(r.s("userid"));
        return u == null ? err("用户不存在") : ok(obj("unhandled", String.valueOf(u.getJSONObject("tasks").getIntValue("taskcenter"))));
    }

    private Object useControls(Req r) {
        return userById(r.s("userid")) == null ? err("用户不存在") : ok(seed.getJSONArray("components"));
    }

    // ---- IM

    private Object groupUsers(Req r) {
        for (Object o : seed.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            if (!g.getString("groupid").equals(r.s("groupid"))) continue;
            JSONArray out = new JSONArray();
            out.add(member("owner", users.get(g.getString("owner"))));
            for (Object m : g.getJSONArray("members")) out.add(member("member", users.get((String) m)));
            return ok(out);
        }
        return err("群组不存在");
    }

    private JSONObject member(String role, JSONObject u) {
        return obj(role, u.getString("usercode"), "username", u.getString("name"), "photourl", base + "/img/user-" + u.getString("usercode") + ".png");
    }

    private Object personDetail(Req r) {
        JSONObject u = users.get(r.s("code"));
        if (u == null) return obj("flag", "1", "desc", "用户不存在", "data", new JSONObject());
        JSONObject c = companies.get(u.getString("companyId"));
        return ok(obj("code", u.getString("usercode"), "name", u.getString("name"), "user_id", u.getString("userid"),
                "mobileno", u.getString("mobile"), "telphone", u.getString("mobile"), "email", u.getString("email"),
                "photourl", base + "/img/user-" + u.getString("usercode") + ".png", "orgname", c.getString("companyName"),
                "org_id", c.getString("id"), "dept", u.getString("dept_name"), "post", u.getString("post"), "sex", "", "job", "",
                "rank", "", "psncode", u.getString("usercode"), "dept_id", "", "uppercode", "", "person_uppercode", "", "ts", ""));
    }

    // ---- news

    private Object pageNews(Req r) {
        JSONArray all = new JSONArray();
        for (Object o : seed.getJSONArray("news"))
            if (((JSONObject) o).getString("columnCode").equals(r.s("columnCode"))) all.add(o);
        int size = Math.max(1, parse(r.s("pageSize"), 10)), page = Math.max(1, parse(r.s("pageNumber"), 1));
        return ok(obj("total", all.size(), "rows", slice(all, (page - 1) * size, size)));
    }

    private Object newsList(Req r) {
        JSONArray all = new JSONArray();
        for (Object o : seed.getJSONArray("news"))
            if (((JSONObject) o).getString("columnId").equals(r.s("column_id"))) all.add(o);
        return ok(obj("total", all.size(), "rows", slice(all, Math.max(1, parse(r.s("start"), 1)) - 1, parse(r.s("count"), 10))));
    }

    private static JSONArray slice(JSONArray a, int from, int n) {
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(a.size(), from + n); i++) out.add(a.get(i));
        return out;
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---- files, scan

    private Object upload(Req r) throws Exception {
        Session s = session(r);
        if (s == null) return err("未登录或登录已过期");
        if (!r.files.containsKey("file")) return err("没有上传文件");
        String gid = newId("f"), name = r.fileNames.get("file");
        name = name.isEmpty() ? gid : name.replaceAll(".*[/\\\\]", "");
        String path = "/files/up/" + gid + "/" + name;
        blobs.put(path, new Raw(200, "application/octet-stream", r.files.get("file")));
        JSONObject f = obj("gid", gid, "fileName", name, "filePath", new URI(null, null, path.substring(1), null).toASCIIString(), "fileSize", r.files.get("file").length,
                "billId", r.s("billId"), "createId", r.s("sourceId"), "sourceId", r.s("sourceId"),
                "sourceType", r.s("sourceType"), "billType", r.s("billType"), "creator", s.user.getString("userid"));
        files.put(gid, f);
        return ok(f);
    }

    private Object scanLogin(Req r) {
        JSONObject u = users.get(r.s("userName"));
        if (u == null) return code(false, "用户不存在");
        String qrid = r.s("qrid");
        if (r.in.containsKey("token")) {
            Session s = sessions.get(r.s("token"));
            String pw = password(r.s("userPassword"));
            if (s == null || s.user != u || pw == null || !pw.equals(u.getString("password"))) return code(false, "验证失败");
            if (pendingPasswordScans.isEmpty()) return code(false, "二维码已失效");
            qrid = pendingPasswordScans.remove(0);
        }
        if (!scanLogins.containsKey(qrid) || scanLogins.get(qrid) != null) return code(false, "二维码已失效");
        scanLogins.put(qrid, u.getString("usercode"));
        return code(true, "登录成功");
    }

    private Object scanUpload(Req r) {
        JSONArray target = scanUploads.get(r.s("qrid"));
        if (target == null) return code(false, "二维码已失效");
        JSONArray sent;
        try {
            sent = JSON.parseArray(r.s("content"));
        } catch (RuntimeException e) {
            return code(false, "内容格式不正确");
        }
        if (sent == null || sent.isEmpty()) return code(false, "没有文件");
        for (Object o : sent) {
            JSONObject f = o instanceof JSONObject ? files.get(((JSONObject) o).getString("gid")) : null;
            if (f == null) return code(false, "文件不存在");
            target.add(f);
        }
        return code(true, "上传成功");
    }

    private Object fileList(Req r) {
        String id = r.s("id");
        return result(true, "", list(files, f -> id.equals(f.getString("sourceId"))));
    }

    private Object fileDetail(Req r) {
        List<String> ids = java.util.Arrays.asList(r.s("ids").split(","));
        return result(true, "", list(files, f -> ids.contains(f.getString("gid"))));
    }

    private Raw image(String path) {
        String name = path.replaceAll("_\\d+x\\d+(\\.\\w+)$", "$1");
        int h = name.hashCode();
        return new Raw(200, "image/png", Png.solid(48, 48, 0x406080 ^ (h & 0x3f3f3f)));
    }

    private Object page(Req r) {
        String title = r.path, who = "";
        if (r.path.startsWith("/webapp/")) {
            String appid = r.path.split("/")[2];
            title = apps.containsKey(appid) ? apps.get(appid).getString("title") : appid;
            String user = ssoTokens.get(r.s("token"));
            who = user != null ? "<p id=\"user\">" + users.get(user).getString("name") + "</p>" : "<p id=\"user\"></p>";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + who + "</body></html>";
        return new Raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- bills (the offline-bill plugin's reqUrl targets)

    private Object saveBill(Req r) {
        JSONObject bill = new JSONObject(true);
        bill.putAll(r.in);
        bill.remove("params");
        if (bill.isEmpty()) return result(false, "单据内容为空", null);
        String id = bill.getString("id");
        if (id == null || id.isEmpty() || !bills.containsKey(id)) id = newId("b");
        bill.put("id", id);
        Session s = session(r);
        if (s != null) bill.put("creator", s.user.getString("userid"));
        String text = JSON.toJSONString(bill);
        for (JSONObject f : files.values())
            if (text.contains(f.getString("gid"))) {
                f.put("billId", id);
                f.put("sourceId", id);
                f.put("createId", id);
                f.put("billType", bill.getString("billTypeCode"));
            }
        bills.put(id, bill);
        return result(true, "保存成功", bill);
    }

    private String billId(Req r) {
        return r.s("id").isEmpty() ? r.s("billId") : r.s("id");
    }

    private Object billDetail(Req r) {
        JSONObject b = bills.get(billId(r));
        return b == null ? result(false, "单据不存在", null) : result(true, "", b);
    }

    private Object billList(Req r) {
        String type = r.s("billTypeCode");
        return result(true, "", list(bills, b -> type.isEmpty() || type.equals(b.getString("billTypeCode"))));
    }

    private Object billState(Req r) {
        JSONObject b = bills.get(r.s("billId"));
        if (b == null) return ok(obj("existBpmInstance", false));
        boolean mine = r.s("userId").equals(b.getString("creator"));
        return ok(obj("existBpmInstance", true, "billTypeId", b.getString("billTypeCode"), "billTypeCode", b.getString("billTypeCode"),
                "submit", mine, "todo", !mine, "done", false));
    }

    private Object deleteBill(Req r) {
        String id = billId(r);
        if (bills.remove(id) == null) return result(false, "单据不存在", null);
        files.values().removeIf(f -> id.equals(f.getString("sourceId")));
        return result(true, "删除成功", null);
    }

    // ---- project map

    private Object orgProjects(Req r) {
        String org = r.s("orgId");
        if (!companies.containsKey(org)) return result(false, "组织不存在", null);
        return result(true, "", obj("detail", list(projects, p -> org.equals(p.getString("orgId")))));
    }

    private JSONObject projectByAnyId(String id) {
        for (JSONObject p : projects.values()) if (id.equals(p.getString("projectId")) || id.equals(p.getString("id"))) return p;
        return null;
    }

    private Object projectOverview(Req r) {
        JSONObject p = projectByAnyId(r.s("projectId"));
        if (p == null) return result(false, "项目不存在", null);
        return result(true, "", obj("projectName", p.getString("projectName"), "projectCategory", p.getString("projectCategory"),
                "projectManager", p.getString("projectManager"), "mobile", p.getString("mobile"), "address", p.getString("projectAddress")));
    }

    private Object queryProjects(Req r) {
        JSONObject criterion = r.in.getJSONObject("criterion");
        String org = criterion == null ? "" : criterion.getString("orgId");
        JSONArray conds = r.in.getJSONArray("condition");
        return result(true, "", list(projects, p -> {
            if (org != null && !org.isEmpty() && !org.equals(p.getString("orgId"))) return false;
            for (Object o : conds == null ? new JSONArray() : conds) {
                JSONObject c = (JSONObject) o;
                String v = p.getString(c.getString("field")), want = c.getString("data");
                if (want == null || want.isEmpty()) continue;
                boolean hit = "eq".equals(c.getString("compare")) ? want.equals(v)
                        : "in".equals(c.getString("compare")) ? java.util.Arrays.asList(want.split(",")).contains(v)
                        : v != null && v.contains(want);
                if (!hit) return false;
            }
            return true;
        }));
    }

    private Object projInfo(Req r) {
        JSONObject p = projectByAnyId(r.s("id"));
        if (p == null) return err("项目不存在");
        JSONArray basic = new JSONArray(), manage = new JSONArray();
        basic.add(obj("name", "项目名称", "value", p.getString("projectName"), "type", 0));
        basic.add(obj("name", "项目类别", "value", p.getString("projectCategory"), "type", 0));
        basic.add(obj("name", "项目地址", "value", p.getString("projectAddress"), "type", 0));
        manage.add(obj("name", "项目经理", "value", p.getString("projectManager"), "type", 0));
        manage.add(obj("name", "联系电话", "value", p.getString("mobile"), "type", 1));
        JSONArray data = new JSONArray();
        data.add(obj("name", "基本信息", "info", basic));
        data.add(obj("name", "管理信息", "info", manage));
        return ok(data);
    }
}
