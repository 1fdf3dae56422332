// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize.UmengTool): reports the app's signing
// certificate digest (MD5, hex), which the SDK shows to help register the app with WeChat.
package com.umeng.socialize;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.umeng.socialize.utils.ContextUtil;

import java.security.MessageDigest;

public class UmengTool {

    public static String getSignature(Context context) {
        ContextUtil.setContext(context);
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                for (byte b : MessageDigest.getInstance("MD5").digest(signature.toByteArray())) {
                    sb.append(String.format("%02x", b));
                }
            }
        } catch (Exception e) {
            Log.w("UmengTool", "no signature: " + e);
        }
        Log.i("UmengTool", "signature md5: " + sb);
        return sb.toString();
    }
}
