/*
 * The whole activity detail response: its content, place, dates, fees, limits, the user's sign-in
 * and favourite states, members and recommended activities. The first group of fields is public
 * and the rest are private with getters.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 活动详情（整个应答）。几个字段由详情页直接读取
 */
public class CompainEntity {
    /**
     * These fields are public as well as having getters for the first three; content, des,
     * shareUrl and isReg can only be read directly.
     */
    public String title;
    public String typeName;
    public String pic;
    public String content;
    public String des;
    public String shareUrl;
    // 1 已报名
    public String isReg;
    private String type;
    private String address;
    private String lat;
    private String lng;
    private String date;
    private String endTime;
    private String applyendDate;
    private String sponsor;
    private String chatGroupsId;
    private String registration_fee;
    /**
     * The field name is used as it stands, so the name in the data has to match it exactly.
     */
    private String enrollment_numbe;
    private String limit_number;
    private String signCount;
    // 1 已收藏
    private String hasStore;
    // 1 发起人
    private Integer isEndorsed;
    private Integer isNeedSign;
    // 0 未签到，1 已签到，2 签到已结束
    private Integer isSign;
    private Integer needPointNum;
    private List<MemberListEntity> memberList;
    /**
     * Recommended activities reuse the Compaign list item type.
     */
    private List<Compaign> recommend_activitys;

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getPic() {
        return pic;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getDate() {
        return date;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getApplyendDate() {
        return applyendDate;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getChatGroupsId() {
        return chatGroupsId;
    }

    public String getRegistration_fee() {
        return registration_fee;
    }

    public String getEnrollment_numbe() {
        return enrollment_numbe;
    }

    public String getLimit_number() {
        return limit_number;
    }

    public String getSignCount() {
        return signCount;
    }

    public String getHasStore() {
        return hasStore;
    }

    public Integer getIsEndorsed() {
        return isEndorsed;
    }

    public Integer getIsNeedSign() {
        return isNeedSign;
    }

    public Integer getIsSign() {
        return isSign;
    }

    public Integer getNeedPointNum() {
        return needPointNum;
    }

    public List<MemberListEntity> getMemberList() {
        return memberList;
    }

    public List<Compaign> getRecommend_activitys() {
        return recommend_activitys;
    }
}
