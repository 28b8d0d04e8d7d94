/*
 * Carries the fields of an enterprise record as private fields, each with a getter and setter:
 * login, contact, company description, location, service items, coupons and product categories.
 * The class has no logic of its own. Setters store values as given, without checks, and getters
 * return the stored references. Most values, numeric-looking ones included, are Strings, so
 * anything that needs a number or a flag must parse them itself. Special is a non-static inner
 * class, so each instance is tied to an enclosing AboutWe.
 */
package com.cydaren.makerstar.entity;

import com.cydaren.makerstar.base.BaseEvent;

import java.util.List;

public class AboutWe extends BaseEvent {


    /**
     * id       primarykey
     * Invite_code
     * login_name
     * password
     * name
     * email
     * phone
     * linkmans 联系人
     * role     用户权限
     * company_detail
     * company_overview
     * company_picture 营业执照
     * company_address
     * imgs 企业照片
     * lng 经纬度
     * lat     经纬度
     * is_activation
     * del_flag
     * create_time
     * province
     * city
     * zone    所在地区
     * item_list 擅长加工
     * main_item
     */
  /*  1 distance	距离		 String	Y
    2 transfer_tel  转印电话   String Y	*/
    private String distance;
    /**
     * Held as a String like every contact number here, so its format isn't checked.
     */
    private String transfer_tel;
    private String main_item;
    private String phone;
    private String linkmans;
    private String company_address;
    private String item_list;
    /**
     * Longitude is a String, as is lat; parse both before doing any distance maths.
     */
    private String lng;
    private String company_picture;
    /**
     * del_flag is a String, not a boolean, so callers compare against whatever values the data
     * uses.
     */
    private String del_flag;
    private String company_detail;
    /**
     * The password is held as a plain String field and returned as-is by getPassword.
     */
    private String password;
    private String city;
    private String id;
    private String email;
    private String is_activation;
    private String name;
    private String login_name;
    private String create_time;
    private String province;
    private String role;
    private String company_overview;
    private String Invite_code;
    private String lat;
    private String zone;
    /**
     * imgs is one String rather than a list, so several images must be split out by the caller.
     */
    private  String imgs;
    /**
     * The only primitive in the top-level fields: it reads 0 when never set, while the String
     * fields read null.
     */
    private int comment_count;

    /**
     * special_service holds a Special. Because Special is an inner class, creating one in code
     * needs an AboutWe, as in outer.new Special().
     */
    private Special special_service;

   /* 1 return_coupon_id	企业赠送优惠券id	 String	Y
    2 discount_amount	优惠卷金额	 String	Y*/
    private Coupon coupon;

    /**
     * Held as a String id with no link to the other service fields.
     */
    private String member_card_service_id;

    /**
     * Non-static inner class holding service fields. Since it is non-static, building one requires
     * an AboutWe instance, unlike a static nested class.
     */
    public class Special {
        private String is_ydbg;
        private String product_name;
        private String remarks;
        private String reserve_receive_tel;
        /**
         * service_id in Special is separate from the outer member_card_service_id.
         */
        private String service_id;

