/*
 * One entry in the user's favourites. fav_type tells what kind of object was saved and ref_id is
 * that object's id; every field is read-only.
 */
package com.cydaren.makerstar.entity;

/**
 * 我的收藏列表项。fav_type 为收藏类型（activities_data、show_member 等），ref_id 为被收藏对象 id
 */
public class CollectEntity {
    private String ref_id;
    private String fav_type;
    private String title;
    private String pic;
    private String source;
    private String create_date;
    /**
     * enterprise_id is a separate field from ref_id.
     */
    private String enterprise_id;

    public String getRef_id() {
        return ref_id;
    }

    public String getFav_type() {
        return fav_type;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getSource() {
        return source;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getEnterprise_id() {
        return enterprise_id;
    }
}
