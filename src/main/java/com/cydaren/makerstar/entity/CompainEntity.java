package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 活动详情（整个应答）。几个字段由详情页直接读取
 */
public class CompainEntity {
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
    private List<Compaign> recommend_activitys;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIsReg() {
        return isReg;
    }

    public void setIsReg(String isReg) {
        this.isReg = isReg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getApplyendDate() {
        return applyendDate;
    }

    public void setApplyendDate(String applyendDate) {
        this.applyendDate = applyendDate;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getChatGroupsId() {
        return chatGroupsId;
    }

    public void setChatGroupsId(String chatGroupsId) {
        this.chatGroupsId = chatGroupsId;
    }

    public String getRegistration_fee() {
        return registration_fee;
    }

    public void setRegistration_fee(String registration_fee) {
        this.registration_fee = registration_fee;
    }

    public String getEnrollment_numbe() {
        return enrollment_numbe;
    }

    public void setEnrollment_numbe(String enrollment_numbe) {
        this.enrollment_numbe = enrollment_numbe;
    }

    public String getLimit_number() {
        return limit_number;
    }

    public void setLimit_number(String limit_number) {
        this.limit_number = limit_number;
    }

    public String getSignCount() {
        return signCount;
    }

    public void setSignCount(String signCount) {
        this.signCount = signCount;
    }

    public String getHasStore() {
        return hasStore;
    }

    public void setHasStore(String hasStore) {
        this.hasStore = hasStore;
    }

    public Integer getIsEndorsed() {
        return isEndorsed;
    }

    public void setIsEndorsed(Integer isEndorsed) {
        this.isEndorsed = isEndorsed;
    }

    public Integer getIsNeedSign() {
        return isNeedSign;
    }

    public void setIsNeedSign(Integer isNeedSign) {
        this.isNeedSign = isNeedSign;
    }

    public Integer getIsSign() {
        return isSign;
    }

    public void setIsSign(Integer isSign) {
        this.isSign = isSign;
    }

    public Integer getNeedPointNum() {
        return needPointNum;
    }

    public void setNeedPointNum(Integer needPointNum) {
        this.needPointNum = needPointNum;
    }

    public List<MemberListEntity> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberListEntity> memberList) {
        this.memberList = memberList;
    }

    public List<Compaign> getRecommend_activitys() {
        return recommend_activitys;
    }

    public void setRecommend_activitys(List<Compaign> recommend_activitys) {
        this.recommend_activitys = recommend_activitys;
    }
}
