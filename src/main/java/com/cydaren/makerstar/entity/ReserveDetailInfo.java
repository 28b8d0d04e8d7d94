/*
 * Wraps one reservation record in an envelope of status text (timestamp, errorCode, errorMsg),
 * five loosely typed extras and a DataBean payload. Callers read the status fields and then
 * getData(). Because data is a plain reference that stays null until setData is called, it must be
 * checked before its getters are used. Nothing here interprets errorCode or ties it to whether
 * data is present.
 */
package com.cydaren.makerstar.entity;

public class ReserveDetailInfo {

    /**
     * The timestamp is kept as text, and no parsing or format check happens in this class.
     */
    private String timestamp;
    private String errorCode;
    private String errorMsg;
    /**
     * These fields are typed as Object, so they accept any value without structure. Reading them
     * needs an instanceof check and a cast, and a wrong cast fails with ClassCastException at run
     * time.
     */
    private Object hash;
    private Object pointType;
    private Object points;
    private Object pointTypeKey;
    private Object luckDrawCouponVo;
    /**
     * Null until setData is called. The getter returns the same DataBean instance, so changes
     * through it affect this envelope.
     */
    private DataBean data;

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

    /**
     * A static nested class, so, unlike the inner classes of ProductEntity, it can be created with
     * new ReserveDetailInfo.DataBean() without an enclosing instance.
     */
    public static class DataBean {

        private String reserve_id;
        private String member_id;
        private String type_name;
        private String device;
        private String status;
        /**
         * Money fields are doubles, so sums carry binary rounding: 0.1 + 0.2 yields
         * 0.30000000000000004. Rounding to two decimals before display or before testing equality
         * keeps such tails out.
         */
        private double total_amount;
        private String site_desc;
        /**
         * use_date and create_date are raw Strings, and no date parsing or format check happens
         * here.
         */
        private String use_date;
        /**
         * An int that defaults to 0, so an unset value reads the same as an explicit 0. The same
         * holds for is_refund.
         */
        private int is_use_card;
        private String card_no;
        /**
         * Stored independently of total_amount and card_discount_amount. Nothing here checks that
         * pay_amount equals total_amount minus card_discount_amount; for example, 100.0 minus 20.0
         * should give 80.0, but any value can be set.
         */
        private double pay_amount;
        private String meet_room_card_id;
        private String location_name;
        /**
         * A double, not a time type, paired with use_end. No ordering between the two is enforced,
         * so use_end - use_start comes out negative if the values are set inverted.
         */
        private double use_start;
        private double use_end;
        private int is_refund;
        private String real_name;
        private String share_url;
        private double meet_fund;
        private String reserve_platform;
        private double card_discount_amount;
        private String create_date;
        /**
         * A String, unlike the numeric amount fields, so it must be parsed before it is used as a
         * number.
         */
        private String hold_num;

        public double getUse_start() {
            return use_start;
        }

        public void setUse_start(double use_start) {
            this.use_start = use_start;
        }

        public String getReserve_id() {
            return reserve_id;
        }

        public void setReserve_id(String reserve_id) {
            this.reserve_id = reserve_id;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public double getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(double total_amount) {
            this.total_amount = total_amount;
        }

        public String getSite_desc() {
            return site_desc;
        }

        public void setSite_desc(String site_desc) {
            this.site_desc = site_desc;
        }

        public String getUse_date() {
            return use_date;
        }

        public void setUse_date(String use_date) {
            this.use_date = use_date;
        }

        public int getIs_use_card() {
            return is_use_card;
        }

        public void setIs_use_card(int is_use_card) {
            this.is_use_card = is_use_card;
        }

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public double getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(double pay_amount) {
            this.pay_amount = pay_amount;
        }

        public String getMeet_room_card_id() {
            return meet_room_card_id;
        }

        public void setMeet_room_card_id(String meet_room_card_id) {
            this.meet_room_card_id = meet_room_card_id;
        }

        public String getLocation_name() {
            return location_name;
        }

        public void setLocation_name(String location_name) {
            this.location_name = location_name;
        }

        public double getUse_end() {
            return use_end;
        }

        public void setUse_end(double use_end) {
            this.use_end = use_end;
        }

        public int getIs_refund() {
            return is_refund;
        }

        public void setIs_refund(int is_refund) {
            this.is_refund = is_refund;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public double getMeet_fund() {
            return meet_fund;
        }

        public void setMeet_fund(double meet_fund) {
            this.meet_fund = meet_fund;
        }

        public String getReserve_platform() {
            return reserve_platform;
        }

        public void setReserve_platform(String reserve_platform) {
            this.reserve_platform = reserve_platform;
        }

        public double getCard_discount_amount() {
            return card_discount_amount;
        }

        public void setCard_discount_amount(double card_discount_amount) {
            this.card_discount_amount = card_discount_amount;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getHold_num() {
            return hold_num;
        }

        public void setHold_num(String hold_num) {
            this.hold_num = hold_num;
        }
    }
}
