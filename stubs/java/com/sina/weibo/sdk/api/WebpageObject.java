/*
 * Plain stand-in of the Weibo SDK's WebpageObject (Weibo is not on this device, see
 * WeiboShareSDK): a shared web page.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
    public String defaultText;
}
