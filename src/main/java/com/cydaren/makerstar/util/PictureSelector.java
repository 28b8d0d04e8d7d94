/*
 * Starts the system camera or a gallery picker for a result, using request codes chosen by the
 * caller. For the camera it first inserts an empty MediaStore image row and hands that row's Uri
 * to the camera app as the output target. It returns the Uri so the caller can read the photo when
 * the result arrives. Failures show a toast.
 */
package com.cydaren.makerstar.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

/***************************************************************/
/***************************************************************/
/************************* 图片选择器类*************************/
/***************************************************************/
/***************************************************************/
public class PictureSelector {
    public static final int CHOOSE_REQUEST = 0xBC;

    public static final int REQUEST_CAMERA = 0X38D;
    // 当选择的是"拍摄照片"时自定创建图片路径并保存

    /* 调用摄像头获取 */
	public static Uri takePhotoFromCamera(Activity activity,int requ){
        // Stays null when no camera app is found or the MediaStore insert gives no Uri, and the
        // null is then returned.
        Uri uri=null;
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(captureIntent.resolveActivity(activity.getPackageManager())!=null){

            // The camera writes the full image to this Uri, so the caller must keep the returned
            // value to find the photo in its result handler.
            uri = createImageUri(activity);
            if (uri != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Lets the camera app write into a content Uri owned by this app.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(captureIntent, requ);
            }
        }else{
            Toast.makeText(activity,"该设备没有摄像头",Toast.LENGTH_SHORT).show();
        }
        return uri;
	}
	/* 相册中选择图片获取 */
    public	static void  takePhotoFromAlbum(Activity activity,int requ){
        try {
            // ACTION_GET_CONTENT with an image MIME filter lets any installed picker answer; the
            // chosen Uri comes back in the result Intent.
            Intent intent= new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, requ);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity,"无法找到相关路径", Toast.LENGTH_SHORT).show();
        }

	}
    /**
     * Inserts a blank row with no ContentValues, on external storage when it is mounted and
     * otherwise on internal storage.
     */
    private static Uri createImageUri(Context context) {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }
}
