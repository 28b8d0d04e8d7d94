/*
 * Opens the gallery, camera and crop screens with fixed request codes, and turns the images they
 * return into local JPEG files or bitmaps. Reading goes through toUri and decode, which sample an
 * image down by powers of two until its longest side fits 1080 or 1440 pixels. saveToFile writes
 * such a bitmap as a JPEG into the app's save folder. getChooseImage either resolves a uri to an
 * existing file path, copies the stream into that folder, or decodes the image and saves it again
 * compressed. mergeStream joins several decoded images as comma-separated Base64 for one upload
 * field.
 */
package com.cydaren.makerstar.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.cydaren.makerstar.data.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 选图、拍照、裁剪，以及上传前的图片压缩和保存
 */
public class WidgetHelper {

    private static final String TAG = "WidgetHelper";

    /** 普通图片压缩后的最长边 */
    private static final int MAX_SIDE = 1080;
    /** 动态（圈子）图片压缩后的最长边 */
    private static final int MAX_SIDE_FEED = 1440;
    /**
     * JPEG quality used by every compress call in this class.
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * 打开相册选图，结果以 Constant.PHOTO_SELECT 返回
     */
    public static void getImageFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(activity, intent, Constant.PHOTO_SELECT);
    }

    /**
     * 拍照，照片写到 uri，结果以 Constant.TAKE_PHOTO 返回
     */
    public static void startTakePhoto(Activity activity, Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write into the caller's uri, which may be a content uri that the
        // camera app could not otherwise open.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, intent, Constant.TAKE_PHOTO);
    }

    /**
     * 按 aspectX:aspectY 裁剪 inUri，结果写到 outUri，以 Constant.PHOTO_CROP 返回
     */
    public static void cropImageUri(Activity activity, Uri inUri, int aspectX, int aspectY, Uri outUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        // With return-data false the cropped image is read from outUri, not from the result
        // Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, intent, Constant.PHOTO_CROP);
    }

    /**
     * If no installed app handles the Intent, the user sees a toast, no result comes back for that
     * request code, and the caller gets no other signal.
     */
    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(activity, "没有可用的应用");
        }
    }

    /**
     * 选中图片的本地路径（必要时先复制到应用目录）
     */
    public static String getChooseImage(Context context, Uri uri) {
        return getChooseImage(context, uri, false);
    }

    /**
     * @param compress true 时压缩后另存，返回新文件的路径
     */
    public static String getChooseImage(Context context, Uri uri, boolean compress) {
        if (uri == null) {
            return null;
        }
        if (compress) {
            Bitmap bitmap = decode(context, uri, MAX_SIDE);
            // A failed decode yields null. Otherwise the bitmap is recycled after saving, because
            // recycle is passed as true.
            return bitmap == null ? null : saveToFile(context, bitmap, true);
        }
        String path = getFilePathFromUri(context, uri);
        // A path recorded by the media store can point to a file that no longer exists, so
        // existence is checked before the path is returned.
        if (path != null && new File(path).exists()) {
            return path;
        }
        // 拿不到文件路径的（如其它应用提供的图片），复制一份
        File target = new File(ViewHelper.getFileSavePath(context), "choose_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null for some providers, and that case ends in null just
            // like an IOException.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(TAG, "getChooseImage: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 保存压缩后的动态图片，返回文件路径
     *
     * @param recycle 保存后回收 bitmap
     */
    public static String getChooseImageFeed(Context context, Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        return saveToFile(context, bitmap, recycle);
    }

    /**
     * uri 对应的文件路径；file:// 直接取路径，content:// 查媒体库；拿不到时返回 null
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Providers that lack the DATA column or the row end in null, either through the catch
            // or through an empty cursor.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "no path for " + uri + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 压缩读入图片（最长边不超过1080）；srcpath 可带 "file://"
     */
    public static Bitmap getImgeUrl(Context context, String srcpath) {
        return decode(context, toUri(srcpath), MAX_SIDE);
    }

    /**
     * 压缩读入动态图片（最长边不超过1440）
     */
    public static Bitmap getImgeUrlFeed(Context context, String srcpath) {
        return decode(context, toUri(srcpath), MAX_SIDE_FEED);
    }

    public static Bitmap getDiskBitmap(String path) {
        File file = new File(path);
        // Decodes at full size with no sampling, unlike the getImgeUrl methods.
        return file.exists() ? BitmapFactory.decodeFile(path) : null;
    }

    /**
     * 下载图片保存为 dir 下的 enterprise_name.jpg（dir 可带 "file://"）
     */
    public static void saveBitmap(String url, String dir, String name) {
        // loadImageSync blocks until the image is loaded or fails, so the caller's thread waits
        // for the download.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
        if (bitmap == null) {
            LogUtil.w(TAG, "saveBitmap: no image at " + url);
            return;
        }
        String dirPath = dir.startsWith("file://") ? dir.substring("file://".length()) : dir;
        File folder = new File(dirPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        OutputStream out = null;
        try {
            // For name "42" the file is enterprise_42.jpg, and it replaces any earlier download
            // with the same name.
            out = new FileOutputStream(new File(folder, "enterprise_" + name + ".jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            LogUtil.e(TAG, "saveBitmap: " + e.getMessage());
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 把多张图片读成 Base64（JPEG），以逗号连接，作为一个表单字段上传；没有图片时为 ""
     */
    public static String mergeStream(Context context, List<String> paths) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            // Each image is sampled to at most 1080 on its longest side before encoding, which
            // keeps each Base64 part small.
            Bitmap bitmap = decode(context, toUri(path), MAX_SIDE);
            if (bitmap == null) {
                LogUtil.w(TAG, "mergeStream: skip " + path);
                continue;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            // Only the bytes are kept, so the bitmap is recycled right after compress. A path that
            // fails to decode is skipped and adds no comma.
            bitmap.recycle();
            // The comma goes before every image except the first, so two images give "A,B" and a
            // single image has no comma.
            if (sb.length() > 0) {
                sb.append(',');
            }
            // NO_WRAP keeps line breaks out of the Base64 text, so only commas separate the
            // images.
            sb.append(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        }
        return sb.toString();
    }

    private static Uri toUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("file://") || path.startsWith("content://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * 按采样率读入图片，使最长边不超过 maxSide
     */
    private static Bitmap decode(Context context, Uri uri, int maxSide) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the header, to learn the size without allocating pixels.
        opts.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            // The bounds pass consumes the first stream, so it is closed here and a fresh one is
            // opened for the real decode. The finally block closes the second stream.
            closeQuietly(in);
            // Input that is not an image leaves the size at zero or below, which gives null.
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            // Doubling keeps the sample a power of two. Example: a 4000x3000 image with maxSide
            // 1080 tries 4000/1=4000, then 4000/2=2000, then 4000/4=1000, which is within 1080, so
            // the decode comes out about 1000x750.
            while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSide) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            LogUtil.e(TAG, "decode " + uri + ": " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static String saveToFile(Context context, Bitmap bitmap, boolean recycle) {
        // The bitmap's hash in hex is added to the timestamp, so two images saved in the same
        // millisecond are unlikely to get the same name.
        File file = new File(ViewHelper.getFileSavePath(context), System.currentTimeMillis() + "_"
                + Integer.toHexString(bitmap.hashCode()) + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(TAG, "save image: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(out);
            // Recycling in finally means the bitmap is gone even when writing fails, so a caller
            // that passes true must not use it afterwards.
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Close errors are dropped, because each caller has already produced its result or given up on
     * it.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
