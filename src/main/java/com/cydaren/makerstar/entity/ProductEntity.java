/*
 * Holds one nested snapshot of product data as plain mutable fields: four lists (search titles,
 * service entries, hot products, coupons) plus a single FunctionsData of image strings. Data is
 * reached only downward through references. A ServiceData can point to an EnterpriseData, which
 * holds a list of HotListData, so reaching a hot product of a service goes
 * getService_recommendation_list(), then getEnterprise_info(), then getHot_pro_list(). No method
 * validates, copies or derives anything. Every getter returns exactly what the matching setter
 * last stored, and fields that are never set stay null.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * All nested types are inner (non-static) classes. An instance can only be created through an
 * existing ProductEntity, as in entity.new SearchData(), and each one keeps a hidden reference to
 * that enclosing object.
 */
public class ProductEntity {

    /**
     * Each list starts as null, not empty. Callers must null-check before iterating, because an
     * absent list and an empty one are different states here.
     */
    private List<SearchData> search_box_key_word;
    private List<ServiceData> service_recommendation_list;
    private List<HotData> hot_today_pro;
    private List<CouponData> coupon_list;
    /**
     * A single object rather than a list. It stays null until setFunctions is called, so reading
     * any image from it needs a non-null check first.
     */
    private FunctionsData functions;

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this entity's contents directly. The other list getters in this file behave the same way.
     */
    public List<SearchData> getSearch_box_key_word() {
        return search_box_key_word;
    }

    public void setSearch_box_key_word(List<SearchData> search_box_key_word) {
        this.search_box_key_word = search_box_key_word;
    }

    public List<ServiceData> getService_recommendation_list() {
        return service_recommendation_list;
    }

    public void setService_recommendation_list(List<ServiceData> service_recommendation_list) {
        this.service_recommendation_list = service_recommendation_list;
    }

    public List<HotData> getHot_today_pro() {
        return hot_today_pro;
    }

    public void setHot_today_pro(List<HotData> hot_today_pro) {
        this.hot_today_pro = hot_today_pro;
    }

