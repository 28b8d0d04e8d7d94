/*
 * Holds one bound bank card. The class declares no serialVersionUID, so the JVM derives one from
 * its shape, and adding or removing a field changes it.
 */
package com.cydaren.makerstar.entity;

import java.io.Serializable;

/**
 * 会员绑定的银行卡，没有绑定时服务端不返回。提现页从 Intent 取用
 */
public class MemberBank implements Serializable {
    private String id;
    // 持卡人姓名
    private String real_name;
    private String bank_name;
    private String card_no;

    public String getId() {
        return id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCard_no() {
        return card_no;
    }
}
