/*
 * Holds one crowdsourced project the user posted or took on, with its status code and one
 * timestamp per stage. Every value is a read-only string except pub_project_type and status, which
 * are ints and default to 0 when missing, so an unset status reads as 0, the sign-up stage.
 */
package com.cydaren.makerstar.entity;

/**
 * 我发布或接单的众包项目
 */
public class MyDemandInfo {
    private String project_id;
    private String title;
    private String describe;
    private int pub_project_type;
    // 状态：0报名中、1进行中、2完成、3评价、4关闭
    private int status;
    /**
     * Each stage timestamp is text and is null if it was never set.
     */
    private String pub_time;
    private String apply_date;
    private String work_time;
    private String finish_time;
    private String evaluate_time;
    private String close_time;

    public String getProject_id() {
        return project_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public int getPub_project_type() {
        return pub_project_type;
    }

    public int getStatus() {
        return status;
    }

    public String getPub_time() {
        return pub_time;
    }

    public String getApply_date() {
        return apply_date;
    }

    public String getWork_time() {
        return work_time;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public String getEvaluate_time() {
        return evaluate_time;
    }

    public String getClose_time() {
        return close_time;
    }
}
