package com.cydaren.makerstar.entity;

/**
 * 众包需求详情
 */
public class DemandDetail {
    private String member_id;
    private String title;
    private String describe;
    private String detail_describe;
    private String icon;
    private String type;
    private String pub_time;
    private String enrollment_num;
    private String price;
    private String need_time;
    private String shareUrl;
    private int is_team;
    private int pub_project_type;
    // 0 报名中
    private int status;
    // 0 未报名，1 已报名
    private int is_enrollment;

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDetail_describe() {
        return detail_describe;
    }

    public void setDetail_describe(String detail_describe) {
        this.detail_describe = detail_describe;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPub_time() {
        return pub_time;
    }

    public void setPub_time(String pub_time) {
        this.pub_time = pub_time;
    }

    public String getEnrollment_num() {
        return enrollment_num;
    }

    public void setEnrollment_num(String enrollment_num) {
        this.enrollment_num = enrollment_num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNeed_time() {
        return need_time;
    }

    public void setNeed_time(String need_time) {
        this.need_time = need_time;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getIs_team() {
        return is_team;
    }

    public void setIs_team(int is_team) {
        this.is_team = is_team;
    }

    public int getPub_project_type() {
        return pub_project_type;
    }

    public void setPub_project_type(int pub_project_type) {
        this.pub_project_type = pub_project_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_enrollment() {
        return is_enrollment;
    }

    public void setIs_enrollment(int is_enrollment) {
        this.is_enrollment = is_enrollment;
    }
}
