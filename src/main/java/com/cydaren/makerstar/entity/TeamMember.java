/*
 * Holds a team member's real name. It is Serializable and, unlike the read-only entities, writable
 * through a setter.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;

/**
 * 创业报名的团队成员
 */
public class TeamMember implements Serializable {
    private String real_name;

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
}
