package com.cydaren.makerstar.zxing;

/**
 * Shared scanner values. The scanner puts the decoded text in result; QrHelper.handleBusiness and
 * QrResultAct read it from there.
 */
public class Comm {
    /**
     * 最近一次扫码得到的内容
     */
    public static String result;

    /**
     * Request code the home tab starts the scanner with.
     */
    public static final int REQUEST_CODE_SCAN = 10000;

    /**
     * Extra: what the scan is for ("event" for an event sign-in, "type" for a scan again after a
     * failed one).
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * Extra of the scanner's result intent holding the decoded text.
     */
    public static final String EXTRA_RESULT = "result";
}
