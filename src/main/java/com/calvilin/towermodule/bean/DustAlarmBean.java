/*
 * Gson target for over-limit statistics. data holds one statistic each for PM2.5, PM10 and noise,
 * and each combines the shared AlarmStat fields with its own peak value. Every value except time
 * arrives as a string, so it needs parsing before any arithmetic.
 */
package com.calvilin.towermodule.bean;

/**
 * Over-limit statistics of one dust/noise device in a date range (dn/queryHistory); time is in minutes.
 */
public class DustAlarmBean {
    /**
     * Null when the reply has no data object, in which case the nested getters cannot be reached.
     */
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

        /** What the three readings' statistics share; each adds its own maximum. */
        public static class AlarmStat {
            private String alarmData;
            private String days;
            private String equipmentNo;
            /**
             * Because this is an int, a missing time reads as 0, and a fractional value such as
             * 1.5 makes Gson's parse throw.
             */
            private int time;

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
        }

        /**
         * Gson also fills inherited fields, so each subclass maps the AlarmStat fields and its own
         * max field from the same JSON object.
         */
        public static class Pm25Bean extends AlarmStat {
            private String maxPm25;

            public String getMaxPm25() {
                return maxPm25;
            }
        }

        public static class Pm10Bean extends AlarmStat {
            private String maxPm10;

            public String getMaxPm10() {
                return maxPm10;
            }
        }

        public static class NoiseBean extends AlarmStat {
            private String maxNoise;

            public String getMaxNoise() {
                return maxNoise;
            }
        }
    }
}
