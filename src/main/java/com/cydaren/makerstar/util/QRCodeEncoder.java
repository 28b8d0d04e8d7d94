/*
 * Renders text as a QR code bitmap with zxing. The writer yields a module matrix at the requested
 * pixel size; each pixel is painted dark or light, and dark pixels can instead be copied from a
 * pattern image. An optional logo is then drawn over the center. encodeAsBitmap is the plain
 * black-on-white case. Empty content, a non-positive size and encoder errors return null rather
 * than throwing.
 */
package com.cydaren.makerstar.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成（zxing）
 */
public class QRCodeEncoder {

    private static final String TAG = "QRCodeEncoder";

    /**
     * 黑白二维码，UTF-8 编码，默认边距；内容为空或生成失败时返回 null
     */
    public static Bitmap encodeAsBitmap(String content, int width, int height) {
        // No error-correction or margin hint is passed, so zxing's defaults apply, and a null logo
        // with 0 percent skips the logo step.
        return createQRCodeBitmap(content, width, height, "UTF-8", null, null,
                Color.BLACK, Color.WHITE, null, 0, null);
    }

    /**
     * @param character_set    字符集，如 "UTF-8"
     * @param error_correction 容错级别 L/M/Q/H，null 为默认
     * @param margin           空白边距（模块数），null 为默认
     * @param color_black      码点颜色
     * @param color_white      空白颜色
     * @param logoBitmap       中间的 logo，可为 null
     * @param logoPercent      logo 占二维码宽度的比例（0~1）
     * @param bitmap_black     用这张图的像素代替码点颜色，可为 null
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String character_set,
                                            String error_correction, String margin, int color_black,
                                            int color_white, Bitmap logoBitmap, float logoPercent,
                                            Bitmap bitmap_black) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        // Only non-empty options become hints, so null or "" leaves zxing's default for that
        // option.
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        if (!TextUtils.isEmpty(character_set)) {
            hints.put(EncodeHintType.CHARACTER_SET, character_set);
        }
        if (!TextUtils.isEmpty(error_correction)) {
            hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
        }
        if (!TextUtils.isEmpty(margin)) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        BitMatrix matrix;
        try {
            // The matrix is requested at the output width and height, so the loop below reads one
            // cell per output pixel.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            LogUtil.e(TAG, "encode failed: " + e.getMessage());
            return null;
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "encode failed: " + e.getMessage());
            return null;
        }

        Bitmap blackSource = null;
        if (bitmap_black != null) {
            // Scaling the pattern to the exact output size keeps getPixel(x, y) in range; false
            // turns filtering off.
            blackSource = Bitmap.createScaledBitmap(bitmap_black, width, height, false);
        }
        // Pixels are stored row-major at index y*width+x. With width 300, pixel (5, 2) is at 605.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = blackSource != null ? blackSource.getPixel(x, y) : color_black;
                } else {
                    pixels[y * width + x] = color_white;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // The percent must lie strictly between 0 and 1; 0, 1 or a null logo leave the code
        // without a logo.
        if (logoBitmap != null && logoPercent > 0 && logoPercent < 1) {
            bitmap = addLogo(bitmap, logoBitmap, logoPercent);
        }
        return bitmap;
    }

    /**
     * 在二维码中间画 logo
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo, float logoPercent) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // Scale that makes the logo span that share of the code's width. A 400 px code at 0.2 with
        // a 100 px logo gives 0.8, so the logo is drawn 80 px wide.
        float scale = srcWidth * logoPercent / logoWidth;
        // A new bitmap is drawn, so src itself is not changed.
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        // Scaling about the center and then drawing the logo centered at its own size leaves the
        // scaled logo centered as well.
        canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
        return result;
    }
}
