/*
 * Holds a product summary with its payment type, sale status and specs. pay_type and status
 * default to 0 when missing, which matches none of the listed payment methods and reads as on
 * sale.
 */
package com.cydaren.makerstar.entity;

import java.util.List;

/**
 * 无详情页商品的简要信息，用于快速加入购物车
 */
public class ProductDetail {
    private String product_id;
    private String product_name;
    private String description;
    private String pic;
    private String price;
    // 支付方式：1 积分，3、5 现金，4 免费
    private int pay_type;
    // 0 在售，其他已下架
    private int status;
    /**
     * Reuses ProductDetailEntity.Specification, so each spec here carries the same selected flag
     * and is Serializable.
     */
    private List<ProductDetailEntity.Specification> specification_list;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getDescription() {
        return description;
    }

    public String getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public int getPay_type() {
        return pay_type;
    }

    public int getStatus() {
        return status;
    }

    public List<ProductDetailEntity.Specification> getSpecification_list() {
        return specification_list;
    }
}
