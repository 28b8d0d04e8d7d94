/*
 * Compresses a bitmap into PNG bytes in memory for sharing. The optional recycle runs only after
 * compress has written every byte, so the returned array stays valid.
 */
package com.cydaren.makerstar.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的图片数据
 */
public class WXShareUtil {

    /**
     * 把图片压成 PNG 字节；needRecycle 为 true 时随后回收图片
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
