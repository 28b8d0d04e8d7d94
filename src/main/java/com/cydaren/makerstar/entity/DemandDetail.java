/*
 * Holds the full record of one demand as read-only fields; describe and detail_describe are
 * separate texts, and shareUrl is the one camel-cased name among underscored ones.
 */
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

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDetail_describe() {
        return detail_describe;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getPub_time() {
        return pub_time;
    }

    /**
     * The enrolment count comes as text, so parse it before any arithmetic.
     */
    public String getEnrollment_num() {
        return enrollment_num;
    }

    public String getPrice() {
        return price;
    }

    public String getNeed_time() {
        return need_time;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getIs_team() {
        return is_team;
    }

    public int getPub_project_type() {
        return pub_project_type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * is_enrollment and status both default to 0 when absent, so a detail with neither field set
     * reads as not enrolled while enrolment is open.
     */
    public int getIs_enrollment() {
        return is_enrollment;
    }
}