        public String getService_id() {
            return service_id;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getIs_ydbg() {
            return is_ydbg;
        }

        public void setIs_ydbg(String is_ydbg) {
            this.is_ydbg = is_ydbg;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getReserve_receive_tel() {
            return reserve_receive_tel;
        }

        public void setReserve_receive_tel(String reserve_receive_tel) {
            this.reserve_receive_tel = reserve_receive_tel;
        }
    }


    //extra
    private String is_favorite;
    private String new_is_delivery;
    private String pro_inventory;


    private String ckx_link_phone; // 后台联系人电话
    /**
     * A count held as a String; convert it before doing any arithmetic.
     */
    private String coupon_count; // 新增优惠券个数
    private Coupon coupon_max;
    private String facilitator_synopsis;
    private String label_names;
    /**
     * Stays null until set. The getter returns this same list object, so changes made through it
     * show up in this record.
     */
    private List<ProductCategory> enterprise_product_category_list;

    private  String service_agreement_url;//用户协议URL


    public String getCkx_link_phone() {
        return ckx_link_phone;
    }

    public void setCkx_link_phone(String ckx_link_phone) {
        this.ckx_link_phone = ckx_link_phone;
    }

    /**
     * Returns the stored list itself, which can be null, not a copy.
     */
    public List<ProductCategory> getEnterprise_product_category_list() {
        return enterprise_product_category_list;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show up here.
     */
    public void setEnterprise_product_category_list(List<ProductCategory> enterprise_product_category_list) {
        this.enterprise_product_category_list = enterprise_product_category_list;
    }

    public String getFacilitator_synopsis() {
        return facilitator_synopsis;
    }

    public void setFacilitator_synopsis(String facilitator_synopsis) {
        this.facilitator_synopsis = facilitator_synopsis;
    }

    public String getLabel_names() {
        return label_names;
    }

    public void setLabel_names(String label_names) {
        this.label_names = label_names;
    }

    public String getCoupon_count() {
        return coupon_count;
    }

    public void setCoupon_count(String coupon_count) {
        this.coupon_count = coupon_count;
    }

    public Coupon getCoupon_max() {
        return coupon_max;
    }

    public void setCoupon_max(Coupon coupon_max) {
        this.coupon_max = coupon_max;
    }

    public String getNew_is_delivery() {
        return new_is_delivery;
    }

    public void setNew_is_delivery(String new_is_delivery) {
        this.new_is_delivery = new_is_delivery;
    }

    public String getPro_inventory() {
        return pro_inventory;
    }

    public void setPro_inventory(String pro_inventory) {
        this.pro_inventory = pro_inventory;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getService_agreement_url() {
        return service_agreement_url;
    }

    public void setService_agreement_url(String service_agreement_url) {
        this.service_agreement_url = service_agreement_url;
    }

    public String getMember_card_service_id() {
        return member_card_service_id;
    }

    public void setMember_card_service_id(String member_card_service_id) {
        this.member_card_service_id = member_card_service_id;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    /**
     * Returns 0 for a record whose count was never set, the same as an explicit zero.
     */
    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public Special getSpecial_service() {
        return special_service;
    }

    public void setSpecial_service(Special special_service) {
        this.special_service = special_service;
    }

    /**
     * Returns the raw imgs String with no splitting.
     */
    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTransfer_tel() {
        return transfer_tel;
    }

    public void setTransfer_tel(String transfer_tel) {
        this.transfer_tel = transfer_tel;
    }

    public String getMain_item() {
        return main_item;
    }

    public void setMain_item(String main_item) {
        this.main_item = main_item;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLinkmans() {
        return linkmans;
    }

    public void setLinkmans(String linkmans) {
        this.linkmans = linkmans;
    }

    public String getCompany_address() {
        return company_address;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public String getItem_list() {
        return item_list;
    }

    public void setItem_list(String item_list) {
        this.item_list = item_list;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCompany_picture() {
        return company_picture;
    }

    public void setCompany_picture(String company_picture) {
        this.company_picture = company_picture;
    }

    public String getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    public String getCompany_detail() {
        return company_detail;
    }

    public void setCompany_detail(String company_detail) {
        this.company_detail = company_detail;
    }

    /**
     * Returns the stored String exactly as set.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIs_activation() {
        return is_activation;
    }

    public void setIs_activation(String is_activation) {
        this.is_activation = is_activation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getCompany_overview() {
        return company_overview;
    }

    public void setCompany_overview(String company_overview) {
        this.company_overview = company_overview;
    }

    public String getInvite_code() {
        return Invite_code;
    }

    /**
     * The parameter name differs from the field only in case, so the plain assignment still
     * targets the field.
     */
    public void setInvite_code(String invite_code) {
        Invite_code = invite_code;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }


}
