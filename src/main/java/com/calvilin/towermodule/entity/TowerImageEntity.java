/*
 * Gson target for the crane map. phototPath.length gives how many metres the picture's width
 * covers, addressList places each crane in the 984x720 design space, and listToday gives each
 * crane's counts for today. By these units an arm length in metres converts to design units as
 * armFor / length * 984. For example, a 50 m arm on a picture covering 100 m spans 492 units.
 */
package com.calvilin.towermodule.entity;

import java.util.List;

/**
 * Site picture, crane positions and today's crane list (tc/aah). x/y are in the 984x720 design space of the picture, length is
 * the real length in metres that the picture width shows, armFor the arm length in metres, angle in degrees.
 */
public class TowerImageEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PhototPathBean phototPath;
        private List<AddressListBean> addressList;
        private List<ListTodayBean> listToday;

        public PhototPathBean getPhototPath() {
            return phototPath;
        }

        public List<AddressListBean> getAddressList() {
            return addressList;
        }

        public List<ListTodayBean> getListToday() {
            return listToday;
        }

        public static class PhototPathBean {
            /**
             * A string that must be parsed before scaling. A blank value throws
             * NumberFormatException, and zero gives no usable scale because it would be a divisor.
             */
            private String length;

            public String getLength() {
                return length;
            }
        }

        public static class AddressListBean {
            /**
             * Because id is an int, a missing id reads as 0.
             */
            private int id;
            private String craneNo;
            private String name;
            /**
             * Doubles default to 0.0 when absent, so a crane without data lands at design point
             * (0, 0) with zero arm length and angle.
             */
            private double armFor;
            /**
             * Math.sin and Math.cos need Math.toRadians first. For example, 90 degrees becomes
             * about 1.571.
             */
            private double angle;
            private double x;
            private double y;
            private String onlineTime;

            public int getId() {
                return id;
            }

            public String getCraneNo() {
                return craneNo;
            }

            public String getName() {
                return name;
            }

            public double getArmFor() {
                return armFor;
            }

            public double getAngle() {
                return angle;
            }

            public double getX() {
                return x;
            }

            public double getY() {
                return y;
            }

            public String getOnlineTime() {
                return onlineTime;
            }
        }

        public static class ListTodayBean {
            private String craneNo;
            private String name;
            private String craneNoName;
            private String conName;
            private String onlineTime;
            /**
             * Counts are ints and read as 0 when absent, so a missing count cannot be told apart
             * from none.
             */
            private int countHistory;
            private int countArm;

            public String getCraneNo() {
                return craneNo;
            }

            public String getName() {
                return name;
            }

            public String getCraneNoName() {
                return craneNoName;
            }

            public String getConName() {
                return conName;
            }

            public String getOnlineTime() {
                return onlineTime;
            }

            public int getCountHistory() {
                return countHistory;
            }

            public int getCountArm() {
                return countArm;
            }
        }
    }
}
