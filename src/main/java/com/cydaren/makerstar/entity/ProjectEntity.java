package com.cydaren.makerstar.entity;

import java.io.Serializable;

/**
 * 企业展示的一个项目
 */
public class ProjectEntity implements Serializable {
    private String title;
    private String overview;
    private String pic;
    private String project_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getProject_url() {
        return project_url;
    }

    public void setProject_url(String project_url) {
        this.project_url = project_url;
    }
}
