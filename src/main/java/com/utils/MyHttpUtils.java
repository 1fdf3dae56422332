/*
 * Wraps xUtils to post a JSON string with a secretKey header and reports the outcome through the
 * setHttpListener interface. It also builds ImageOptions for image loading. On success the
 * listener receives the raw response body; every error is reported as the fixed message "连接失败".
 */
package com.utils;

import android.content.Context;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyHttpUtils {
    /**
     * 接口回调实现回调
     */
    public interface setHttpListener {
        void setOnFailedListener(String result);

        void setOnSuccessListener(String result);
    }

    /**
     *  上传json格式数据使用的
     * @param context   调用该方法的窗口
     * @param url       接口地址
     * @param requestJson   json数据
     * @param setHttpListener   接口回调
     * @param headerVale    添加请求头
     */
    public static void post(Context context, String url, String requestJson, final setHttpListener setHttpListener, String headerVale) {
        // The body is sent as JSON content with a 30-second connect timeout (30 * 1000 ms).
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);

        params.setBodyContent(requestJson);
        params.setConnectTimeout(30 * 1000);

        params.setHeader("secretKey", headerVale);
        x.http().post(params, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                // Returning false rejects any cached result, so xUtils still completes the network
                // request.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                setHttpListener.setOnSuccessListener(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The exception is discarded, so the listener only receives the fixed message.
                setHttpListener.setOnFailedListener("连接失败");
            }

            // A cancellation reaches neither listener method.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });

    }
    /**
     * The flag toggles only the memory cache; images are never circular and GIFs are not ignored.
     */
    public static ImageOptions getImageOptions(boolean is){
        ImageOptions options=new ImageOptions.Builder()
                .setUseMemCache(is)
                .setCircular(false)
                .setIgnoreGif(false)//是否忽略gif图片。
                .build();
        return options;
    }
}
