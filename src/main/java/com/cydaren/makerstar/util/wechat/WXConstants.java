/*
 * Static string settings for the WeChat Pay integration: app ID and secret, merchant number, API
 * key, and the unified-order endpoint URL.
 */
package com.cydaren.makerstar.util.wechat;

public class WXConstants {
	/**
	 * appID
	 */
	public static final String APP_ID = "YOUR_APP_ID";

	/**
	 * appsecret
	 */
	public static final String APP_SECRET = "YOUR_APP_SECRET";

	/**
	 * 商户号
	 */
	public static final String MCH_ID = "YOUR_MCH_ID";

	/**
	 * API密钥
	 */
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String API_KEY2 = "";

	/**
	 * 商户号
	 */
	public static final String MCH_ID2 = "";

	/**
	 * 统一下单地址
	 */
	public static final String WX_TOTAL_ORDER = "https://api.mch.weixin.qq.com/pay/unifiedorder";
}
