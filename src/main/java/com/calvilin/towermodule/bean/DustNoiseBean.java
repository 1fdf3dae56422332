/*
 * Gson target for the dust and noise screen. data.information carries the current readings with a
 * colour for each, the project's devices, three day-by-day series and alarmMap. data.weather
 * carries the forecast days. Every reading is a string except the series values, which are
 * doubles. Line2Bean and Line3Bean reuse LineBean's value and days fields through empty
 * subclasses, so an element of any of the three series can be handled as a Line1Bean.LineBean.
 */
package com.calvilin.towermodule.bean;

import java.util.List;

/**
 * Dust and noise readings of one device with the devices of the project and the forecast (dn/queryList).
 */
public class DustNoiseBean {
    /**
     * Null when the reply has no data object, so check it before chaining
     * getData().getInformation().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private InformationBean information;
        /**
         * Gson leaves a list field null, not empty, when its key is absent from the reply.
         */
        private List<WeatherBean> weather;

        public InformationBean getInformation() {
            return information;
        }

        public List<WeatherBean> getWeather() {
            return weather;
        }

        public static class InformationBean {
            private NowWeatherBean nowWeather;
            private List<EquipmentListBean> equipmentList;
            private Line1Bean line1;
            private Line2Bean line2;
            private Line3Bean line3;
            private AlarmBean alarmMap;

            public NowWeatherBean getNowWeather() {
                return nowWeather;
            }

            public List<EquipmentListBean> getEquipmentList() {
                return equipmentList;
            }

            public Line1Bean getLine1() {
                return line1;
            }

            public Line2Bean getLine2() {
                return line2;
            }

            public Line3Bean getLine3() {
                return line3;
            }

            public AlarmBean getAlarmMap() {
                return alarmMap;
            }

            public static class NowWeatherBean {
                private String date;
                /**
                 * Readings stay strings as sent, so arithmetic or comparison needs parsing first.
                 * Double.parseDouble("35") gives 35.0, while an empty string throws
                 * NumberFormatException.
                 */
                private String pm25;
                private String pm10;
                private String noise;
                private String humidity;
                private String temperature;
                private String windDirection;
                private String windSpeed;
                /**
                 * Each colour pairs by name with pm25, pm10 or noise and is stored as sent,
                 * without any check.
                 */
                private String pm25Color;
                private String pm10Color;
                private String noiseColor;

                public String getDate() {
                    return date;
                }

                public String getPm25() {
                    return pm25;
                }

                public String getPm10() {
                    return pm10;
                }

                public String getNoise() {
                    return noise;
                }

                public String getHumidity() {
                    return humidity;
                }

                public String getTemperature() {
                    return temperature;
                }

                public String getWindDirection() {
                    return windDirection;
                }

                public String getWindSpeed() {
                    return windSpeed;
                }

                public String getPm25Color() {
                    return pm25Color;
                }

                public String getPm10Color() {
                    return pm10Color;
                }

                public String getNoiseColor() {
                    return noiseColor;
                }
            }

            public static class EquipmentListBean {
                private String equipmentNo;
                private String equipmentName;
                private String state;
                private String location;

                public String getEquipmentNo() {
                    return equipmentNo;
                }

                public String getEquipmentName() {
                    return equipmentName;
                }

                public String getState() {
                    return state;
                }

                public String getLocation() {
                    return location;
                }
            }

            public static class Line1Bean {
                private List<LineBean> line;

                public List<LineBean> getLine() {
                    return line;
                }

                public static class LineBean {
                    /**
                     * Because value is a double, a point without a value reads as 0.0 rather than
                     * null, so a gap looks like a real zero.
                     */
                    private double value;
                    private String days;

                    public double getValue() {
                        return value;
                    }

                    public String getDays() {
                        return days;
                    }
                }
            }

            public static class Line2Bean {
                private List<LineBeanXX> line;

                public List<LineBeanXX> getLine() {
                    return line;
                }

                /**
                 * Adds nothing: it gives Line2Bean's list its own element type, and Gson fills the
                 * inherited value and days fields.
                 */
                public static class LineBeanXX extends Line1Bean.LineBean {
                }
            }

            public static class Line3Bean {
                private List<LineBeanX> line;

                public List<LineBeanX> getLine() {
                    return line;
                }

                /**
                 * Same as LineBeanXX, but for the third series.
                 */
                public static class LineBeanX extends Line1Bean.LineBean {
                }
            }

            public static class AlarmBean {
                private String pm25;
                private String pm10;
                private String dayNoise;

                public String getPm25() {
                    return pm25;
                }

                public String getPm10() {
                    return pm10;
                }

                public String getDayNoise() {
                    return dayNoise;
                }
            }
        }

        /**
         * Only night-time wind is mapped, and Gson ignores any reply keys that have no matching
         * field here.
         */
        public static class WeatherBean {
            private String predictDate;
            private String week;
            private String conditionDay;
            private String conditionNight;
            private String tempDay;
            private String tempNight;
            private String windDirNight;
            private String windLevelNight;

            public String getPredictDate() {
                return predictDate;
            }

            public String getWeek() {
                return week;
            }

            public String getConditionDay() {
                return conditionDay;
            }

            public String getConditionNight() {
                return conditionNight;
            }

            public String getTempDay() {
                return tempDay;
            }

            public String getTempNight() {
                return tempNight;
            }

            public String getWindDirNight() {
                return windDirNight;
            }

            public String getWindLevelNight() {
                return windLevelNight;
            }
        }
    }
}
