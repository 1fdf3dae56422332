// Stand-in for the ZXing scanner module (com.zxing.android.CaptureActivity). There is no camera
// decoding: the code is typed into the field, or read with the served ZXing core from a picture
// chosen in the gallery ("从相册选择"). The code goes back in extra "result", which is where the
// app's callers read it: with resultCode 30 when it is a scan-to-upload code (a JSON object with
// "url" and "param", read by BaseActivity), otherwise with RESULT_OK.
package com.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

    /** Result code of a scan-to-upload code. */
    public static final int RESULT_UPLOAD = 30;
    private static final int PICK_IMAGE = 1;

    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        code = new EditText(this);
        code.setHint("扫描结果");
        root.addView(code);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver(code.getText().toString().trim());
            }
        });
        root.addView(ok);
        Button album = new Button(this);
        album.setText("从相册选择");
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, PICK_IMAGE);
            }
        });
        root.addView(album);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = null;
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                text = decode(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                text = null;
            }
            if (text == null) {
                Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
            } else {
                deliver(text);
            }
        }
    }

    /** Reads a QR or bar code from a picture with ZXing core; null when there is none. */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void deliver(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int resultCode = RESULT_OK;
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("url") && json.has("param")) {
                resultCode = RESULT_UPLOAD;
            }
        } catch (Exception notJson) {
            // a plain code
        }
        setResult(resultCode, new Intent().putExtra("result", text));
        finish();
    }
}
