/*
 * Holds one project's voting entry. Every accessor only stores and returns a value, and every
 * field except ranking is a string.
 */
package com.cydaren.makerstar.entity;

public class VoteEntity {

    private String fundraising;// 计划融资
    private String team_id;// 团队id
    private String project_logo;// 项目logo
    private String project_intro;// 项目简介
    private String project_name;//项目名称
    private String project_phases_name;//项目阶段
    /**
     * vote_count is a string while ranking is an int, so comparing or sorting by votes needs a
     * parse first: as text, "9" sorts after "10".
     */
    private String vote_count;//投票数
    /**
     * This is a string, not a boolean, and nothing here fixes which values mean a vote was cast,
     * so callers must compare against the values they actually receive.
     */
    private String is_vote;//判断会员是否投票
    /**
     * Because this is a primitive, an entry whose rank was never set reads as 0.
     */
    private int ranking;//排名
    private String principal;// 创始人名字

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getVote_count() {
        return vote_count;
    }

    public void setVote_count(String vote_count) {
        this.vote_count = vote_count;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getProject_intro() {
        return project_intro;
    }

    public void setProject_intro(String project_intro) {
        this.project_intro = project_intro;
    }

    public String getProject_phases_name() {
        return project_phases_name;
    }

    public void setProject_phases_name(String project_phases_name) {
        this.project_phases_name = project_phases_name;
    }

    public String getFundraising() {
        return fundraising;
    }

    public void setFundraising(String fundraising) {
        this.fundraising = fundraising;
    }

    public String getProject_logo() {
        return project_logo;
    }

    public void setProject_logo(String project_logo) {
        this.project_logo = project_logo;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getIs_vote() {
        return is_vote;
    }

    public void setIs_vote(String is_vote) {
        this.is_vote = is_vote;
    }

}
