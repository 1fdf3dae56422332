/*
 * Gson target listing a project's smoke detectors by aid and name. getData() or getList() returns
 * null when the reply lacks that part, so both need checking.
 */
package com.calvilin.towermodule.bean;

import java.util.List;

/**
 * Smoke detectors of a project (somkepro/querySmokeList).
 */
public class SmokeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String aid;
            private String name;

            public String getAid() {
                return aid;
            }

            public String getName() {
                return name;
            }
        }
    }
}
