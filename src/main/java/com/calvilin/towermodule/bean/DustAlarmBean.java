package com.calvilin.towermodule.bean;

/**
 * Over-limit statistics of one dust/noise device in a date range (dn/queryHistory); time is in minutes.
 */
public class DustAlarmBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Pm25Bean pm25;
        private Pm10Bean pm10;
        private NoiseBean noise;

        public Pm25Bean getPm25() {
            return pm25;
        }

        public Pm10Bean getPm10() {
            return pm10;
        }

        public NoiseBean getNoise() {
            return noise;
        }

        public static class Pm25Bean {
            private String alarmData;
            private String days;
            private String equipmentNo;
            private int time;
            private String maxPm25;

            public String getAlarmData() {
                return alarmData;
            }

            public String getDays() {
                return days;
            }

            public String getEquipmentNo() {
                return equipmentNo;
            }

            public int getTime() {
                return time;
            }

            public String getMaxPm25() {
                return maxPm25;
            }
        }

        public static class Pm10Bean {
            private String alarmData;
            private String days;
            private String equipmentNo;
            private int time;
            private String maxPm10;

            public String getAlarmData() {
                return alarmData;
            }

            public String getDays() {
                return days;
            }

            public String getEquipmentNo() {
                return equipmentNo;
            }

            public int getTime() {
                return time;
            }

            public String getMaxPm10() {
                return maxPm10;
            }
        }

        public static class NoiseBean {
            private String alarmData;
            private String days;
            private String equipmentNo;
            private int time;
            private String maxNoise;

            public String getAlarmData() {
                return alarmData;
            }

            public String getDays() {
                return days;
            }

            public String getEquipmentNo() {
                return equipmentNo;
            }

            public int getTime() {
                return time;
            }

            public String getMaxNoise() {
                return maxNoise;
            }
        }
    }
}
