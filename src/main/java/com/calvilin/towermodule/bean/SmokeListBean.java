/*
 * Gson target for one detector's history. Its data is a top-level array of events, unlike
 * SmokeBean, whose list sits under data.list. code keeps the raw string from the reply.
 */
package com.calvilin.towermodule.bean;

import java.util.List;

/**
 * History of one smoke detector (somkepro/querySmokeHistory).
 */
public class SmokeListBean {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Named event_on to match its JSON key, because Gson maps by field name.
         */
        private String event_on;
        private String alarmreason;

        public String getEvent_on() {
            return event_on;
        }

        public String getAlarmreason() {
            return alarmreason;
        }
    }
}
