/*
 * Reserves a new JPEG entry in the MediaStore image collection and returns its content Uri for a
 * camera to write into. The external collection is used when storage is mounted, the internal one
 * otherwise.
 */
package com.cydaren.makerstar.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件相关
 */
public class FileUtil {

    /**
     * 在媒体库新建一条图片记录，作为相机拍照的输出地址；失败时返回 null
     */
    public static Uri createImageUri(Context context) {
        // The display name holds the local time only to the second, so two calls within the same
        // second ask for the same name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri target = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        try {
            return context.getContentResolver().insert(target, values);
        } catch (Exception e) {
            LogUtil.e("FileUtil", "createImageUri: " + e.getMessage());
            return null;
        }
    }
}
