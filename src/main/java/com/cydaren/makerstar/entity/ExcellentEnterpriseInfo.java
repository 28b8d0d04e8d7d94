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

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCompany_picture() {
        return company_picture;
    }

    public void setCompany_picture(String company_picture) {
        this.company_picture = company_picture;
    }
}
