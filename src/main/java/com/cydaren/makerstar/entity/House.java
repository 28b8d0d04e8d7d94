/*
 * Holds a room type's details in public fields with no accessors, plus two lists: pic_list of
 * image addresses and pro_list of facility name and image pairs.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 公寓房型详情
 */
public class House {
    public String typename;
    public String phone;
    public String price;
    public String price_unit;
    public String tenancy;
    public String remarks;
    public String share_url;
    // 户型图
    public String house_hold_img;
    public List<PicList> pic_list;
    public List<ProList> pro_list;

    public static class PicList {
        public String img_url;
    }

    // 房间设施
    public static class ProList {
        public String disp_name;
        public String img_url;
    }
}
