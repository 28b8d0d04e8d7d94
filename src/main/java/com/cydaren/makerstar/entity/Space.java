/*
 * Read-only list item for a space or workstation. It has five string fields and getters only, so
 * values can arrive only by reflection, and its flags stay text that is compared against literal
 * strings.
 */
package com.cydaren.makerstar.entity;

/**
 * 空间工位列表项。type 非 "0" 为推荐，status 非 "1" 时显示状态遮罩
 */
public class Space {
    private String position_name;
    private String position_des;
    private String position_picUrl;
    private String type;
    private String status;

    public String getPosition_name() {
        return position_name;
    }

    public String getPosition_des() {
        return position_des;
    }

    public String getPosition_picUrl() {
        return position_picUrl;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
