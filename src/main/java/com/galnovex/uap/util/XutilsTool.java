/*
 * Wraps xUtils calls with the app's shared settings. Text requests get a timeout, a watchdog timer
 * and the authority header. Downloads get a save path and a cookie, and images are bound without
 * the memory cache. Callers get the Cancelable back so they can stop a request.
 */
package com.galnovex.uap.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galnovex.uap.global.Global;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/** Requests, downloads and images over xUtils. */
public class XutilsTool {

    public static Callback.Cancelable request(HttpMethod method, RequestParams params, int timeout, StringCallBack callBack) {
        // One timeout serves connect, read and the StringCallBack timer. With 10000, each phase
        // may take up to 10 s, but the timer cancels the whole request 10 s after it starts.
        params.setConnectTimeout(timeout);
        params.setReadTimeout(timeout);
        // The authority header is added only when Global.authority is set and the caller has added
        // no header of its own.
        if (!TextUtils.isEmpty(Global.authority) && params.getHeaders().isEmpty()) {
            params.addHeader("authority", Global.authority);
        }
        Callback.Cancelable cancelable = x.http().request(method, params, callBack);
        // Started after the request because the timer needs its Cancelable.
        callBack.startTime(cancelable, timeout);
        return cancelable;
    }

    /** Downloads url into saveDir (Global.download_path when null) as fileName. */
    public static Callback.Cancelable downloadUpload(Context context, String url, String saveDir, String fileName, FileListener listener) {
        RequestParams params = new RequestParams(url);
        // Plain concatenation, so saveDir and Global.download_path must end with a separator, as
        // in "dir/" + "a.pdf".
        params.setSaveFilePath((saveDir == null ? Global.download_path : saveDir) + fileName);
        params.setAutoRename(false);
        params.setAutoResume(false);
        if (!TextUtils.isEmpty(Global.cookie)) {
            params.addHeader("Cookie", Global.cookie);
        }
        return x.http().get(params, new FileCallBack(listener));
    }

    public static Callback.Cancelable downloadUpload(HttpMethod method, RequestParams params, FileResponseCallBack callBack) {
        return x.http().request(method, params, callBack);
    }

    /** Shows the image at url, fetched anew each time (captcha images). */
    public static void setUrlImage(ImageView imageView, String url) {
        ImageOptions options = new ImageOptions.Builder().setUseMemCache(false).build();
        RequestParams params = new RequestParams(url);
        params.setUseCookie(true);
        x.image().bind(imageView, url, options);
    }
}
