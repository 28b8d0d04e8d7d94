package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 支持评价的一页：评价列表和总条数
 */
public class CommentsData {
    private List<Comment> data;
    private int totalCount;

    public List<Comment> getData() {
        return data;
    }

    public void setData(List<Comment> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
