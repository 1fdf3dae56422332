package com.peltavan.bean;

/**
 * 分类结果
 */

public class PeltavanDocBean {

    public IdentifyResultBean identifyResultBean; //分类的具体事实信息对象
    /**
     * isValid is a String defaulting to "0", not a boolean.
     */
    public String isValid = "0"; // 是否有效
    public String category = ""; //所属类型
    public String docPath = ""; //原文件路径
    public String version = "1.0"; //版本号

}
