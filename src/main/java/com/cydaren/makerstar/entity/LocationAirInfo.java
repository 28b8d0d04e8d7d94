/*
 * Serializable tree of public fields with no accessors or logic. The outer object holds a list of
 * Location entries, each Location holds a list of Floor entries, and each Floor holds a list of
 * HouseAir entries.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;
import java.util.List;

public class LocationAirInfo implements Serializable {
    public int is_super;
    public String server_time;
    public String price_desc;

    public List<Location> location_data;

    /**
     * These inner classes are non-static, so each instance carries a hidden reference to its
     * enclosing LocationAirInfo. Java serialization therefore also writes that outer object, which
     * is itself Serializable.
     */
    public class Location implements Serializable {
        public String location_id;
        public String location_name;
        public String working_day_reserve_start_time;
        public String working_day_reserve_end_time;
        public String weekend_reserve_start_time;
        public String weekend_reserve_end_time;
        public int working_day_reserve_type;
        public int weekend_reserve_type;

        public List<Floor> floor_list;
    }

    public class Floor implements Serializable {
        public String floor_id;
        public String fname;
        public List<HouseAir> house_air_conditioner_list;
    }

    public class HouseAir implements Serializable {
        public String house_id;
        public String name;
        public String type;
        public String price;

        /**
         * Mutable flag that defaults to false on each new HouseAir until code sets it.
         */
        public boolean select;
    }
}
