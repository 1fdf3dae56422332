/*
 * Describes a request through mutable header, body and method setters and through header, body and
 * URL getters. No URL setter exists here, so the URL is supplied outside this interface.
 */
package com.galnovex.okhttp;

import java.util.Map;

/**
 * @Description 接口;请求类
 */
public interface IRequest {
    /**
     * 常用方法
     */
    public final static String GET = "GET";
    public final static String POST = "POST";
    public final static String DELETE = "DELETE";
    public final static String PUT = "PUT";

    /**
     * 头信息.
     */

    public void setHeader(String name, String value);

    /**
     * 参数.
     */
    public void setBody(String params, Object content);


    /**
     * Meant to take one of the method constants above, but any string is accepted.
     */
    public void setMethod(String method);

    /**
     * 头部.
     */
    public Map<String, String> getHeader();

    /**
     * 主体.
     */
    public String getBody();

    /**
     * 地址.
     */
    public String getUrl();

}
