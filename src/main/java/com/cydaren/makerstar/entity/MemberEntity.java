/*
 * Carries only the avatar image address of one member or supporter.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;

/**
 * 企业的支持者或成员，只显示头像
 */
public class MemberEntity implements Serializable {
    private String img;

    public String getImg() {
        return img;
    }
}
