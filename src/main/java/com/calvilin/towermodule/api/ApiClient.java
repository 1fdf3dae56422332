/*
 * Builds one Retrofit ApiService on first use and signs outgoing requests before they are sent.
 * getService lazily creates the single ApiClient. Its constructor wires an OkHttp client carrying
 * SignInterceptor, a Gson converter and a main-thread callback executor into Retrofit. The
 * interceptor adds nonce and timestamp parameters to GET queries and form-encoded POST bodies. It
 * then appends a sign computed by SignUtil over those parameters; other requests pass through
 * unchanged.
 */
package com.calvilin.towermodule.api;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import com.calvilin.towermodule.util.SignUtil;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Written once under the class lock, and volatile so other threads see the fully built client
     * after the unlocked null check in getService.
     */
    private static volatile ApiClient instance = null;

    private ApiService apiService = null;

    private ApiClient() {
        if (null == apiService) {
            synchronized (ApiClient.class) {
                if (null == apiService) {
                    OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                    httpClient.addInterceptor(new SignInterceptor());
                    // The tower.api.url system property is read only here, so setting it after the
                    // first getService call has no effect; Retrofit requires the base URL to end
                    // with a slash.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(System.getProperty("tower.api.url", "https://service.example/project/"))
                            // replies reach the callbacks on the main thread, as with Retrofit on a device
                            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(httpClient.build())
                            .build();

                    apiService = retrofit.create(ApiService.class);
                }
            }
        }
    }

    /**
     * @return the shared ApiService instance
     */
    public static ApiService getService() {
        if (null == instance) {
            synchronized (ApiClient.class) {
                if (null == instance) {
                    instance = new ApiClient();
                }
            }
        }
        return instance.apiService;
    }

    /**
     * Adds nonce, timestamp and sign parameters to GET queries and POST form bodies.
     */
    private class SignInterceptor implements Interceptor {
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request oldRequest = chain.request();
            Request.Builder build = oldRequest.newBuilder();

            String nonceKey = URLEncoder.encode("nonce", "utf-8");
            String nonceValue = URLEncoder.encode(String.valueOf(SignUtil.randomCode()), "utf-8");
            String timestampKey = URLEncoder.encode("timestamp", "utf-8");
            String timestampValue = URLEncoder.encode(String.valueOf(SignUtil.timestamp()), "utf-8");
            // Method names are compared exactly, so only GET and POST are signed; PUT, DELETE and
            // the rest keep their original URL and body.
            if (oldRequest.method().equals("GET")) {
                HashMap<String, String> map = new HashMap<>();
                HttpUrl.Builder newBuilder = oldRequest.url()
                        .newBuilder();
                newBuilder.addQueryParameter(nonceKey, nonceValue);
                newBuilder.addQueryParameter(timestampKey, timestampValue);
                map.put(nonceKey, nonceValue);
                map.put(timestampKey, timestampValue);
                // Each original parameter is removed and re-added, which moves it after nonce and
                // timestamp: ?b=2&a=1 becomes nonce, timestamp, b=2, a=1, then sign. A repeated
                // name keeps only its last value in both the URL and the signed map.
                for (int i = 0; i < oldRequest.url().querySize(); i++) {
                    String name = oldRequest.url().queryParameterName(i);
                    String value = oldRequest.url().queryParameterValue(i);
                    newBuilder.removeAllQueryParameters(name);
                    newBuilder.addQueryParameter(name, value);
                    map.put(name, value);
                }
                // sign is added after the map is built, so it is not part of its own input.
                newBuilder.addQueryParameter("sign",
                        SignUtil.sign(SignUtil.sortParams(map)));
                try {
                    build.url(newBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (oldRequest.method().equals("POST")) {
                // Retrofit's @FormUrlEncoded methods produce a FormBody, so every ApiService call
                // takes this branch; the new body lists nonce, timestamp, the original fields,
                // then sign.
                if (oldRequest.body() instanceof FormBody) {
                    HashMap<String, String> map = new HashMap<>();
                    FormBody formBody = (FormBody) oldRequest.body();
                    FormBody.Builder bodyBuilder = new FormBody.Builder();
                    bodyBuilder.add(nonceKey, nonceValue);
                    bodyBuilder.add(timestampKey, timestampValue);
                    map.put(nonceKey, nonceValue);
                    map.put(timestampKey, timestampValue);
                    if (formBody != null) {
                        // Here repeated field names all stay in the body, while the map keeps only
                        // the last value of each.
                        for (int i = 0; i < formBody.size(); i++) {
                            String name = "" + formBody.name(i);
                            String value = "" + formBody.value(i);
                            bodyBuilder.add(name, value);
                            map.put(name, value);
                        }
                    }
                    bodyBuilder.add("sign", SignUtil.sign(SignUtil.sortParams(map)));
                    build.post(bodyBuilder.build());
                } else if (oldRequest.body() instanceof MultipartBody) {
                }
            }
            // If neither branch rebuilt anything, this yields a request matching the original.
            return chain.proceed(build.build());
        }
    }
}
