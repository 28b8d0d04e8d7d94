/*
 * Holds the user's medal list; each entry carries both image addresses, so the view can choose one
 * by the earned flag.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 我的勋章
 */
public class MedalEntity {
    private List<IconEntity> list;

    public List<IconEntity> getList() {
        return list;
    }

    /**
     * 一枚勋章：已获得（is_finsih > 0）显示 icon，否则显示灰色图
     */
    public static class IconEntity {
        private String icon;
        private String grey_icon;
        private String desc;
        /**
         * Defaults to 0 when unset, which the earned test (greater than 0) reads as not earned.
         */
        private int is_finsih;

        public String getIcon() {
            return icon;
        }

        public String getGrey_icon() {
            return grey_icon;
        }

        public String getDesc() {
            return desc;
        }

        public int getIs_finsih() {
            return is_finsih;
        }
    }
}
