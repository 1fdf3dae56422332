/*
 * Holds an alarm-history response as plain mutable objects: a code and msg string plus a DataBean
 * payload. The payload pairs a time string with one TodayAlarmBean summary (equipment number, an
 * int count, online time) and a list of HistoryAlarmListBean entries, each with creation time,
 * alarm status and dismantle status as raw strings. Nothing here validates or converts values;
 * setters store them and getters return them unchanged.
 */
package com.calvilin.towermodule.bean;

import java.util.List;

/**
 * @function 电梯报警历史bean
 */

public class InfraredHistory {
    
    /**
     * Kept as a String, so comparing it with a numeric code needs a string comparison or a parse.
     */
    private String code;
    private String msg;
    /**
     * Stays null until setData is called, so a chain such as getData().getTodayAlarm() needs a
     * null check first.
     */
    private DataBean data;
    
    public String getCode() {
        return code;
    }
    
    public void setCode(String code) {
        this.code = code;
    }
    
    public String getMsg() {
        return msg;
    }
    
    public void setMsg(String msg) {
        this.msg = msg;
    }
    
    public DataBean getData() {
        return data;
    }
    
    public void setData(DataBean data) {
        this.data = data;
    }
    
    public static class DataBean {
        
        private String time;
        private TodayAlarmBean todayAlarm;
        /**
         * The list reference is stored and returned as is, so edits made through
         * getHistoryAlarmList change this bean; it is null if never set.
         */
        private List<HistoryAlarmListBean> historyAlarmList;
        
        public TodayAlarmBean getTodayAlarm() {
            return todayAlarm;
        }
        
        public void setTodayAlarm(TodayAlarmBean todayAlarm) {
            this.todayAlarm = todayAlarm;
        }
        
        public String getTime() {
            return time;
        }
        
        public void setTime(String time) {
            this.time = time;
        }
        
        public List<HistoryAlarmListBean> getHistoryAlarmList() {
            return historyAlarmList;
        }
        
        public void setHistoryAlarmList(List<HistoryAlarmListBean> historyAlarmList) {
            this.historyAlarmList = historyAlarmList;
        }
        
        public static class TodayAlarmBean {
            
            private String equipmentNo;
            /**
             * Primitive int, so an unset count reads as 0 and cannot be told apart from a real
             * zero.
             */
            private int count;
            private String onlineTime;
            
            public String getEquipmentNo() {
                return equipmentNo;
            }
            
            public void setEquipmentNo(String equipmentNo) {
                this.equipmentNo = equipmentNo;
            }
            
            public int getCount() {
                return count;
            }
            
            public void setCount(int count) {
                this.count = count;
            }
            
            public String getOnlineTime() {
                return onlineTime;
            }
            
            public void setOnlineTime(String onlineTime) {
                this.onlineTime = onlineTime;
            }
        }
        
        public static class HistoryAlarmListBean {
            
            /**
             * Field and accessor names keep the spellings creat_time and alarmstatus, so anything
             * that maps by name must use them exactly.
             */
            private String creat_time;
            private String alarmstatus;
            private String dismantleStatus;

            public String getCreat_time() {
                return creat_time;
            }
            
            public void setCreat_time(String creat_time) {
                this.creat_time = creat_time;
            }
            
            public String getAlarmstatus() {
                return alarmstatus;
            }
            
            public void setAlarmstatus(String alarmstatus) {
                this.alarmstatus = alarmstatus;
            }
            
            public String getDismantleStatus() {
                return dismantleStatus;
            }
            
            public void setDismantleStatus(String dismantleStatus) {
                this.dismantleStatus = dismantleStatus;
            }
        }
    }
}
