/*
 * Gson target for one unloading platform. deviceState describes the device now, lineChart gives a
 * count per day and historyList holds one page of weighings. A page with no rows gives either an
 * empty list or, when the key is missing, null, so callers must handle both.
 */
package com.calvilin.towermodule.bean;

import java.util.List;

/**
 * One unloading platform with a page of its load history (up/detailList).
 */
public class UnloaderDetailBean {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<LineChartBean> lineChart;
        private List<HistoryListBean> historyList;
        private DeviceStateBean deviceState;

        public List<LineChartBean> getLineChart() {
            return lineChart;
        }

        public List<HistoryListBean> getHistoryList() {
            return historyList;
        }

        public DeviceStateBean getDeviceState() {
            return deviceState;
        }

        public static class LineChartBean {
            private String count;
            private String days;

            public String getCount() {
                return count;
            }

            public String getDays() {
                return days;
            }
        }

        public static class HistoryListBean {
            private String weight;
            /**
             * date is kept as the text sent, so sorting or grouping the history by time needs it
             * parsed in the reply's format.
             */
            private String date;

            public String getWeight() {
                return weight;
            }

            public String getDate() {
                return date;
            }
        }

        public static class DeviceStateBean {
            private String equipmentName;
            private String empNo;
            private String weight;
            /**
             * Both weights are strings, so comparing them needs numeric parsing. As text, "900"
             * sorts above "1000" because '9' comes after '1'.
             */
            private String standardWeight;
            private String date;
            private String onlineTime;

            public String getEquipmentName() {
                return equipmentName;
            }

            public String getEmpNo() {
                return empNo;
            }

            public String getWeight() {
                return weight;
            }

            public String getStandardWeight() {
                return standardWeight;
            }

            public String getDate() {
                return date;
            }

            public String getOnlineTime() {
                return onlineTime;
            }
        }
    }
}
