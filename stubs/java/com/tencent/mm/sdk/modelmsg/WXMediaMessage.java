/*
 * Plain stand-in of the WeChat SDK's WXMediaMessage (WeChat is not on this device, see
 * WXAPIFactory): what is shared: a title, a description, a thumbnail and a web page or image.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /** The shared thing: a WXWebpageObject or a WXImageObject. */
    public interface IMediaObject {
    }

    /** Stores the thumbnail as JPEG bytes in thumbData. */
    public void setThumbImage(Bitmap thumb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
