/*
 * Gson target for lifter violation history. data.list holds one violation per row. craneNoList and
 * personNameList hold the options for two filters with the same key and value shape, kept in
 * separate types. Any list absent from the reply stays null rather than empty.
 */
package com.calvilin.towermodule.bean;

import java.util.List;

/**
 * Lifter violations with the filter choices (el/queryHistory). key is the label shown, value the value sent.
 */
public class LifterAlarmDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        private List<CraneNoListBean> craneNoList;
        private List<PersonNameListBean> personNameList;

        public List<ListBean> getList() {
            return list;
        }

        public List<CraneNoListBean> getCraneNoList() {
            return craneNoList;
        }

        public List<PersonNameListBean> getPersonNameList() {
            return personNameList;
        }

        public static class ListBean {
            private String buildingNo;
            private String craneNo;
            private String date;
            private String perosonName;
            /**
             * All row values, including this one, are strings exactly as sent and are not parsed
             * here.
             */
            private String weightAlarm;

            public String getBuildingNo() {
                return buildingNo;
            }

            public String getCraneNo() {
                return craneNo;
            }

            public String getDate() {
                return date;
            }

            public String getPerosonName() {
                return perosonName;
            }

            public String getWeightAlarm() {
                return weightAlarm;
            }
        }

        /**
         * The two option types are not interchangeable in Java even though their fields match, so
         * code handling both needs two paths.
         */
        public static class CraneNoListBean {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }

        public static class PersonNameListBean {
            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
