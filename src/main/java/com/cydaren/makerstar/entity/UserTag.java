/*
 * Wraps a list of tags; each Tags entry exposes public fields directly, with no getters.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 一组个人标签
 */
public class UserTag {
    private List<Tags> tagList;

    public List<Tags> getTagList() {
        return tagList;
    }

    /**
     * 一个标签，fontColor 为 "#rrggbb" 文字颜色
     */
    public static class Tags {
        public String id;
        public String tagContent;
        public String fontColor;
    }
}
