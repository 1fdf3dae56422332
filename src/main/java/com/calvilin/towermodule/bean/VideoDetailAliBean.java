/*
 * Gson target for a project's cameras that also carries selection state for the list. checked is
 * false after parsing unless the reply has that key. name, checked and pushflowmode have setters,
 * so a row can be updated in place.
 */
package com.calvilin.towermodule.bean;

import java.util.List;

/**
 * Cameras of a project (videoALi/videoSelectByProId); pushflowmode "1" pushing, "0" not pushing, "2" other; checked is the list selection.
 */
public class VideoDetailAliBean {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        /**
         * A plain boolean, so it is never null and starts as false when absent from the reply.
         */
        private boolean checked;
        /**
         * Compare with "1", "0" or "2" using equals. Any other value, or null, matches none of the
         * three.
         */
        private String pushflowmode;
        private String userName;
        private String password;
        private String ip;
        private String port;
        private String voperation;
        private String stream;
        private String vtype;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getPushflowmode() {
            return pushflowmode;
        }

        public void setPushflowmode(String pushflowmode) {
            this.pushflowmode = pushflowmode;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }

        public String getIp() {
            return ip;
        }

        public String getPort() {
            return port;
        }

        public String getVoperation() {
            return voperation;
        }

        public String getStream() {
            return stream;
        }

        public String getVtype() {
            return vtype;
        }
    }
}
