/*
 * Holds a category tree of any depth: each DataBean carries its own id and name plus a list of
 * child DataBeans of the same class, and selected marks picks at any level.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 众包服务分类树（整个应答）。每级节点的 data 是下一级
 */
public class CrowdSourcingFacilitatorInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private List<DataBean> data;
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * If no children were filled this returns null, so a walk down the tree should stop on
         * null as well as on an empty list.
         */
        public List<DataBean> getData() {
            return data;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
