/*
 * Models a booking response as nested plain holders. The top level carries status fields and
 * several untyped Object slots beside a DataBean. Data flows from data to location_data, a list of
 * LocationDataBean. Each location's floor_list holds FloorListBean, and each floor's
 * house_air_conditioner_list holds HouseAirConditionerListBean. Every level is a static nested
 * class, so each can be built on its own without an outer instance. Nothing here computes or
 * validates anything, and unset ints read 0 while unset references read null.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

public class AirBookingInfo {

    private DataBean data;
    /**
     * hash is typed as Object, so its runtime class depends on whatever filled it, and readers
     * must check or cast before use.
     */
    private Object hash;
    private String errorMsg;
    private String errorCode;
    /**
     * points, pointTypeKey, pointType and luckDrawCouponVo are all untyped Object slots. Callers
     * must know their actual shape before casting.
     */
    private Object points;
    private Object pointTypeKey;
    private Object pointType;
    private Object luckDrawCouponVo;
    /**
     * The timestamp is kept as a String and not parsed into a time value.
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

    /**
     * Returns null when the response carried no data block, so check before walking into
     * location_data.
     */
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
     * Static nested class, so it can be created without an AirBookingInfo.
     */
    public static class DataBean {

        private String price_desc;
        /**
         * server_time is a String and is not compared with timestamp anywhere in this class.
         */
        private String server_time;
        /**
         * is_super is an int that reads 0 when unset, so 0 can't be told apart from a missing
         * value.
         */
        private int is_super;
        /**
         * location_data is null until set. Its getter returns this same list.
         */
        private List<LocationDataBean> location_data;
        public String getPrice_desc() {
            return price_desc;
        }

        public void setPrice_desc(String price_desc) {
            this.price_desc = price_desc;
        }

        public int getIs_super() {
            return is_super;
        }

        public void setIs_super(int is_super) {
            this.is_super = is_super;
        }

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        public List<LocationDataBean> getLocation_data() {
            return location_data;
        }

        public void setLocation_data(List<LocationDataBean> location_data) {
            this.location_data = location_data;
        }

        /**
         * Describes one location: numbered office prices, a seat price, reservation windows for
         * working days and weekends, and the floors under it.
         */
        public static class LocationDataBean {

            /**
             * The four office prices are separate int fields numbered 1 to 4 and are not held in
             * an array. Code that picks one must switch on the number itself, for example choosing
             * price3 for the third tier.
             */
            private int office_air_conditioning_price4;
            /**
             * Start and end times for each day type are Strings, so comparing or ordering them
             * needs parsing first.
             */
            private String working_day_reserve_end_time;
            private int office_air_conditioning_price3;
            private String weekend_reserve_end_time;
            private String weekend_reserve_start_time;
            private int office_air_conditioning_price2;
            private int office_air_conditioning_price1;
            private String location_id;
            /**
             * weekend_reserve_type and working_day_reserve_type are ints with no named constants,
             * and each reads 0 when unset.
             */
            private int weekend_reserve_type;
            /**
             * seat_air_conditioning_price is kept apart from the four office prices. Like them, it
             * reads 0 when unset.
             */
            private int seat_air_conditioning_price;
            private int working_day_reserve_type;
            private String working_day_reserve_start_time;
            private String location_name;
            /**
             * floor_list is null until set, and getFloor_list returns the stored list itself.
             */
            private List<FloorListBean> floor_list;

            public int getOffice_air_conditioning_price1() {
                return office_air_conditioning_price1;
            }

            public void setOffice_air_conditioning_price1(int office_air_conditioning_price1) {
                this.office_air_conditioning_price1 = office_air_conditioning_price1;
            }

            public String getWorking_day_reserve_start_time() {
                return working_day_reserve_start_time;
            }

            public void setWorking_day_reserve_start_time(String working_day_reserve_start_time) {
                this.working_day_reserve_start_time = working_day_reserve_start_time;
            }

            public int getOffice_air_conditioning_price2() {
                return office_air_conditioning_price2;
            }

            public void setOffice_air_conditioning_price2(int office_air_conditioning_price2) {
                this.office_air_conditioning_price2 = office_air_conditioning_price2;
            }

            public int getOffice_air_conditioning_price3() {
                return office_air_conditioning_price3;
            }

            public void setOffice_air_conditioning_price3(int office_air_conditioning_price3) {
                this.office_air_conditioning_price3 = office_air_conditioning_price3;
            }

            public String getWorking_day_reserve_end_time() {
                return working_day_reserve_end_time;
            }

            public void setWorking_day_reserve_end_time(String working_day_reserve_end_time) {
                this.working_day_reserve_end_time = working_day_reserve_end_time;
            }

            public String getLocation_name() {
                return location_name;
            }

            public void setLocation_name(String location_name) {
                this.location_name = location_name;
            }

            public int getOffice_air_conditioning_price4() {
                return office_air_conditioning_price4;
            }

            public void setOffice_air_conditioning_price4(int office_air_conditioning_price4) {
                this.office_air_conditioning_price4 = office_air_conditioning_price4;
            }

            public String getLocation_id() {
                return location_id;
            }

            public void setLocation_id(String location_id) {
                this.location_id = location_id;
            }

            public int getWorking_day_reserve_type() {
                return working_day_reserve_type;
            }

            public void setWorking_day_reserve_type(int working_day_reserve_type) {
                this.working_day_reserve_type = working_day_reserve_type;
            }

            public int getSeat_air_conditioning_price() {
                return seat_air_conditioning_price;
            }

            public void setSeat_air_conditioning_price(int seat_air_conditioning_price) {
                this.seat_air_conditioning_price = seat_air_conditioning_price;
            }

            public String getWeekend_reserve_end_time() {
                return weekend_reserve_end_time;
            }

            public void setWeekend_reserve_end_time(String weekend_reserve_end_time) {
                this.weekend_reserve_end_time = weekend_reserve_end_time;
            }

            public int getWeekend_reserve_type() {
                return weekend_reserve_type;
            }

            public void setWeekend_reserve_type(int weekend_reserve_type) {
                this.weekend_reserve_type = weekend_reserve_type;
            }

            public String getWeekend_reserve_start_time() {
                return weekend_reserve_start_time;
            }

            public void setWeekend_reserve_start_time(String weekend_reserve_start_time) {
                this.weekend_reserve_start_time = weekend_reserve_start_time;
            }

            public List<FloorListBean> getFloor_list() {
                return floor_list;
            }

            public void setFloor_list(List<FloorListBean> floor_list) {
                this.floor_list = floor_list;
            }

            /**
             * Describes one floor: its id, its name fname, a single String of QR numbers, and the
             * air conditioner entries on that floor.
             */
            public static class FloorListBean {

                private String floor_id;
                private String fname;
                /**
                 * air_condition_qrnos is one String; any list it encodes must be split by the
                 * caller.
                 */
                private String air_condition_qrnos;
                /**
                 * Null until set. The entries in it are the only mutable selection state in this
                 * tree.
                 */
                private List<HouseAirConditionerListBean> house_air_conditioner_list;

                public String getFloor_id() {
                    return floor_id;
                }

                public void setFloor_id(String floor_id) {
                    this.floor_id = floor_id;
                }

                public String getAir_condition_qrnos() {
                    return air_condition_qrnos;
                }

                public void setAir_condition_qrnos(String air_condition_qrnos) {
                    this.air_condition_qrnos = air_condition_qrnos;
                }

                public String getFname() {
                    return fname;
                }

                public void setFname(String fname) {
                    this.fname = fname;
                }

                public List<HouseAirConditionerListBean> getHouse_air_conditioner_list() {
                    return house_air_conditioner_list;
                }

                public void setHouse_air_conditioner_list(List<HouseAirConditionerListBean> house_air_conditioner_list) {
                    this.house_air_conditioner_list = house_air_conditioner_list;
                }

                /**
                 * Describes one air conditioner entry: a house id, name, int price and int type,
                 * plus a select flag.
                 */
                public static class HouseAirConditionerListBean {

                    /**
                     * select is a boolean that starts false. Unlike the other fields it has an
                     * is-style getter, isSelect, and it can be toggled in place on entries held in
                     * a floor's list.
                     */
                    private boolean select;
                    private String house_id;
                    private String name;
                    /**
                     * price is an int with no unit stated here, so a sum over selected entries
                     * stays an int. For example, entries priced 30 and 45 total 75.
                     */
                    private int price;
                    /**
                     * type is an int with no defined values in this class, and it reads 0 when
                     * unset.
                     */
                    private int type;
                    public boolean isSelect() {
                        return select;
                    }

                    public void setSelect(boolean select) {
                        this.select = select;
                    }

                    public int getType() {
                        return type;
                    }

                    public void setType(int type) {
                        this.type = type;
                    }

                    public String getHouse_id() {
                        return house_id;
                    }

                    public void setHouse_id(String house_id) {
                        this.house_id = house_id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public int getPrice() {
                        return price;
                    }

                    public void setPrice(int price) {
                        this.price = price;
                    }
                }
            }
        }
    }
}
