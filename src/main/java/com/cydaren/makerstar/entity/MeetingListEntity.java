/*
 * Public-field tree for a meeting listing. days is a list of day and description pairs, and list
 * holds ListMeeting entries, each with ModeList rows and DateList entries that in turn hold
 * TimeList slots. No class here has accessors or logic, and none is Serializable.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

public class MeetingListEntity{
    public List<Days> days;
    public List<ListMeeting> list;

    /**
     * These are non-static inner classes, so creating one directly needs an enclosing
     * MeetingListEntity instance, as in outer.new Days().
     */
    public class Days{
        public String day;
        public String des;
    }

    public class ListMeeting{
        public String meetId;
        public String meetName;
        public String img;
        public String area;
        public String holdNum;
        public String device;
        public String siteDesc;
        public String status;
        public String useDur;
        public List<ModeList> modeList;
        public List<DateList> dateList;

        /**
         * Each of these fields keeps its Java default until code sets it: 0 for the ints, false
         * for select, 0.0f for mOffsetX and null for the strings.
         */
        public int is_use_quota;
        public int is_use_wallet;
        public boolean select;
        public String start;
        public String end;
        public float mOffsetX;
        public String detailAddress;

    }


    public class ModeList{
        public String member_type;
        public String reserve_type;
        public String priceHours;
        public String points;
    }

    public class DateList{
        public String date;
        public String dateStatus;
        public List<TimeList> timeList;
    }

    public class TimeList{
        public String start;
        public String end;
        public String link_man;
        public String link_tel;
        public String enterprise_name;
        public String enterprise_icon;
        public String member_id;
        public String member_name;
        public String member_icon;
        public String hx_username;
    }
}
