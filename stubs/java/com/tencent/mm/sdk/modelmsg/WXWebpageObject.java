/*
 * Plain stand-in of the WeChat SDK's WXWebpageObject (WeChat is not on this device, see
 * WXAPIFactory): a shared web page.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String url) {
        this.webpageUrl = url;
    }
}
