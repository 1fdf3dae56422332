// Stand-in for the SOAP tax service (getKjjeMessage, checkfp, desoryWindowHandle) and the air-itinerary service
// (getSkyImageCode, checkSkyManual) that com.peltavan.utils.WebServiceUtil calls. In-process (JDK httpserver) on a free
// port of 127.0.0.1. It issues a captcha per server window, checks it and the sent fields against the invoices and
// itineraries of ocr-seed.json, and answers with the JSON reply in <return> (a soap:Fault for an unreadable request).
package com.draveto.mobile.portal.server.soap;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class OcrSoapServer {
    public static final String TAX_PATH = "/ChinataxWebHander/services/taxServiceImpl";
    public static final String SKY_PATH = "/TravelskyWebHander/services/skyServiceImpl";
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer http;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    /** Open server windows: handle -> captcha answer ("" once used). */
    private final Map<String, String> windows = new ConcurrentHashMap<>();
    private volatile String lastHandle;

    private OcrSoapServer() throws Exception {
        try (InputStream in = OcrSoapServer.class.getResourceAsStream("ocr-seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(TAX_PATH, ex -> handle(ex, true));
        http.createContext(SKY_PATH, ex -> handle(ex, false));
        http.start();
    }

    /** Starts both services on a free port and points the app's address settings at them. */
    public static OcrSoapServer start() throws Exception {
        OcrSoapServer s = new OcrSoapServer();
        System.setProperty("peltavan.tax.endpoint", s.base() + TAX_PATH);
        System.setProperty("peltavan.sky.endpoint", s.base() + SKY_PATH);
        return s;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("peltavan.tax.endpoint");
        System.clearProperty("peltavan.sky.endpoint");
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The captcha answer of the window opened last. */
    public String lastCaptcha() {
        return windows.get(lastHandle);
    }

    public int openWindows() {
        return windows.size();
    }

    private void handle(HttpExchange ex, boolean tax) {
        String body;
        try {
            Document doc;
            try (InputStream in = ex.getRequestBody()) {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                doc = f.newDocumentBuilder().parse(in);
            }
            Element call = firstChild((Element) doc.getElementsByTagNameNS("*", "Body").item(0));
            String method = call.getLocalName();
            NodeList args = call.getElementsByTagName("arg0");
            JsonObject arg = args.getLength() == 0 ? new JsonObject()
                    : JsonParser.parseString(args.item(0).getTextContent()).getAsJsonObject();
            JsonObject reply = tax ? tax(method, arg) : sky(method, arg);
            body = "<ns2:" + method + "Response xmlns:ns2=\"" + call.getNamespaceURI() + "\"><return>"
                    + escape(reply.toString()) + "</return></ns2:" + method + "Response>";
        } catch (Exception e) {
            JsonObject fault = error("E18", "请求报文错误");
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(fault.toString()) + "</faultstring></soap:Fault>";
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
        try {
            byte[] out = xml.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
            ex.sendResponseHeaders(body.startsWith("<soap:Fault") ? 500 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private JsonObject tax(String method, JsonObject arg) throws Exception {
        switch (method) {
            case "getKjjeMessage": {
                if (empty(arg, "fpdm") || empty(arg, "fphm")) return error("E01", "发票代码或号码为空");
                if (!arg.get("kprq").getAsString().matches("\\d{8}")) return error("E03", "开票日期格式错误");
                JsonObject r = captcha();
                r.addProperty("imageSrc", "data:image/png;base64," + r.get("imageSrc").getAsString());
                r.addProperty("colorMessage", "请输入验证码图片中<span style=\"color:red\">红色</span>文字");
                return r;
            }
            case "checkfp": {
                JsonObject wrong = checkCaptcha(arg);
                if (wrong != null) return wrong;
                for (com.google.gson.JsonElement e : seed.getAsJsonArray("invoices")) {
                    JsonObject inv = e.getAsJsonObject();
                    if (same(inv, arg, "fpdm") && same(inv, arg, "fphm")) {
                        boolean jymOk = str(arg, "jym").length() == 6 && str(inv, "jym").endsWith(str(arg, "jym"));
                        if (!same(inv, arg, "kprq") || !(jymOk || money(arg, "hjje").equals(str(inv, "hjje")))) {
                            return error("E10", "发票信息不一致");
                        }
                        JsonObject r = inv.deepCopy();
                        r.addProperty("hjje", "￥" + str(inv, "hjje"));
                        r.addProperty("hjse", "￥" + str(inv, "hjse"));
                        r.addProperty("jshjxx", "￥" + str(inv, "jshjxx"));
                        r.addProperty("windowHandle", str(arg, "windowHandle"));
                        r.addProperty("errCode", "S");
                        return r;
                    }
                }
                return error("E09", "查无此票");
            }
            case "desoryWindowHandle": {
                if (windows.remove(str(arg, "windowHandle")) == null) return error("E50", "窗口不存在");
                JsonObject r = new JsonObject();
                r.addProperty("errCode", "S");
                return r;
            }
            default:
                throw new IllegalArgumentException(method);
        }
    }

    private JsonObject sky(String method, JsonObject arg) throws Exception {
        switch (method) {
            case "getSkyImageCode":
                return captcha();
            case "checkSkyManual": {
                JsonObject wrong = checkCaptcha(arg);
                if (wrong != null) return wrong;
                for (com.google.gson.JsonElement e : seed.getAsJsonArray("itineraries")) {
                    JsonObject it = e.getAsJsonObject();
                    if (same(it, arg, "xcdh")) {
                        if (!same(it, arg, "lkxm")) return error("E10", "旅客姓名不一致");
                        JsonObject r = it.deepCopy();
                        r.addProperty("windowHandle", str(arg, "windowHandle"));
                        r.addProperty("errCode", "S");
                        return r;
                    }
                }
                return error("E09", "查无此行程单");
            }
            default:
                throw new IllegalArgumentException(method);
        }
    }

    /** Opens a window with a new captcha: four red letters to type among two blue ones. */
    private JsonObject captcha() throws Exception {
        StringBuilder answer = new StringBuilder();
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
        int blue1 = random.nextInt(6), blue2 = (blue1 + 1 + random.nextInt(5)) % 6;
        for (int i = 0; i < 6; i++) {
            char c = LETTERS.charAt(random.nextInt(LETTERS.length()));
            boolean red = i != blue1 && i != blue2;
            if (red) answer.append(c);
            g.setColor(red ? Color.RED : Color.BLUE);
            g.drawString(String.valueOf(c), 4 + i * 19, 28);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String handle = Long.toHexString(random.nextLong());
        windows.put(handle, answer.toString());
        lastHandle = handle;
        JsonObject r = new JsonObject();
        r.addProperty("errCode", "S");
        r.addProperty("windowHandle", handle);
        r.addProperty("imageSrc", Base64.getEncoder().encodeToString(png.toByteArray()));
        return r;
    }

    /** null when the window is open and the captcha matches; the captcha is used up either way. */
    private JsonObject checkCaptcha(JsonObject arg) {
        String handle = str(arg, "windowHandle");
        String answer = windows.get(handle);
        if (answer == null) return error("E06", "窗口已关闭");
        windows.put(handle, "");
        if (answer.isEmpty() || !answer.equalsIgnoreCase(str(arg, "yzm").trim())) return error("E12", "验证码错误");
        return null;
    }

    private static JsonObject error(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errCode", code);
        r.addProperty("errMsg", msg);
        return r;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static boolean empty(JsonObject o, String k) {
        return str(o, k).trim().isEmpty();
    }

    private static boolean same(JsonObject held, JsonObject sent, String k) {
        return str(held, k).equals(str(sent, k).trim());
    }

    private static String money(JsonObject o, String k) {
        try {
            return new java.math.BigDecimal(str(o, k).replace("￥", "").trim()).setScale(2).toPlainString();
        } catch (Exception e) {
            return "";
        }
    }

    private static Element firstChild(Element parent) {
        NodeList l = parent.getChildNodes();
        for (int i = 0; i < l.getLength(); i++) if (l.item(i) instanceof Element) return (Element) l.item(i);
        throw new IllegalArgumentException("empty body");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
