/*
 * One support review of an enterprise: the reviewer's name and picture and the text, read-only
 * through getters.
 */
package com.cydaren.makerstar.entity;

/**
 * 对企业的一条支持评价
 */
public class Comment {
    private String memberName;
    private String memberPic;
    private String comment;

    public String getMemberName() {
        return memberName;
    }

    public String getMemberPic() {
        return memberPic;
    }

    public String getComment() {
        return comment;
    }
}
