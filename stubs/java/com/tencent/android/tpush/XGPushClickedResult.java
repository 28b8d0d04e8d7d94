/*
 * Plain stand-in of XG push's XGPushClickedResult (there is no push server here, see
 * XGPushManager): the push notification a screen was opened from, with the custom content the
 * push carried.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
