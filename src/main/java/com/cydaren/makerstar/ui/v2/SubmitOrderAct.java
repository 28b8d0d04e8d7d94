/*
 * Supplies the inherited order-confirmation flow with one product read from the intent, and adds
 * it to productList only when a specification has been chosen.
 */
package com.cydaren.makerstar.ui.v2;

import com.cydaren.makerstar.entity.ProductsAndService;
import com.cydaren.makerstar.ui.retailer.OrderConfirmAct;

/**
 * 单件商品直接下单：与确认订单相同（地址、优惠券 setCouponData、备注、生成订单后去收银台），
 * 商品来自 extra "product"（已选好规格），数量为 extra "count"（默认1）
 */
public class SubmitOrderAct extends OrderConfirmAct {

    @Override
    protected void readProducts() {
        ProductsAndService product = (ProductsAndService) getIntent().getSerializableExtra("product");
        if (product != null && product.getSpecification() != null) {
            // A count below 1, including a missing extra, becomes 1.
            product.setSelect_count(Math.max(1, getIntent().getIntExtra("count", 1)));
            productList.add(product);
        }
    }
}
