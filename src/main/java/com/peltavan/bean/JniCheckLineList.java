package com.peltavan.bean;

import java.util.List;

/**
 * The engine's reply to an edge check of a preview frame.
 */
public class JniCheckLineList {
    private String dataNum;
    private List<JniCheckLine> dataList;

    public List<JniCheckLine> getDataList() {
        return dataList;
    }
}
