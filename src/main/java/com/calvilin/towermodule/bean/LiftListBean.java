/*
 * Mirrors a list response with public fields and no accessors: data holds per-crane rows (crane,
 * person, building, count) and a line series of count/days pairs. Every value is a string, and any
 * field may be null.
 */
package com.calvilin.towermodule.bean;

import java.util.List;

/**
 * @function 塔吊数据相关bean
 */

public class LiftListBean {
    public String code;
    public String msg;
    public DataBean data;
    
    public static class DataBean {
        public List<ListBean> list;
        public List<LineBean> line;
        
        public static class ListBean {
            
            public String craneNo;
            public String personName;
            public String count;
            public String buildingNo;
        }
        
        public static class LineBean {
            
            public String count;
            public String days;
        }
    }
}
