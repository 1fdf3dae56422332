// Stand-in for the site-monitoring API server that com.calvilin.towermodule.api.ApiService calls (form POSTs signed by
// SignUtil's rule: lower-case MD5 over key+value pairs sorted by key, plus nonce and timestamp). In-process on a free
// port of 127.0.0.1 (JDK HttpServer); state in memory from TowerSeed; answers from that state.
package com.draveto.mobile.portal.server.tower;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

public class TowerServer {
    /** Base path of the API, as in the app's default base URL. */
    public static final String BASE = "/project/";
    private static final int PAGE = 10;
    private static final int DETAIL_PAGE = 5;

    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, Object>> routes = new LinkedHashMap<>();
    private JsonObject seed;

    private TowerServer() throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(BASE, this::handle);
        routes.put("tc/aah", this::cranes);
        routes.put("infraredcontrast/queryEquipmentAlarm", this::equipmentAlarms);
        routes.put("el/proList", this::lifters);
        routes.put("el/queryDetail", this::lifterDetail);
        routes.put("el/queryHistory", this::violations);
        routes.put("dn/queryList", this::dustNoise);
        routes.put("dn/queryHistory", this::dustAlarms);
        routes.put("somkepro/querySmokeList", this::smokeList);
        routes.put("somkepro/querySmokeHistory", this::smokeHistory);
        routes.put("up/todayList", this::unloaders);
        routes.put("up/detailList", this::unloaderDetail);
        routes.put("videoALi/videoSelectByProId", this::cameras);
        routes.put("videoALi/playVideo", this::playUrl);
        routes.put("videoALi/videoUpdate", this::renameCamera);
        http.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static TowerServer start() throws IOException {
        return new TowerServer();
    }

