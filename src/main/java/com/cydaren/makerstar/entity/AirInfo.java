/*
 * Models a response listing a user's air conditioners. An outer envelope carries an error code, a
 * message, a timestamp and several untyped extras, and its data field holds a DataBean. DataBean
 * splits the payload into independent-room units, meeting-room units and orders, plus a server
 * time string, and each order holds its own list of AirListBean entries. Every class is a plain
 * holder whose accessors read or write one field with no validation, so a caller walks from
 * envelope to data to list to item and must null-check each step. All nested classes are static,
 * and accessor names keep the fields' underscores, so getHouse_id pairs with house_id.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 用户空调列表
 */
public class AirInfo {

    /**
     * Null until set, so a response with no payload makes getData() return null, and any chained
     * read such as getData().getOrder_list() then throws NullPointerException; check it before
     * walking further.
     */
    private DataBean data;
    /**
     * hash, luckDrawCouponVo, pointTypeKey, points and pointType are typed Object: each accessor
     * stores and returns whatever value it is given, so a caller must test the runtime type before
     * casting, and a wrong cast fails with ClassCastException at the caller, not here.
     */
    private Object hash;
    private Object luckDrawCouponVo;
    /**
     * errorCode is text rather than a number, so tests against a code must use equals; == compares
     * references and can be false for equal strings. It is null when never set.
     */
    private String errorCode;
    private Object pointTypeKey;
    private String errorMsg;
    private Object points;
    private Object pointType;
    /**
     * timestamp is kept as raw text; nothing here parses it or checks its format, so an empty or
     * malformed value is stored as given.
     */
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Object getHash() {
        return hash;
    }

