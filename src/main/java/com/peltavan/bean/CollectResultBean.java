package com.peltavan.bean;

/**
 * Plain holder with no accessors. picPath and picInfo start null, and isChack starts false.
 */
public class CollectResultBean {
    public String picPath;//采集图片路径
    public String picInfo;//识别信息
    public boolean isChack; //是否选中
}
