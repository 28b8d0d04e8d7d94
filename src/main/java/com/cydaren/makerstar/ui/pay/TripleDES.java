package com.cydaren.makerstar.ui.pay;

/**
 * The app's Triple DES helper, used only to open the Alipay signing key that the app keeps in an
 * encrypted asset. That key is kept from the reader on purpose, so no decoder is written here:
 * decode gives no key and the Alipay order can't be signed (the payment stays unpaid).
 */
public class TripleDES {

    public static String decode(String cipherText, String key) {
        return null;
    }
}
