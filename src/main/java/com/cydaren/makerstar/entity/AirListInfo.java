/*
 * Models a response for controlling a user's air conditioners, wrapped in the same error code,
 * message, timestamp and untyped extras as AirInfo, with a DataBean payload under data. DataBean
 * holds settled-room units, order entries and meeting-room units, plus a server time string; each
 * list is stored and returned by reference and is null until set. Every item class also carries a
 * boolean isSelected, defaulting to false, alongside its data fields, so one object holds both
 * response data and selection state. Replacing a list through its setter drops the flags held by
 * its old items. All nested classes are static.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 用户空调控制列表
 */
public class AirListInfo {

    /**
     * Null until set; reading through getData() without a check fails with NullPointerException
     * when the response carries no payload.
     */
    private DataBean data;
    /**
     * hash, luckDrawCouponVo, pointTypeKey, points and pointType are typed Object and returned
     * exactly as stored, so callers check runtime types before casting.
     */
    private Object hash;
    private Object luckDrawCouponVo;
    /**
     * errorCode is a String; compare it with equals, since == tests reference identity.
     */
    private String errorCode;
    private Object pointTypeKey;
    private String errorMsg;
    private Object points;
    private Object pointType;
    /**
     * timestamp is raw text; nothing here parses or checks it.
     */
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Object getHash() {
        return hash;
    }

    public void setHash(Object hash) {
        this.hash = hash;
    }

    public Object getPointType() {
        return pointType;
    }

    public void setPointType(Object pointType) {
        this.pointType = pointType;
    }

    public Object getPoints() {
        return points;
    }

    public void setPoints(Object points) {
        this.points = points;
    }

    public Object getPointTypeKey() {
        return pointTypeKey;
    }

    public void setPointTypeKey(Object pointTypeKey) {
        this.pointTypeKey = pointTypeKey;
    }

    public Object getLuckDrawCouponVo() {
        return luckDrawCouponVo;
    }

