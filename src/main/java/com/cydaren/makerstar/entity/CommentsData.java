/*
 * One page of support reviews: the reviews on this page and the total count across all pages.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 支持评价的一页：评价列表和总条数
 */
public class CommentsData {
    private List<Comment> data;
    /**
     * totalCount is separate from the size of data, so comparing the two shows whether more pages
     * remain.
     */
    private int totalCount;

    public List<Comment> getData() {
        return data;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
