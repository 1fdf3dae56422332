/*
 * Shows a QR code for Global.appstore and lets the user share that link. The code bitmap is read
 * from qr.jpg under Global.download_path when that file exists; otherwise it is encoded on a
 * background thread, shown, and written back as a JPEG so later visits can reuse it. Sharing
 * builds a Umeng web item titled with the app label and passes it to ShareUtil. onActivityResult
 * forwards results to UMShareAPI so share callbacks can complete.
 */
package com.galnovex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.galnovex.uap.global.Global;
import com.galnovex.uap.share.ShareUtil;
import com.draveto.mobile.portal.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecommendActivity extends BaseActivity {
    private ImageView qrCode;
    /**
     * Cache file for the generated code; whether this file exists is the only thing that decides
     * if encoding runs in init.
     */
    String qr_pic = Global.download_path + "qr.jpg";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        init();
    }

    private void init() {
        ImageView close_recommend = (ImageView) findViewById(R.id.close_recommend);
        close_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendActivity.this.finish();
            }
        });
        qrCode = (ImageView) findViewById(R.id.qr_code);
        TextView shareQrCode = (TextView) findViewById(R.id.share_the_qr_code);
        shareQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareControlPanel();
            }
        });
        // Only a missing file triggers encoding; an existing file is decoded and shown without
        // checking its content against Global.appstore.
        File image = new File(qr_pic);
        if (image.exists()) {
            qrCode.setImageBitmap(BitmapFactory.decodeFile(qr_pic));
        } else {
            createQRCode();
        }
    }

    private void createQRCode() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Encodes the link into a square bitmap 150 dp wide, converted to pixels for this
                // screen's density; a null return marks failure and is handled in onPostExecute.
                return QRCodeEncoder.syncEncodeQRCode(Global.appstore, BGAQRCodeUtil.dp2px(RecommendActivity.this, 150));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    qrCode.setImageBitmap(bitmap);
                    FileOutputStream out = null;
                    try {
                        // The bitmap is written as a JPEG at quality 100; if the file cannot be
                        // opened the error is only logged, so the code is still shown but is
                        // encoded again on the next visit.
                        out = new FileOutputStream(qr_pic);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing in finally releases the stream whether or not compress
                        // succeeded.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Toast.makeText(RecommendActivity.this, "生成中文二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();

    }

    private void openShareControlPanel() {
        // The launcher icon becomes the share thumbnail.
        UMImage umImage = new UMImage(getBaseContext(), R.drawable.launch_icon);
        UMWeb web = new UMWeb(Global.appstore);
        web.setTitle(getAppName()+"客户端");//标题
        web.setThumb(umImage);  //缩略图
        web.setDescription("我发现了一款很赞的企业应用，沟通、管理很高效，赶快来试试");
        ShareAction shareAction = new ShareAction(this).withMedia(web);

        // ShareUtil receives the prepared web share action together with the raw link and a "TXT"
        // type string.
        ShareUtil.shareIm(this, shareAction, Global.appstore, "TXT");


    }

    /**
     * Uses the app-specific external files directory when storage is mounted and that call returns
     * a folder; otherwise it falls back to internal files storage.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Reads the user-visible application label from this package's info and returns null if the
     * package lookup fails.
     */
    private String getAppName() {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = this.getPackageManager().getPackageInfo(this.getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkgInfo != null ? pkgInfo.applicationInfo.loadLabel(getPackageManager()).toString() : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Umeng share SDK receive results from the share targets it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
