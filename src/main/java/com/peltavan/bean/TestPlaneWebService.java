/*
 * Four public String fields with no methods; each is null until assigned.
 */
package com.peltavan.bean;

/**
 * 测试用的bean
 */

public class TestPlaneWebService {
    public String windowHandle;
    public String xcdh;
    public String lkxm;
    public String yzm;
}