    public List<CouponData> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<CouponData> coupon_list) {
        this.coupon_list = coupon_list;
    }

    public FunctionsData getFunctions() {
        return functions;
    }

    public void setFunctions(FunctionsData functions) {
        this.functions = functions;
    }

    /**
     * Carries only a title, one element per entry of search_box_key_word.
     */
    public class SearchData{
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Every field is a String, including style and content_type. Matching them against a code
     * therefore needs equals(), not ==, which compares references.
     */
    public class ServiceData{
        private String style;
        private String content_id;
        private String subtitle;
        private String img;
        private String content_type;
        private String title;
        private String url;
        /**
         * Nested enterprise record with its own enterprise_id, separate from the one below.
         * Nothing here keeps the two equal, so setting one leaves the other unchanged.
         */
        private EnterpriseData enterprise_info;
        private String enterprise_id;

        public String getEnterprise_id() {
            return enterprise_id;
        }

        public void setEnterprise_id(String enterprise_id) {
            this.enterprise_id = enterprise_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public EnterpriseData getEnterprise_info() {
            return enterprise_info;
        }

        public void setEnterprise_info(EnterpriseData enterprise_info) {
            this.enterprise_info = enterprise_info;
        }
    }

    /**
     * Five image strings held in one object. Each getter simply returns its field, and all five
     * are null until set.
     */
    public class FunctionsData{
        private String channel_img;
        private String all_type_img;
        private String crowdsource_img;
        private String crowdsourcereward_img;
        private String enterprise_img;

        public String getChannel_img() {
            return channel_img;
        }

        public void setChannel_img(String channel_img) {
            this.channel_img = channel_img;
        }

        public String getAll_type_img() {
            return all_type_img;
        }

        public void setAll_type_img(String all_type_img) {
            this.all_type_img = all_type_img;
        }

        public String getCrowdsource_img() {
            return crowdsource_img;
        }

        public void setCrowdsource_img(String crowdsource_img) {
            this.crowdsource_img = crowdsource_img;
        }

        public String getCrowdsourcereward_img() {
            return crowdsourcereward_img;
        }

        public void setCrowdsourcereward_img(String crowdsourcereward_img) {
            this.crowdsourcereward_img = crowdsourcereward_img;
        }

        public String getEnterprise_img() {
            return enterprise_img;
        }

        public void setEnterprise_img(String enterprise_img) {
            this.enterprise_img = enterprise_img;
        }
    }

    /**
     * Price, buy count and flags are all text. Turning total_buy_num or price into a number needs
     * parsing: Integer.parseInt("12") gives 12, while null or "12.0" throws NumberFormatException.
     */
    public class HotData{
        private String total_buy_num;
        private String pic;
        private String description;
        private String is_fight;
        private String price;
        /**
         * enterprise_id and enterprise_name are independent fields. Nothing checks that the name
         * belongs to the id.
         */
        private String enterprise_id;
        private String enterprise_name;
        private String product_id;
        private String product_name;
        private String today_hot_sell_title;

        public String getIs_fight() {
            return is_fight;
        }

        public void setIs_fight(String is_fight) {
            this.is_fight = is_fight;
        }

        public String getToday_hot_sell_title() {
            return today_hot_sell_title;
        }

        public void setToday_hot_sell_title(String today_hot_sell_title) {
            this.today_hot_sell_title = today_hot_sell_title;
        }

        public String getEnterprise_name() {
            return enterprise_name;
        }

        public void setEnterprise_name(String enterprise_name) {
            this.enterprise_name = enterprise_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getTotal_buy_num() {
            return total_buy_num;
        }

        public void setTotal_buy_num(String total_buy_num) {
            this.total_buy_num = total_buy_num;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getEnterprise_id() {
            return enterprise_id;
        }

        public void setEnterprise_id(String enterprise_id) {
            this.enterprise_id = enterprise_id;
        }
    }

    /**
     * Coupon amounts and limits (coupon_denomination, discount, full_use_money) are Strings. Any
     * arithmetic must parse them first, for example with new BigDecimal(value), and a null field
     * makes that parse throw.
     */
    public class CouponData{
        private String coupon_id;
        private String coupon_type;
        private String coupon_name;
        private String company_picture;
        private String coupon_denomination;
        private String enterprise_id;
        /**
         * Raw text with no format enforced. Comparing two values as strings orders them correctly
         * only if both share a fixed-width layout; for example, "9" sorts after "10".
         */
        private String give_end_time;
        private String discount;
        private String full_use_money;

        public String getFull_use_money() {
            return full_use_money;
        }

        public void setFull_use_money(String full_use_money) {
            this.full_use_money = full_use_money;
        }

        public String getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(String coupon_id) {
            this.coupon_id = coupon_id;
        }

        public String getCoupon_type() {
            return coupon_type;
        }

        public void setCoupon_type(String coupon_type) {
            this.coupon_type = coupon_type;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public void setCoupon_name(String coupon_name) {
            this.coupon_name = coupon_name;
        }

        public String getCompany_picture() {
            return company_picture;
        }

        public void setCompany_picture(String company_picture) {
            this.company_picture = company_picture;
        }

        public String getCoupon_denomination() {
            return coupon_denomination;
        }

        public void setCoupon_denomination(String coupon_denomination) {
            this.coupon_denomination = coupon_denomination;
        }

        public String getEnterprise_id() {
            return enterprise_id;
        }

        public void setEnterprise_id(String enterprise_id) {
            this.enterprise_id = enterprise_id;
        }

        public String getGive_end_time() {
            return give_end_time;
        }

        public void setGive_end_time(String give_end_time) {
            this.give_end_time = give_end_time;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }
    }
    /**
     * Reached only through ServiceData.getEnterprise_info(). Its hot_pro_list holds HotListData
     * elements, not the HotData used at the top level, and the two types have different field
     * sets.
     */
    public class EnterpriseData{
        private String comment_num;
        private String company_picture;
        private String enterprise_id;
        private String label_name;
        private String recommend;
        private String enterprise_name;
        /**
         * Null until set. The getter hands back the same list instance, so edits through it affect
         * this record.
         */
        private List<HotListData> hot_pro_list;

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getEnterprise_name() {
            return enterprise_name;
        }

        public void setEnterprise_name(String enterprise_name) {
            this.enterprise_name = enterprise_name;
        }

        public String getCompany_picture() {
            return company_picture;
        }

        public void setCompany_picture(String company_picture) {
            this.company_picture = company_picture;
        }

        public String getEnterprise_id() {
            return enterprise_id;
        }

        public void setEnterprise_id(String enterprise_id) {
            this.enterprise_id = enterprise_id;
        }

        public String getLabel_name() {
            return label_name;
        }

        public void setLabel_name(String label_name) {
            this.label_name = label_name;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public List<HotListData> getHot_pro_list() {
            return hot_pro_list;
        }

        public void setHot_pro_list(List<HotListData> hot_pro_list) {
            this.hot_pro_list = hot_pro_list;
        }
    }
    /**
     * Unlike HotData, it carries both specification_price and specification_old_price. Both are
     * Strings, so a price difference needs both parsed first: "129.00" minus "99.00" gives 30.00,
     * and a null in either makes the parse throw.
     */
    public class HotListData {
        private String buy_num;
        private String pic;
        private String specification_price;
        private String specification_old_price;
        private String comment_num;
        private String product_id;
        /**
         * A flag kept as a String, as in HotData. Tests on it need equals().
         */
        private String is_fight;
        private String product_name;

        public String getIs_fight() {
            return is_fight;
        }

        public void setIs_fight(String is_fight) {
            this.is_fight = is_fight;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public String getSpecification_price() {
            return specification_price;
        }

        public void setSpecification_price(String specification_price) {
            this.specification_price = specification_price;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getBuy_num() {
            return buy_num;
        }

        public void setBuy_num(String buy_num) {
            this.buy_num = buy_num;
        }

        public String getSpecification_old_price() {
            return specification_old_price;
        }

        public void setSpecification_old_price(String specification_old_price) {
            this.specification_old_price = specification_old_price;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }
    }
}
