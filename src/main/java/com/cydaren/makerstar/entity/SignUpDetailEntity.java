/*
 * Holds one complete sign-up submission as plain string fields plus a list of TeamMember entries.
 * Each field is set and read only through its getter and setter pair, with no checks or
 * conversion. Flags, valuations and phases all stay strings, so any parsing or validation happens
 * in the code that fills or reads the object. It implements Serializable, so the teams list and
 * each TeamMember in it must also be serializable, or writing the whole object out fails.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;
import java.util.List;

/*
整体报名信息
 */

public class SignUpDetailEntity implements Serializable {

    /**
     * Every field starts as null until its setter is called and no getter supplies a default, so
     * readers must handle null for any part of the form that was never filled in.
     */
    private String assignment;//职务
    private String activity_id;//活动id
    private String company_name;//公司名称
    private String organization_code;//组织机构代码
    private List<TeamMember> teams;//创始人
    private String project_name;//项目名称
    private String project_descript;//项目简介
    /**
     * Phase and domain each keep two fields, a display name and a code or id. The setters do not
     * link them, so a caller must set both halves of a pair together or the two can disagree.
     */
    private String project_phases_name;//项目阶段名称
    private String project_phases;//项目阶段
    private String project_domain_name;//项目领域名称
    private String project_domain_id;//项目领域id
    private String project_valuation;//项目估值
    private String fundraising;//是否有过融资


    /**
     * is_agree, is_addshow and fundraising hold yes/no answers as strings, not booleans, and
     * nothing in this class fixes which string values count as yes.
     */
    private String is_agree;//是否同意协议
    /**
     * file, identity_card_img and business_license_img are plain strings that nothing here loads
     * or checks. project_file_name is kept apart from file and is never derived from it.
     */
    private String file;//商业计划书
    private String is_addshow;//是否展示项目
    private String identity_card_img;//身份证照
    private String business_license_img;//营业执照
    private String project_file_name;//项目文件名

    /**
     * Contact fields are stored exactly as given, with no format check on the phone number or on
     * either email address.
     */
    private String entered_linkman;//联系人
    private String entered_tel;//联系电话
    private String entered_email;//邮箱
    private String company_email;//公司邮箱


    public String getIs_agree() {
        return is_agree;
    }

    public void setIs_agree(String is_agree) {
        this.is_agree = is_agree;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getIs_addshow() {
        return is_addshow;
    }

    public void setIs_addshow(String is_addshow) {
        this.is_addshow = is_addshow;
    }

    public String getIdentity_card_img() {
        return identity_card_img;
    }

    public void setIdentity_card_img(String identity_card_img) {
        this.identity_card_img = identity_card_img;
    }

    public String getBusiness_license_img() {
        return business_license_img;
    }

    public void setBusiness_license_img(String business_license_img) {
        this.business_license_img = business_license_img;
    }

    public String getProject_file_name() {
        return project_file_name;
    }

    public void setProject_file_name(String project_file_name) {
        this.project_file_name = project_file_name;
    }

    public String getEntered_linkman() {
        return entered_linkman;
    }

    public void setEntered_linkman(String entered_linkman) {
        this.entered_linkman = entered_linkman;
    }

    public String getEntered_tel() {
        return entered_tel;
    }

    public void setEntered_tel(String entered_tel) {
        this.entered_tel = entered_tel;
    }

    public String getEntered_email() {
        return entered_email;
    }

    public void setEntered_email(String entered_email) {
        this.entered_email = entered_email;
    }

    public String getCompany_email() {
        return company_email;
    }

    public void setCompany_email(String company_email) {
        this.company_email = company_email;
    }

    public String getAssignment() {
        return assignment;
    }

    public void setAssignment(String assignment) {
        this.assignment = assignment;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getOrganization_code() {
        return organization_code;
    }

    public void setOrganization_code(String organization_code) {
        this.organization_code = organization_code;
    }

    public List<TeamMember> getTeams() {
        return teams;
    }

    /**
     * The list is stored by reference and getTeams returns that same list, so edits made through
     * either reference change this object's team data.
     */
    public void setTeams(List<TeamMember> teams) {
        this.teams = teams;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getProject_descript() {
        return project_descript;
    }

    public void setProject_descript(String project_descript) {
        this.project_descript = project_descript;
    }

    public String getProject_phases_name() {
        return project_phases_name;
    }

    public void setProject_phases_name(String project_phases_name) {
        this.project_phases_name = project_phases_name;
    }

    public String getProject_phases() {
        return project_phases;
    }

    public void setProject_phases(String project_phases) {
        this.project_phases = project_phases;
    }

    public String getProject_domain_name() {
        return project_domain_name;
    }

    public void setProject_domain_name(String project_domain_name) {
        this.project_domain_name = project_domain_name;
    }

    public String getProject_domain_id() {
        return project_domain_id;
    }

    public void setProject_domain_id(String project_domain_id) {
        this.project_domain_id = project_domain_id;
    }

    public String getProject_valuation() {
        return project_valuation;
    }

    public void setProject_valuation(String project_valuation) {
        this.project_valuation = project_valuation;
    }

    public String getFundraising() {
        return fundraising;
    }

    public void setFundraising(String fundraising) {
        this.fundraising = fundraising;
    }



}
