/*
 * Gson target for today's unloading platforms. It carries the counts of all and online devices,
 * one detail row per device and a per-day count series. When parsed through ResponseCallback, code
 * is "1" or absent by the time onSuccess runs, because any other code is rejected there.
 */
package com.calvilin.towermodule.bean;

import java.util.List;

/**
 * Unloading platforms of a project today (up/todayList); onlineTime is "1" online, "0" offline.
 */
public class UnloaderBean {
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
        /**
         * Counts arrive as strings. An allEquipment of "5" and an onlineNum of "3" give 2 offline
         * only after Integer.parseInt on both.
         */
        private String allEquipment;
        private String onlineNum;
        private List<DetailArmBean> detailArm;
        private List<ArmListBean> armList;

        public String getAllEquipment() {
            return allEquipment;
        }

        public String getOnlineNum() {
            return onlineNum;
        }

        public List<DetailArmBean> getDetailArm() {
            return detailArm;
        }

        public List<ArmListBean> getArmList() {
            return armList;
        }

        public static class DetailArmBean {
            private String equipmentNo;
            private String equipmentName;
            /**
             * Compare with "1" or "0" using equals, since these are strings. A null value, from an
             * absent key, matches neither.
             */
            private String onlineTime;
            private String weight;
            private String count;

            public String getEquipmentNo() {
                return equipmentNo;
            }

            public String getEquipmentName() {
                return equipmentName;
            }

            public String getOnlineTime() {
                return onlineTime;
            }

            public String getWeight() {
                return weight;
            }

            public String getCount() {
                return count;
            }
        }

        /**
         * One chart point per day, with the count and the day label both as strings.
         */
        public static class ArmListBean {
            private String count;
            private String days;

            public String getCount() {
                return count;
            }

            public String getDays() {
                return days;
            }
        }
    }
}