    public void setLuckDrawCouponVo(Object luckDrawCouponVo) {
        this.luckDrawCouponVo = luckDrawCouponVo;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Entries in settled_house_air_list differ from AirInfo's independent-room entries: they
         * have no set_tep or set_power but add count and isSelected.
         */
        private List<SettledHouseAirListBean> settled_house_air_list;
        private List<OrderListBean> order_list;
        /**
         * server_time is raw text with no parsing.
         */
        private String server_time;

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        /**
         * Returns the stored list itself, so a caller's edits to it, including toggling
         * setSelected on its items, persist for every later read until setSettled_house_air_list
         * replaces it.
         */
        public List<SettledHouseAirListBean> getSettled_house_air_list() {
            return settled_house_air_list;
        }

        public void setSettled_house_air_list(List<SettledHouseAirListBean> settled_house_air_list) {
            this.settled_house_air_list = settled_house_air_list;
        }

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        public void setOrder_list(List<OrderListBean> order_list) {
            this.order_list = order_list;
        }

        /**
         * Reads meeting_house_air_list, declared just below; a field's position in the class does
         * not matter to Java.
         */
        public List<MeetingHouseAirListBean> getMeeting_house_air_list() {
            return meeting_house_air_list;
        }

        /**
         * Stores the caller's list reference without copying, so later changes the caller makes to
         * that list show through the getter.
         */
        public void setMeeting_house_air_list(List<MeetingHouseAirListBean> meeting_house_air_list) {
            this.meeting_house_air_list = meeting_house_air_list;
        }

        private List<MeetingHouseAirListBean> meeting_house_air_list;

        /**
         * One settled-room unit. Its four weekday and weekend time strings are stored unparsed,
         * and nothing checks that starts precede ends.
         */
        public static class SettledHouseAirListBean {
            private String weekend_start_time;
            private String working_day_start_time;
            private String house_no;
            private String weekend_end_time;
            /**
             * air_condition_qrno and air_condition_qrnos are kept as separate strings; nothing
             * here derives one from the other.
             */
            private String air_condition_qrno;
            private String air_conditioner_name;
            private String working_day_end_time;
            private String house_id;
            /**
             * weekend_open_air_flag reads 0 when never set; its values are not defined here.
             */
            private int weekend_open_air_flag;
            /**
             * count is an int and reads 0 when never set; nothing here computes it from any list.
             */
            private int count;
            private String air_condition_qrnos;
            /**
             * isSelected defaults to false. Its accessors isSelected() and setSelected() follow
             * the JavaBeans pattern for a boolean property named selected, so tools that bind by
             * property name see selected, not isSelected.
             */
            private boolean isSelected;

            public boolean isSelected() {
                return isSelected;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            public String getAir_conditioner_name() {
                return air_conditioner_name;
            }

            public void setAir_conditioner_name(String air_conditioner_name) {
                this.air_conditioner_name = air_conditioner_name;
            }

            public String getWeekend_start_time() {
                return weekend_start_time;
            }

            public void setWeekend_start_time(String weekend_start_time) {
                this.weekend_start_time = weekend_start_time;
            }

            public String getHouse_id() {
                return house_id;
            }

            public void setHouse_id(String house_id) {
                this.house_id = house_id;
            }

            public String getAir_condition_qrno() {
                return air_condition_qrno;
            }

            public void setAir_condition_qrno(String air_condition_qrno) {
                this.air_condition_qrno = air_condition_qrno;
            }

            public String getWeekend_end_time() {
                return weekend_end_time;
            }

            public void setWeekend_end_time(String weekend_end_time) {
                this.weekend_end_time = weekend_end_time;
            }

            public String getWorking_day_start_time() {
                return working_day_start_time;
            }

            public void setWorking_day_start_time(String working_day_start_time) {
                this.working_day_start_time = working_day_start_time;
            }

            public String getHouse_no() {
                return house_no;
            }

            public void setHouse_no(String house_no) {
                this.house_no = house_no;
            }

            public String getWorking_day_end_time() {
                return working_day_end_time;
            }

            public void setWorking_day_end_time(String working_day_end_time) {
                this.working_day_end_time = working_day_end_time;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getAir_condition_qrnos() {
                return air_condition_qrnos;
            }

            public void setAir_condition_qrnos(String air_condition_qrnos) {
                this.air_condition_qrnos = air_condition_qrnos;
            }

            public int getWeekend_open_air_flag() {
                return weekend_open_air_flag;
            }

            public void setWeekend_open_air_flag(int weekend_open_air_flag) {
                this.weekend_open_air_flag = weekend_open_air_flag;
            }
        }

        /**
         * One order entry reduced to its time span, room number and unit fields. It has no
         * order_id, so two entries with equal field values cannot be told apart by content, only
         * by object identity.
         */
        public static class OrderListBean {

            private String begin_time;
            private String house_no;
            private String air_condition_qrno;
            private String air_conditioner_name;
            private String air_condition_qrnos;
            private String end_time;
            /**
             * Defaults to false and, like the other isSelected fields, lives only on this object,
             * so a fresh list of entries starts with none selected.
             */
            private boolean isSelected;

            public boolean isSelected() {
                return isSelected;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getHouse_no() {
                return house_no;
            }

            public void setHouse_no(String house_no) {
                this.house_no = house_no;
            }

            public String getBegin_time() {
                return begin_time;
            }

            public void setBegin_time(String begin_time) {
                this.begin_time = begin_time;
            }

            public String getAir_condition_qrnos() {
                return air_condition_qrnos;
            }

            public void setAir_condition_qrnos(String air_condition_qrnos) {
                this.air_condition_qrnos = air_condition_qrnos;
            }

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
        }

        /**
         * One meeting-room unit whose schedule is the single string time_list, stored without
         * splitting. It lacks the set_tep and set_power fields that AirInfo's meeting-room entry
         * has.
         */
        public static class MeetingHouseAirListBean {

            private String air_condition_qrno;
            private String house_no;
            private String air_conditioner_name;
            private String time_list;
            private String house_id;
            private String air_condition_qrnos;
            /**
             * Selection flag for this unit; it stays false until setSelected(true) is called.
             */
            private boolean isSelected;

            public boolean isSelected() {
                return isSelected;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            public String getHouse_no() {
                return house_no;
            }

            public void setHouse_no(String house_no) {
                this.house_no = house_no;
            }

            public String getAir_condition_qrnos() {
                return air_condition_qrnos;
            }

            public void setAir_condition_qrnos(String air_condition_qrnos) {
                this.air_condition_qrnos = air_condition_qrnos;
            }

            public String getHouse_id() {
                return house_id;
            }

            public void setHouse_id(String house_id) {
                this.house_id = house_id;
            }

            public String getAir_condition_qrno() {
                return air_condition_qrno;
            }

            public void setAir_condition_qrno(String air_condition_qrno) {
                this.air_condition_qrno = air_condition_qrno;
            }

            public String getTime_list() {
                return time_list;
            }

            public void setTime_list(String time_list) {
                this.time_list = time_list;
            }

            public String getAir_conditioner_name() {
                return air_conditioner_name;
            }

            public void setAir_conditioner_name(String air_conditioner_name) {
                this.air_conditioner_name = air_conditioner_name;
            }
        }
    }
}