    public void setHash(Object hash) {
        this.hash = hash;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Object getLuckDrawCouponVo() {
        return luckDrawCouponVo;
    }

    public void setLuckDrawCouponVo(Object luckDrawCouponVo) {
        this.luckDrawCouponVo = luckDrawCouponVo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Object getPointTypeKey() {
        return pointTypeKey;
    }

    public void setPointTypeKey(Object pointTypeKey) {
        this.pointTypeKey = pointTypeKey;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Object getPoints() {
        return points;
    }

    public void setPoints(Object points) {
        this.points = points;
    }

    public Object getPointType() {
        return pointType;
    }

    public void setPointType(Object pointType) {
        this.pointType = pointType;
    }

    /**
     * DataBean is the payload under data. As a static nested class it can be created on its own
     * without an AirInfo instance, and it shares no state with the envelope.
     */
    public static class DataBean {

        /**
         * Each list getter returns the stored reference itself and each setter keeps the caller's
         * reference, so adding to or removing from a returned list changes what every later getter
         * call sees; a list never set reads as null, not empty.
         */
        private List<IndependentHouseAirListBean> independent_house_air_list;
        private List<OrderListBean> order_list;
        /**
         * server_time is stored as text; nothing here converts it to a date, so any time
         * arithmetic against order begin or end times needs parsing first.
         */
        private String server_time;

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        public List<IndependentHouseAirListBean> getIndependent_house_air_list() {
            return independent_house_air_list;
        }

        public void setIndependent_house_air_list(List<IndependentHouseAirListBean> independent_house_air_list) {
            this.independent_house_air_list = independent_house_air_list;
        }

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        public void setOrder_list(List<OrderListBean> order_list) {
            this.order_list = order_list;
        }

        /**
         * Reads meeting_house_air_list, which is declared further down; Java resolves fields
         * regardless of their position in the class, so moving that declaration changes nothing.
         */
        public List<MeetingHouseAirListBean> getMeeting_house_air_list() {
            return meeting_house_air_list;
        }

        public void setMeeting_house_air_list(List<MeetingHouseAirListBean> meeting_house_air_list) {
            this.meeting_house_air_list = meeting_house_air_list;
        }

        private List<MeetingHouseAirListBean> meeting_house_air_list;

        /**
         * One independent-room unit. Its weekday and weekend start and end times are four separate
         * strings; nothing here parses them or checks that a start comes before its end.
         */
        public static class IndependentHouseAirListBean {
            private String weekend_start_time;
            /**
             * set_tep is a primitive int, so a unit whose temperature was never set reads 0 rather
             * than null, and an explicit 0 cannot be told apart from an unset one.
             */
            private int set_tep;
            private String working_day_start_time;
            private String house_no;
            private String weekend_end_time;
            /**
             * set_power is text while set_tep is numeric, so power values are stored exactly as
             * given with no range or format check.
             */
            private String set_power;
            /**
             * air_condition_qrno and air_condition_qrnos are separate fields; nothing in this
             * class derives one from the other or keeps them in step.
             */
            private String air_condition_qrno;
            /**
             * weekend_open_air_flag is an int and reads 0 when never set; no constant here says
             * which values mean what.
             */
            private int weekend_open_air_flag;
            private String air_conditioner_name;
            private String working_day_end_time;
            private String house_id;
            private String air_condition_qrnos;

            public int getSet_tep() {
                return set_tep;
            }

            public void setSet_tep(int set_tep) {
                this.set_tep = set_tep;
            }

            public String getSet_power() {
                return set_power;
            }

            public void setSet_power(String set_power) {
                this.set_power = set_power;
            }

            public String getAir_condition_qrno() {
                return air_condition_qrno;
            }

            public void setAir_condition_qrno(String air_condition_qrno) {
                this.air_condition_qrno = air_condition_qrno;
            }

            public String getWeekend_start_time() {
                return weekend_start_time;
            }

            public void setWeekend_start_time(String weekend_start_time) {
                this.weekend_start_time = weekend_start_time;
            }

            public String getWorking_day_start_time() {
                return working_day_start_time;
            }

            public void setWorking_day_start_time(String working_day_start_time) {
                this.working_day_start_time = working_day_start_time;
            }

            public String getWeekend_end_time() {
                return weekend_end_time;
            }

            public void setWeekend_end_time(String weekend_end_time) {
                this.weekend_end_time = weekend_end_time;
            }

            public String getHouse_no() {
                return house_no;
            }

            public void setHouse_no(String house_no) {
                this.house_no = house_no;
            }

            public String getAir_conditioner_name() {
                return air_conditioner_name;
            }

            public void setAir_conditioner_name(String air_conditioner_name) {
                this.air_conditioner_name = air_conditioner_name;
            }

            public String getAir_condition_qrnos() {
                return air_condition_qrnos;
            }

            public void setAir_condition_qrnos(String air_condition_qrnos) {
                this.air_condition_qrnos = air_condition_qrnos;
            }

            public String getWorking_day_end_time() {
                return working_day_end_time;
            }

            public void setWorking_day_end_time(String working_day_end_time) {
                this.working_day_end_time = working_day_end_time;
            }

            public String getHouse_id() {
                return house_id;
            }

            public void setHouse_id(String house_id) {
                this.house_id = house_id;
            }

            public int getWeekend_open_air_flag() {
                return weekend_open_air_flag;
            }

            public void setWeekend_open_air_flag(int weekend_open_air_flag) {
                this.weekend_open_air_flag = weekend_open_air_flag;
            }
        }

        /**
         * One meeting-room unit. Instead of the independent-room entry's weekday and weekend time
         * fields and flag, it carries a single time_list string, which this class stores without
         * splitting or parsing.
         */
        public static class MeetingHouseAirListBean {

            private String set_power;
            private String air_condition_qrno;
            private String house_no;
            private String air_conditioner_name;
            private String air_condition_qrnos;
            private String time_list;
            /**
             * As in the independent-room entry, set_tep reads 0 when never set.
             */
            private int set_tep;
            private String house_id;

            public int getSet_tep() {
                return set_tep;
            }

            public void setSet_tep(int set_tep) {
                this.set_tep = set_tep;
            }

            public String getSet_power() {
                return set_power;
            }

            public void setSet_power(String set_power) {
                this.set_power = set_power;
            }

            public String getHouse_no() {
                return house_no;
            }

            public void setHouse_no(String house_no) {
                this.house_no = house_no;
            }

            public String getAir_conditioner_name() {
                return air_conditioner_name;
            }

            public void setAir_conditioner_name(String air_conditioner_name) {
                this.air_conditioner_name = air_conditioner_name;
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
        }

        /**
         * One order. Its scalar fields sit beside a nested air_list declared near the end of the
         * class; all are filled through setters and none is checked against another, for example
         * end_time is never compared with begin_time.
         */
        public static class OrderListBean {

            private String company_id;
            /**
             * discount_remark, discount_amount and order_amount are typed Object, while
             * total_amount is a double; any sum or comparison involving the Object values needs a
             * type check and conversion first.
             */
            private Object discount_remark;
            /**
             * reserve_hours is an int, so an unset value reads as 0 hours.
             */
            private int reserve_hours;
            private String location_name;
            private String begin_time;
            private String pay_time;
            private String order_id;
            /**
             * order_status is an int that reads 0 when never set; this class does not define what
             * each status number means.
             */
            private int order_status;
            private Object discount_amount;
            private String order_no;
            private String member_id;
            private String nick_name;
            private Object order_amount;
            private String end_time;
            private String login_name;
            private String real_name;
            /**
             * reserve_air_names is a single string, while air_list holds structured entries;
             * nothing here keeps the two consistent.
             */
            private String reserve_air_names;
            private String order_transaction_id;
            private String fname;
            /**
             * As a double, total_amount is subject to binary rounding: 0.1 + 0.2 yields
             * 0.30000000000000004, so a sum of amounts can show trailing digits when printed
             * unformatted. It reads 0.0 when never set.
             */
            private double total_amount;

            public double getTotal_amount() {
                return total_amount;
            }

            public void setTotal_amount(double total_amount) {
                this.total_amount = total_amount;
            }

            public Object getDiscount_remark() {
                return discount_remark;
            }

            public void setDiscount_remark(Object discount_remark) {
                this.discount_remark = discount_remark;
            }

            public int getReserve_hours() {
                return reserve_hours;
            }

            public void setReserve_hours(int reserve_hours) {
                this.reserve_hours = reserve_hours;
            }

            public String getCompany_id() {
                return company_id;
            }

            public void setCompany_id(String company_id) {
                this.company_id = company_id;
            }

            public String getLocation_name() {
                return location_name;
            }

            public void setLocation_name(String location_name) {
                this.location_name = location_name;
            }

            public String getBegin_time() {
                return begin_time;
            }

            public void setBegin_time(String begin_time) {
                this.begin_time = begin_time;
            }

            public String getPay_time() {
                return pay_time;
            }

            public void setPay_time(String pay_time) {
                this.pay_time = pay_time;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public int getOrder_status() {
                return order_status;
            }

            public void setOrder_status(int order_status) {
                this.order_status = order_status;
            }

            public Object getDiscount_amount() {
                return discount_amount;
            }

            public void setDiscount_amount(Object discount_amount) {
                this.discount_amount = discount_amount;
            }

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getMember_id() {
                return member_id;
            }

            public void setMember_id(String member_id) {
                this.member_id = member_id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public Object getOrder_amount() {
                return order_amount;
            }

            public void setOrder_amount(Object order_amount) {
                this.order_amount = order_amount;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getLogin_name() {
                return login_name;
            }

            public void setLogin_name(String login_name) {
                this.login_name = login_name;
            }

            public String getReal_name() {
                return real_name;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public String getReserve_air_names() {
                return reserve_air_names;
            }

            public void setReserve_air_names(String reserve_air_names) {
                this.reserve_air_names = reserve_air_names;
            }

            public String getOrder_transaction_id() {
                return order_transaction_id;
            }

            public void setOrder_transaction_id(String order_transaction_id) {
                this.order_transaction_id = order_transaction_id;
            }

            public String getFname() {
                return fname;
            }

            public void setFname(String fname) {
                this.fname = fname;
            }

            /**
             * air_list is declared after the other accessors; like every list here it is null
             * until setAir_list is called, and it is returned by reference.
             */
            private List<AirListBean> air_list;

            public List<AirListBean> getAir_list() {
                return air_list;
            }

            public void setAir_list(List<AirListBean> air_list) {
                this.air_list = air_list;
            }

            /**
             * One unit inside an order. Here house_id and houseno are typed Object, whereas the
             * room entries above use String house_id, so matching an order unit to a room entry
             * needs a cast or String.valueOf before equals; String.valueOf(null) gives the text
             * "null".
             */
            public static class AirListBean {

                private String air_conditioner_name;
                /**
                 * type is an int that reads 0 when never set, so such a unit matches no nonzero
                 * type value.
                 */
                private int type;
                private Object house_id;
                private Object houseno;
                private String air_conditioner_no;

                public String getAir_conditioner_name() {
                    return air_conditioner_name;
                }

                public void setAir_conditioner_name(String air_conditioner_name) {
                    this.air_conditioner_name = air_conditioner_name;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public Object getHouse_id() {
                    return house_id;
                }

                public void setHouse_id(Object house_id) {
                    this.house_id = house_id;
                }

                public Object getHouseno() {
                    return houseno;
                }

                public void setHouseno(Object houseno) {
                    this.houseno = houseno;
                }

                public String getAir_conditioner_no() {
                    return air_conditioner_no;
                }

                public void setAir_conditioner_no(String air_conditioner_no) {
                    this.air_conditioner_no = air_conditioner_no;
                }
            }
        }
    }
}
