/*
 * Holds the title, summary, picture and link of one showcase project. It is Serializable so that
 * the enterprise detail, which lists these projects, can be serialized with it.
 */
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

    public String getOverview() {
        return overview;
    }

    public String getPic() {
        return pic;
    }

    public String getProject_url() {
        return project_url;
    }
}
