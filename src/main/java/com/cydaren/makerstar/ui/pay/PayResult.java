/*
 * Splits an Alipay raw result on ";" and keeps the text inside the braces of the resultStatus,
 * result and memo parts, ignoring any other part; toString rebuilds the same layout from the three
 * fields.
 */
package com.cydaren.makerstar.ui.pay;

import android.text.TextUtils;

/**
 * An Alipay pay result, parsed from the SDK's answer
 * "resultStatus={9000};memo={...};result={...}". 9000 paid, 8000 being confirmed, 6001
 * cancelled, anything else failed.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // Null or empty input leaves all three fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result={")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo={")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * The text between "key={" and the last "}".
     */
    private String getValue(String content, String key) {
        // Skips "key={": for key "memo", start is 4 + 2 = 6, and for "memo={ok}" end is 8, giving
        // "ok".
        int start = key.length() + 2;
        int end = content.lastIndexOf("}");
        // A part with no closing brace after the key gives "" rather than throwing.
        return end < start ? "" : content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
