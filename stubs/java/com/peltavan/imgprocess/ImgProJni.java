// Stand-in for the native image/OCR engine behind com.peltavan.imgprocess.ImgProJni (a .so that cannot be had).
// It answers every operation in the engine's reply layout (8 bytes error code, 16 bytes JSON length, JSON, image bytes)
// with results computed from the input picture: its size, the picture itself for crop, rotate and level steps,
// corners of the whole frame, and no recognised text. A picture that cannot be decoded gives error code 1;
// loading the config (op 11) fails when the config folder is missing.
package com.peltavan.imgprocess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class ImgProJni {

    public byte[] TC_PhotoIO_Oper(byte[] data, String inputJson, String operTypeJson, String operInfoJson) {
        try {
            int operType = Integer.parseInt(new JSONObject(operTypeJson).optString("operType", "-1"));
            JSONObject input = new JSONObject(inputJson).getJSONArray("dataList").getJSONObject(0);
            JSONObject info = new JSONObject(operInfoJson);
            String format = input.optString("dataFormat");
            if (operType == 11) {
                boolean ok = info.optString("ocrType").length() > 0 && new java.io.File(info.optString("config_path")).isDirectory();
                JSONObject r = new JSONObject();
                r.put("rlt", ok ? "0" : "1");
                r.put("modID", ok ? info.optString("ocrType") : "0");
                return reply(0, list(r), null);
            }
            if ("5".equals(format)) { // preview frame: width and height come with the input
                int w = input.optInt("imageWidth"), h = input.optInt("imageHeight");
                if (data == null || data.length < w * h) return reply(1, null, null);
                JSONObject r = new JSONObject();
                if (operType == 7) {
                    long sum = 0;
                    for (int i = 0; i < w * h; i++) sum += data[i] & 0xff; // NV21: luminance plane first
                    String mean = String.valueOf(sum / (double) (w * h));
                    r.put("brightScore", mean);
                    r.put("brightScore_high", mean);
                    r.put("brightScore_low", mean);
                } else {
                    corners(r, w, h);
                    r.put("left_edge_found", 1);
                    r.put("up_edge_found", 1);
                    r.put("right_edge_found", 1);
                    r.put("bottom_edge_found", 1);
                }
                return reply(0, list(r), null);
            }
            Bitmap bmp = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bmp == null) return reply(1, null, null);
            JSONObject r = new JSONObject();
            r.put("processRst", 0);
            r.put("dataFormat", 0);
            r.put("dataIndex", 0);
            byte[] out = data;
            if (operType == 1) {
                out = jpeg(Bitmap.createScaledBitmap(bmp, info.optInt("resizeW", bmp.getWidth()), info.optInt("resizeH", bmp.getHeight()), true));
            } else if (operType == 4) {
                Matrix m = new Matrix();
                m.postRotate(info.optInt("rotateAngle", 0));
                out = jpeg(Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true));
            } else if (operType == 0) {
                corners(r, bmp.getWidth(), bmp.getHeight());
            } else if (operType == 9) {
                r.put("regionNum", 0);
                r.put("regions", new JSONArray());
                out = null;
            }
            if (out != null) r.put("dataDateLen", out.length);
            return reply(0, list(r), out);
        } catch (Exception e) {
            return reply(1, null, null);
        }
    }

    private static void corners(JSONObject r, int w, int h) throws Exception {
        r.put("top_left_x", 0);
        r.put("top_left_y", 0);
        r.put("top_right_x", w);
        r.put("top_right_y", 0);
        r.put("bottom_left_x", 0);
        r.put("bottom_left_y", h);
        r.put("bottom_right_x", w);
        r.put("bottom_right_y", h);
    }

    private static JSONObject list(JSONObject item) throws Exception {
        JSONObject o = new JSONObject();
        o.put("dataNum", "1");
        o.put("dataList", new JSONArray().put(item));
        return o;
    }

    private static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Header fields are decimal digits, left-padded with '0'. */
    private static byte[] reply(int error, JSONObject json, byte[] image) {
        byte[] js = json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8);
        byte[] img = image == null ? new byte[0] : image;
        byte[] out = new byte[24 + js.length + img.length];
        System.arraycopy(String.format("%08d", error).getBytes(StandardCharsets.US_ASCII), 0, out, 0, 8);
        System.arraycopy(String.format("%016d", js.length).getBytes(StandardCharsets.US_ASCII), 0, out, 8, 16);
        System.arraycopy(js, 0, out, 24, js.length);
        System.arraycopy(img, 0, out, 24 + js.length, img.length);
        return out;
    }
}
