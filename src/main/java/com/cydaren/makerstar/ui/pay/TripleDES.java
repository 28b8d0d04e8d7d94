package com.cydaren.makerstar.ui.pay;

/**
 * Triple DES helper for the Alipay signing key kept in an encrypted asset. decode gives no key,
 * so the Alipay order is not signed and the payment stays unpaid.
 */
public class TripleDES {

    public static String decode(String cipherText, String key) {
        return null;
    }
}
