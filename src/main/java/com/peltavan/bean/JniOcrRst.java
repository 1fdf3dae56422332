package com.peltavan.bean;

import java.util.List;

/**
 * An OCR reply read as DataListBean entries.
 */
public class JniOcrRst {
    private String dataNum;
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }
}
