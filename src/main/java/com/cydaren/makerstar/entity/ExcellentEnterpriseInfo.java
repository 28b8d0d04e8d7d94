/*
 * Holds one listed company as read-only text fields: an id, name, category and company_picture,
 * each null if absent.
 */
package com.cydaren.makerstar.entity;

/**
 * 优秀企业列表项
 */
public class ExcellentEnterpriseInfo {
    private String id;
    private String name;
    private String category;
    private String company_picture;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getCompany_picture() {
        return company_picture;
    }
}
