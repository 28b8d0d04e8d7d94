/*
 * Wraps a meeting-room listing result: the status fields errorCode, errorMsg and timestamp sit
 * beside a data list of DataBean rooms, and each room has its own list of ModeListBean entries.
 * Every accessor only stores and returns a value, so the whole tree is built and read purely
 * through setters and getters. Several top-level fields are typed Object, so their contents have
 * no fixed shape here.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 会议室
 */
public class VenuesInfo {

    /**
     * errorCode and errorMsg are plain strings that nothing in this class tests, so the caller
     * must decide from them whether data is usable.
     */
    private String errorMsg;
    private String timestamp;
    private String errorCode;
    /**
     * points, pointType, pointTypeKey, hash and luckDrawCouponVo are plain Object fields. Casting
     * any of them needs an instanceof check first, or a mismatched type throws ClassCastException.
     */
    private Object points;
    private Object pointType;
    private Object pointTypeKey;
    private Object hash;
    private Object luckDrawCouponVo;
    /**
     * data stays null until it is set, and the list is stored and returned by reference.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every DataBean field is a string, including longitude, latitude and hold_num. Any numeric
     * use therefore needs parsing, which throws NumberFormatException on text such as an empty
     * string.
     */
    public static class DataBean {

        private String address;
        private String hold_num;
        private String img;
        private String longitude;
        private String latitude;
        private String meeting_id;
        private String workspace_type_names;
        private String meeting_name;
        /**
         * mode_list holds ModeListBean entries and, like data, stays null until it is set.
         */
        private List<ModeListBean> mode_list;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getHold_num() {
            return hold_num;
        }

        public void setHold_num(String hold_num) {
            this.hold_num = hold_num;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getMeeting_id() {
            return meeting_id;
        }

        public void setMeeting_id(String meeting_id) {
            this.meeting_id = meeting_id;
        }

        public String getWorkspace_type_names() {
            return workspace_type_names;
        }

        public void setWorkspace_type_names(String workspace_type_names) {
            this.workspace_type_names = workspace_type_names;
        }

        public String getMeeting_name() {
            return meeting_name;
        }

        public void setMeeting_name(String meeting_name) {
            this.meeting_name = meeting_name;
        }

        public List<ModeListBean> getMode_list() {
            return mode_list;
        }

        public void setMode_list(List<ModeListBean> mode_list) {
            this.mode_list = mode_list;
        }

        /**
         * Unlike its parents, this class uses primitives: member_type, reserve_type and points are
         * ints and priceHours is a double. Unset values therefore read as 0 and 0.0 rather than
         * null, so a missing value cannot be told apart from a real zero.
         */
        public static class ModeListBean {

            private int member_type;
            /**
             * As a double, priceHours can show binary rounding; for example, 0.1 + 0.2 yields
             * 0.30000000000000004, so totals need formatting before they are shown.
             */
            private double priceHours;
            private int reserve_type;
            private int points;

            public int getMember_type() {
                return member_type;
            }

            public void setMember_type(int member_type) {
                this.member_type = member_type;
            }

            public double getPriceHours() {
                return priceHours;
            }

            public void setPriceHours(double priceHours) {
                this.priceHours = priceHours;
            }

            public int getReserve_type() {
                return reserve_type;
            }

            public void setReserve_type(int reserve_type) {
                this.reserve_type = reserve_type;
            }

            public int getPoints() {
                return points;
            }

            public void setPoints(int points) {
                this.points = points;
            }
        }
    }
}
