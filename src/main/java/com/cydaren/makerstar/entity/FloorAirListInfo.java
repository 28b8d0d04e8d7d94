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

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String air_condition_qrno;
        private String air_conditioner_name;
        private boolean selected;

        public String getAir_condition_qrno() {
            return air_condition_qrno;
        }

        public void setAir_condition_qrno(String air_condition_qrno) {
            this.air_condition_qrno = air_condition_qrno;
        }

        public String getAir_conditioner_name() {
            return air_conditioner_name;
        }

        public void setAir_conditioner_name(String air_conditioner_name) {
            this.air_conditioner_name = air_conditioner_name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
