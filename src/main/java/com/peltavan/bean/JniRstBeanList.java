/*
 * Serializable reply shape whose dataNum has no accessor; callers read only dataList, which stays
 * null until set.
 */
package com.peltavan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The engine's JSON reply: {"dataNum":n,"dataList":[...]}.
 */
public class JniRstBeanList implements Serializable {
    private String dataNum;
    private List<JniRstBean> dataList;

    public List<JniRstBean> getDataList() {
        return dataList;
    }
}
