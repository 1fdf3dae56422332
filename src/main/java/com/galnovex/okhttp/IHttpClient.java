/*
 * Declares a callback-based HTTP client. None of its methods return a result; each reports through
 * an OkHttp Callback, and the upload variant also takes form parameters and a file.
 */
package com.galnovex.okhttp;

import java.io.File;
import java.util.Map;

import okhttp3.Callback;

/**
 * @Description 接口；请求处理类
 */
public interface IHttpClient {

    public void post(IRequest request, Callback responseCallback);

    public void get(IRequest request, Callback responseCallback);

    /**
     * --------------------------文件处理-------------------------------------------
     **/


    public void upload_image_post(IRequest request, Map<String,Object> param, File file, Callback responseCallback);


}
