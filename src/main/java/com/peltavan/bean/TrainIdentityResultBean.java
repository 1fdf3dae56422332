package com.peltavan.bean;

/**
 * 火车票识别结果
 */

public class TrainIdentityResultBean extends IdentifyResultBean {
    /**
     * All fields default to "". ticketPrice stays text and is never parsed here.
     */
    public String ticketPrice = ""; // 票价
    public String departureTime = ""; //出发时间
    public String toStation = ""; //目的地
    public String fromStation = ""; //出发地
    public String type = ""; //座位等级
}
