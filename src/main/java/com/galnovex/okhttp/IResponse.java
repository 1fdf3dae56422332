package com.galnovex.okhttp;

/**
 * @Description 接口类;bean
 */
public interface IResponse {


    /**
     * 返回状态
     */
    public int getCode();

    /**
     * 返回数据
     */
    public String getData();
}
