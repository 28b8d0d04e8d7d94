/*
 * Lists a floor's air conditioners as DataBean entries, each with its qrno and display name plus a
 * selected flag kept in the object.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 楼层的空调列表（整个应答）
 */
public class FloorAirListInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String air_condition_qrno;
        private String air_conditioner_name;
        private boolean selected;

        public String getAir_condition_qrno() {
            return air_condition_qrno;
        }

        public String getAir_conditioner_name() {
            return air_conditioner_name;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * selected starts false on every entry; set it to mark the units that are picked.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
