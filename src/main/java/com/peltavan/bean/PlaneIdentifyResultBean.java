package com.peltavan.bean;

/**
 * 机票识别结果
 */

public class PlaneIdentifyResultBean extends IdentifyResultBean {
    /**
     * These public fields have no initial value, so each stays null until assigned.
     */
    public String travellerName; // 	旅客姓名
    public String time; //时间
    public String date; //日期
    public String journeySheetNum; //行程单号
    public String total; //总价
    public String from; //起点
    public String destination; //终点
    public String type; //座位等级
}
