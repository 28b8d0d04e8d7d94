/*
 * Plain stand-in of the Weibo SDK's Utility, doing its real work: a new unique id.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