    /** The base URL to put in the app's setting (system property tower.api.url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed state. */
    public synchronized void reset() {
        seed = JsonParser.parseString(TowerSeed.JSON).getAsJsonObject();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        Function<Map<String, String>, Object> route = routes.get(path);
        int status = 200;
        Object reply;
        if (route == null || !"POST".equals(exchange.getRequestMethod())) {
            status = 404;
            reply = fail("没有这个接口");
        } else {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!signed(form)) {
                status = 403;
                reply = fail("签名错误");
            } else {
                synchronized (this) {
                    reply = route.apply(form);
                }
            }
        }
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** SignUtil's rule: md5 of key+value of every field but sign, sorted by key; nonce and timestamp required. */
    static boolean signed(Map<String, String> form) {
        if (!form.containsKey("nonce") || !form.containsKey("timestamp") || !form.containsKey("sign")) return false;
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!"sign".equals(e.getKey())) text.append(e.getKey()).append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equals(form.get("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    // ---- helpers over the seed ----

    private static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("msg", "成功");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", msg);
        return o;
    }

    private JsonObject project(String proId) {
        JsonObject projects = seed.getAsJsonObject("projects");
        return proId != null && projects.has(proId) ? projects.getAsJsonObject(proId) : null;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject map(JsonObject o, String key) {
        return o != null && o.has(key) ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static LocalDate day(JsonObject record) {
        return LocalDate.now().minusDays(record.get("daysAgo").getAsInt());
    }

    private static String stamp(JsonObject record) {
        return day(record) + " " + s(record, "time");
    }

    /** Finds the project holding a device under key, with the device's record. */
    private JsonObject[] findDevice(String key, String idField, String id) {
        for (Map.Entry<String, JsonElement> p : seed.getAsJsonObject("projects").entrySet()) {
            for (JsonElement e : array(p.getValue().getAsJsonObject(), key)) {
                if (id != null && id.equals(s(e.getAsJsonObject(), idField))) {
                    return new JsonObject[]{p.getValue().getAsJsonObject(), e.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static LocalDate[] range(String start, String end) {
        try {
            LocalDate from = LocalDate.parse(start), to = LocalDate.parse(end);
            return from.isAfter(to) ? null : new LocalDate[]{from, to};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean in(LocalDate d, LocalDate[] range) {
        return !d.isBefore(range[0]) && !d.isAfter(range[1]);
    }

    /** Counts per day over the last 7 days: [{days: "MM-dd", count}]. */
    private static JsonArray perDay(List<JsonObject> records) {
        JsonArray line = new JsonArray();
        for (int i = 6; i >= 0; i--) {
            LocalDate d = LocalDate.now().minusDays(i);
            int count = 0;
            for (JsonObject r : records) if (day(r).equals(d)) count++;
            JsonObject point = new JsonObject();
            point.addProperty("days", d.toString().substring(5));
            point.addProperty("count", String.valueOf(count));
            line.add(point);
        }
        return line;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    // ---- tower cranes ----

    private Object cranes(Map<String, String> f) {
        JsonObject p = project(f.get("proId"));
        if (p == null) return fail("项目不存在");
        JsonObject cranes = map(p, "cranes");
        JsonArray address = new JsonArray(), today = new JsonArray();
        for (JsonObject c : list(array(cranes, "list"))) {
            String online = c.get("online").getAsBoolean() ? "在线" : "离线";
            JsonObject a = new JsonObject();
            for (String k : new String[]{"id", "craneNo", "name", "armFor", "angle", "x", "y"}) a.add(k, c.get(k));
            a.addProperty("onlineTime", online);
            address.add(a);
            JsonObject t = new JsonObject();
            t.add("craneNo", c.get("craneNo"));
            t.add("name", c.get("name"));
            t.add("craneNoName", c.get("craneNo"));
            t.add("conName", c.get("driver"));
            t.addProperty("onlineTime", online);
            t.add("countHistory", c.get("works"));
            int alarms = 0;
            for (JsonObject r : list(array(map(p, "craneAlarms"), s(c, "craneNo")))) if (day(r).equals(LocalDate.now())) alarms++;
            t.addProperty("countArm", alarms);
            today.add(t);
        }
        JsonObject photo = new JsonObject();
        photo.add("length", cranes.get("length"));
        JsonObject data = new JsonObject();
        data.add("phototPath", photo);
        data.add("addressList", address);
        data.add("listToday", today);
        return ok(data);
    }

    private Object equipmentAlarms(Map<String, String> f) {
        LocalDate[] range = range(f.get("startTime"), f.get("stopTime"));
        if (range == null) return fail("开始日期不能大于结束日期");
        JsonArray history = new JsonArray();
        for (Map.Entry<String, JsonElement> p : seed.getAsJsonObject("projects").entrySet()) {
            for (JsonObject r : list(array(map(p.getValue().getAsJsonObject(), "craneAlarms"), f.get("equipmentNo")))) {
                if (String.valueOf(f.get("type")).equals(s(r, "type")) && in(day(r), range)) {
                    JsonObject h = new JsonObject();
                    h.addProperty("creat_time", stamp(r));
                    history.add(h);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("time", LocalDate.now().toString());
        data.add("historyAlarmList", history);
        return ok(data);
    }

    // ---- lifters ----

    private Object lifters(Map<String, String> f) {
        JsonObject p = project(f.get("proId"));
        if (p == null) return fail("项目不存在");
        List<JsonObject> violations = list(array(p, "violations"));
        JsonArray rows = new JsonArray();
        for (JsonObject l : list(array(p, "lifters"))) {
            int count = 0;
            for (JsonObject v : violations) if (s(l, "craneNo").equals(s(v, "craneNo"))) count++;
            JsonObject row = new JsonObject();
            row.add("craneNo", l.get("craneNo"));
            row.add("buildingNo", l.get("buildingNo"));
            row.add("personName", l.get("driver"));
            row.addProperty("count", String.valueOf(count));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", rows);
        data.add("line", perDay(violations));
        return ok(data);
    }

    private Object lifterDetail(Map<String, String> f) {
        JsonObject[] found = findDevice("lifters", "craneNo", f.get("craneNo"));
        if (found == null) return fail("设备不存在");
        JsonObject l = found[1].deepCopy();
        l.add("name", l.remove("driver"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject v : list(array(found[0], "violations"))) if (s(v, "craneNo").equals(f.get("craneNo"))) mine.add(v);
        JsonObject data = new JsonObject();
        data.add("map", l);
        data.add("line", perDay(mine));
        return ok(data);
    }

    private Object violations(Map<String, String> f) {
        JsonObject p = project(f.get("proId"));
        if (p == null) return fail("项目不存在");
        JsonArray rows = new JsonArray();
        for (JsonObject v : list(array(p, "violations"))) {
            if (!empty(f.get("craneNo")) && !f.get("craneNo").equals(s(v, "craneNo"))) continue;
            if (!empty(f.get("personName")) && !f.get("personName").equals(s(v, "personName"))) continue;
            if (!empty(f.get("date")) && !f.get("date").equals(day(v).toString())) continue;
            if (!empty(f.get("weightAlarm")) && !f.get("weightAlarm").equals(s(v, "type"))) continue;
            JsonObject row = new JsonObject();
            row.add("craneNo", v.get("craneNo"));
            for (JsonObject l : list(array(p, "lifters"))) if (s(l, "craneNo").equals(s(v, "craneNo"))) row.add("buildingNo", l.get("buildingNo"));
            row.addProperty("date", stamp(v));
            row.add("perosonName", v.get("personName"));
            row.add("weightAlarm", v.get("type"));
            rows.add(row);
        }
        int page = Math.max(1, parseInt(f.get("cpage"), 1));
        JsonArray paged = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) paged.add(rows.get(i));
        JsonArray cranes = new JsonArray(), people = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonObject l : list(array(p, "lifters"))) {
            cranes.add(keyValue(s(l, "buildingNo") + " " + s(l, "craneNo"), s(l, "craneNo")));
            if (!names.contains(s(l, "driver"))) {
                names.add(s(l, "driver"));
                people.add(keyValue(s(l, "driver"), s(l, "driver")));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", paged);
        data.add("craneNoList", cranes);
        data.add("personNameList", people);
        return ok(data);
    }

    private static JsonObject keyValue(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---- dust and noise ----

    private Object dustNoise(Map<String, String> f) {
        JsonObject p = project(f.get("proId"));
        if (p == null) return fail("项目不存在");
        JsonArray devices = array(p, "dustDevices");
        JsonObject info = new JsonObject();
        info.add("equipmentList", devices);
        info.add("alarmMap", seed.get("limits"));
        // the requested device, else the project's first
        JsonObject device = devices.size() == 0 ? null : devices.get(0).getAsJsonObject();
        for (JsonObject d : list(devices)) if (s(d, "equipmentNo").equals(f.get("equipmentNo"))) device = d;
        if (device != null) {
            List<JsonObject> readings = list(array(map(p, "dustReadings"), s(device, "equipmentNo")));
            String[][] lines = {{"line1", "pm25"}, {"line2", "pm10"}, {"line3", "noise"}};
            for (String[] l : lines) {
                JsonArray points = new JsonArray();
                for (JsonObject r : readings) {
                    JsonObject point = new JsonObject();
                    point.addProperty("days", day(r).toString().substring(5) + " " + r.get("hour").getAsInt() + "时");
                    point.add("value", r.get(l[1]));
                    points.add(point);
                }
                JsonObject line = new JsonObject();
                line.add("line", points);
                info.add(l[0], line);
            }
            if (!readings.isEmpty()) {
                JsonObject last = readings.get(readings.size() - 1);
                JsonObject now = map(p, "weatherNow").deepCopy();
                now.addProperty("date", day(last) + " " + last.get("hour").getAsInt() + ":00");
                JsonObject limits = seed.getAsJsonObject("limits");
                for (String[] k : new String[][]{{"pm25", "pm25"}, {"pm10", "pm10"}, {"noise", "dayNoise"}}) {
                    now.addProperty(k[0], last.get(k[0]).getAsString());
                    now.addProperty(k[0] + "Color", last.get(k[0]).getAsDouble() > limits.get(k[1]).getAsDouble() ? "#d63031" : "#2ea043");
                }
                info.add("nowWeather", now);
            }
        }
        JsonArray weather = new JsonArray();
        int i = 0;
        for (JsonObject w : list(seed.getAsJsonArray("forecast"))) {
            JsonObject copy = w.deepCopy();
            copy.addProperty("predictDate", LocalDate.now().plusDays(i++).toString().substring(5));
            weather.add(copy);
        }
        JsonObject data = new JsonObject();
        data.add("information", info);
        data.add("weather", weather);
        return ok(data);
    }

    private Object dustAlarms(Map<String, String> f) {
        JsonObject[] found = findDevice("dustDevices", "equipmentNo", f.get("craneNo"));
        if (found == null) return fail("设备不存在");
        LocalDate[] range = range(f.get("startTime"), f.get("endTime"));
        if (range == null) return fail("开始日期不能大于结束日期");
        JsonObject limits = seed.getAsJsonObject("limits");
        JsonObject data = new JsonObject();
        for (String[] k : new String[][]{{"pm25", "pm25", "maxPm25"}, {"pm10", "pm10", "maxPm10"}, {"noise", "dayNoise", "maxNoise"}}) {
            double limit = limits.get(k[1]).getAsDouble(), max = 0;
            int minutes = 0;
            List<LocalDate> days = new ArrayList<>();
            for (JsonObject r : list(array(map(found[0], "dustReadings"), f.get("craneNo")))) {
                if (!in(day(r), range)) continue;
                double v = r.get(k[0]).getAsDouble();
                max = Math.max(max, v);
                if (v > limit) {
                    minutes += 60;
                    if (!days.contains(day(r))) days.add(day(r));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("alarmData", limits.get(k[1]).getAsString());
            o.addProperty("days", String.valueOf(days.size()));
            o.addProperty("equipmentNo", f.get("craneNo"));
            o.addProperty("time", minutes);
            o.addProperty(k[2], String.valueOf((int) max));
            data.add(k[0], o);
        }
        return ok(data);
    }

    // ---- smoke detectors ----

    private Object smokeList(Map<String, String> f) {
        JsonObject p = project(f.get("proId"));
        if (p == null) return fail("项目不存在");
        JsonObject data = new JsonObject();
        data.add("list", array(p, "smoke"));
        return ok(data);
    }

    private Object smokeHistory(Map<String, String> f) {
        JsonObject[] found = findDevice("smoke", "aid", f.get("aid"));
        if (found == null) return fail("设备不存在");
        LocalDate[] range = range(f.get("startTime"), f.get("stopTime"));
        if (range == null) return fail("开始日期不能大于结束日期");
        JsonArray rows = new JsonArray();
        for (JsonObject e : list(array(map(found[0], "smokeEvents"), f.get("aid")))) {
            if (!in(day(e), range)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("event_on", stamp(e));
            row.add("alarmreason", e.get("reason"));
            rows.add(row);
        }
        return ok(rows);
    }

    // ---- unloading platforms ----

    private Object unloaders(Map<String, String> f) {
        JsonObject p = project(f.get("proId"));
        if (p == null) return fail("项目不存在");
        JsonArray rows = new JsonArray();
        List<JsonObject> overloads = new ArrayList<>();
        int online = 0;
        for (JsonObject u : list(array(p, "unloaders"))) {
            List<JsonObject> loads = list(array(map(p, "unloaderLoads"), s(u, "equipmentNo")));
            int today = 0;
            for (JsonObject l : loads) {
                if (l.get("weight").getAsDouble() > u.get("standardWeight").getAsDouble()) {
                    overloads.add(l);
                    if (day(l).equals(LocalDate.now())) today++;
                }
            }
            if ("1".equals(s(u, "online"))) online++;
            JsonObject row = new JsonObject();
            row.add("equipmentNo", u.get("equipmentNo"));
            row.add("equipmentName", u.get("equipmentName"));
            row.add("onlineTime", u.get("online"));
            row.add("weight", loads.isEmpty() ? null : loads.get(lastOf(loads)).get("weight"));
            row.addProperty("count", String.valueOf(today));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("allEquipment", String.valueOf(rows.size()));
        data.addProperty("onlineNum", String.valueOf(online));
        data.add("detailArm", rows);
        data.add("armList", perDay(overloads));
        return ok(data);
    }

    private static int lastOf(List<JsonObject> loads) {
        int best = 0;
        for (int i = 1; i < loads.size(); i++) if (stamp(loads.get(i)).compareTo(stamp(loads.get(best))) > 0) best = i;
        return best;
    }

    private Object unloaderDetail(Map<String, String> f) {
        JsonObject[] found = findDevice("unloaders", "equipmentNo", f.get("empNo"));
        if (found == null) return fail("设备不存在");
        JsonObject u = found[1];
        List<JsonObject> loads = list(array(map(found[0], "unloaderLoads"), f.get("empNo")));
        loads.sort((a, b) -> stamp(b).compareTo(stamp(a)));
        int page = Math.max(1, parseInt(f.get("cpage"), 1));
        JsonArray history = new JsonArray();
        for (int i = (page - 1) * DETAIL_PAGE; i < Math.min(loads.size(), page * DETAIL_PAGE); i++) {
            JsonObject h = new JsonObject();
            h.add("weight", loads.get(i).get("weight"));
            h.addProperty("date", stamp(loads.get(i)));
            history.add(h);
        }
        List<JsonObject> overloads = new ArrayList<>();
        for (JsonObject l : loads) if (l.get("weight").getAsDouble() > u.get("standardWeight").getAsDouble()) overloads.add(l);
        JsonObject state = new JsonObject();
        state.add("equipmentName", u.get("equipmentName"));
        state.add("empNo", u.get("equipmentNo"));
        state.add("weight", loads.isEmpty() ? null : loads.get(0).get("weight"));
        state.add("standardWeight", u.get("standardWeight"));
        state.addProperty("date", loads.isEmpty() ? null : stamp(loads.get(0)));
        state.add("onlineTime", u.get("online"));
        JsonObject data = new JsonObject();
        data.add("lineChart", perDay(overloads));
        data.add("historyList", history);
        data.add("deviceState", state);
        return ok(data);
    }

    // ---- cameras ----

    private Object cameras(Map<String, String> f) {
        JsonObject p = project(f.get("proId"));
        if (p == null) return fail("项目不存在");
        return ok(array(p, "cameras"));
    }

    private Object playUrl(Map<String, String> f) {
        JsonObject p = project(f.get("proId"));
        for (JsonObject c : list(array(p, "cameras"))) {
            if (s(c, "id").equals(f.get("id"))) {
                return ok("http://127.0.0.1:" + http.getAddress().getPort() + "/live/" + f.get("proId") + "/" + s(c, "id") + ".flv");
            }
        }
        return fail("摄像头不存在");
    }

    private Object renameCamera(Map<String, String> f) {
        if (empty(f.get("name"))) return fail("名称不能为空");
        JsonObject[] found = findDevice("cameras", "id", f.get("id"));
        if (found == null) return fail("摄像头不存在");
        found[1].addProperty("name", f.get("name"));
        return ok("");
    }

    /** A camera's current name (for checks of a rename). */
    public synchronized String cameraName(String proId, String id) {
        for (JsonObject c : list(array(project(proId), "cameras"))) if (s(c, "id").equals(id)) return s(c, "name");
        return null;
    }
}
