/*
 * Describes one home shortcut that is filled through setters rather than arriving complete.
 * categoryId, icon and httpicon can be both written and read; name and pageJump have setters but
 * no getters in this class.
 */
package com.cydaren.makerstar.entity;

/**
 * 首页快捷菜单项。icon 为本地图片名，httpicon 为服务端图片地址（优先），pageJump 为要打开的页面类名
 */
public class MenuEntity {
    private String categoryId;
    private String name;
    private String icon;
    private String httpicon;
    private String pageJump;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHttpicon() {
        return httpicon;
    }

    public void setHttpicon(String httpicon) {
        this.httpicon = httpicon;
    }

    public void setPageJump(String pageJump) {
        this.pageJump = pageJump;
    }
}
