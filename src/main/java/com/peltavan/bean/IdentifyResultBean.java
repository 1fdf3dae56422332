package com.peltavan.bean;

/** 识别结果 */
public class IdentifyResultBean {
}
