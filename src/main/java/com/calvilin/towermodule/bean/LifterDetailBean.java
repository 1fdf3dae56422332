/*
 * Mirrors a single lifter-detail response with public fields only: data.map carries one record of
 * identity, limits, contacts, alarm flags and position, and data.line holds a series of count/days
 * pairs. Every value, numeric or not, is a String.
 */
package com.calvilin.towermodule.bean;

import java.util.List;

public class LifterDetailBean {
    public String code;
    public String msg;
    public DataBean data;
    
    public static class DataBean {
        public MapBean map;
        public List<LineBean> line;
        
        public static class MapBean {
            
            public String name;
            public String maxHeight;
            public String weight;
            public String principalTel;
            public String principal;
            public String topFloor;
            public String lowFloor;
            public String floors;
            public String ratedLoad;
            public String speed;
            public String lessorId;
            public String lessorName;
            public String craneNo;
            public String overTopAlarm;
            public String overLowAlarm;
            public String frontAlarm;
            public String backAlarm;
            public String skylightAlarm;
            public String weightAlarm;
            public String height;
            /**
             * Coordinates arrive as text, so they must be parsed before any numeric use, and a
             * null or empty value will make that parse fail.
             */
            public String geoCoordinateY;
            public String geoCoordinateX;
            public String enterTime;
            public String telephone;
            public String cardNo;
            public String rtc;
        }
        
        public static class LineBean {
            
            public String count;
            public String days;
        }
    }
}
