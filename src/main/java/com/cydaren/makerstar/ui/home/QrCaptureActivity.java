/*
 * Scans a code from the back camera or from a gallery picture and passes the decoded text on.
 * onResume opens the camera and registers a one-shot frame callback. The preview starts only when
 * both the camera and the SurfaceView's surface exist, so whichever of onResume and surfaceCreated
 * comes second starts it; onPause stops and releases the camera. Each frame is decoded from its
 * luminance plane and the callback re-arms itself until text is found, while onActivityResult
 * decodes a picked picture through the Bitmap overload. Both paths end in onDecoded, which stores
 * the text in Comm.result and in the result intent before routing it.
 */
package com.cydaren.makerstar.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.imagechooser.Util;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.QrHelper;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.WidgetHelper;
import com.cydaren.makerstar.zxing.Comm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 扫一扫. The back camera's preview is shown on the SurfaceView and each preview frame is read
 * until one holds a code; a code can also be read from a picture picked in the gallery. The decoded
 * text goes to Comm.result and into the result intent (Comm.EXTRA_RESULT); app codes (links,
 * "ovu..." codes) are then handled by QrHelper with this screen as the context, any other text is
 * shown in QrResultAct. Extra Comm.EXTRA_TYPE: "event" for an event sign-in, "type" when QrHelper
 * opens the scanner again after a sign-in.
 */
public class QrCaptureActivity extends BaseA implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /** 读图时长边不超过的像素数 */
    private static final int MAX_SIDE = 1024;

    @ViewInject(id = R.id.sv_preview)
    private SurfaceView sv_preview;
    @ViewInject(id = R.id.tv_qr_hint)
    private TextView tv_qr_hint;
    @ViewInject(id = R.id.btn_album)
    private Button btn_album;

    /** 后置相机，没有或打不开时为 null */
    private Camera camera;
    /** 预览用的 Surface 是否已建好 */
    private boolean hasSurface;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_qr_capture);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // The type extra only changes the title here; an absent or other value gives the plain
        // scan title.
        String type = getIntent().getStringExtra(Comm.EXTRA_TYPE);
        initTextTitle(TextUtils.equals("event", type) ? "活动签到" : "扫一扫");
        // With this callback registered, surfaceCreated can start the preview when the camera
        // opened before the surface existed.
        sv_preview.getHolder().addCallback(this);
    }

    @Override
    protected void initEvent() {
        btn_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is skipped when AppUtil.isFastClick() reports a rapid repeat tap, so a
                // double tap does not open the gallery twice.
                if (!AppUtil.isFastClick()) {
                    WidgetHelper.getImageFromGallery(QrCaptureActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause sets camera to null, so each resume opens the camera again; it stays null when
        // there is no back camera or opening fails, and the hint then points the user to the
        // gallery.
        openCamera();
        tv_qr_hint.setText(camera == null ? "未检测到相机，请从相册选择二维码图片" : "将二维码放入框内，即可自动扫描");
        // If the surface is not ready yet, surfaceCreated starts the preview once it is.
        if (camera != null && hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // Stopping before release frees the camera while this screen is hidden, and setting
            // the field to null keeps surfaceCreated from using a released camera.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    /**
     * 打开后置相机，预览按屏幕方向转正、连续对焦，并等下一帧
     */
    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Only the first back-facing camera is used; if there is none, the loop ends and camera
        // stays null.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_BACK) {
                continue;
            }
            try {
                camera = Camera.open(i);
            } catch (RuntimeException e) {
                // 没有相机权限，或相机正被别的应用占用
                LogUtil.e(TAG, "camera not opened: " + e.getMessage());
                // Returning here leaves camera null, so the rest of the screen behaves as if there
                // were no camera.
                return;
            }
            // getRotation gives 0 to 3 quarter turns, so this is the display rotation in degrees.
            // Example: a sensor orientation of 90 with the device upright (0) gives (90 - 0 + 360)
            // % 360 = 90; at rotation 1 (90 degrees) it gives 0. Adding 360 keeps the result
            // non-negative.
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it; otherwise the default focus
            // mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // The callback is registered before the preview starts, so the first frame after
            // startPreview reaches onPreviewFrame.
            camera.setOneShotPreviewCallback(this);
            return;
        }
    }

    private void startPreview() {
        try {
            // If setPreviewDisplay throws IOException, the preview is not started and only a log
            // line records it.
            camera.setPreviewDisplay(sv_preview.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            LogUtil.e(TAG, "preview not started: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Recorded so that onResume can start the preview when the camera opens after the surface.
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not touched here; onPause releases it.
        hasSurface = false;
    }

    /**
     * 预览帧（NV21，前 width*height 个字节是亮度）里找码；没有就等下一帧，找到后不再读帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read for each frame so the luminance source matches the buffer
        // layout. Example: a 1280 x 720 preview uses the first 921,600 bytes as luminance, and the
        // crop covers the whole frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
        if (TextUtils.isEmpty(text)) {
            // A one-shot callback fires only once, so registering it again is what keeps frames
            // coming while no code is found.
            camera.setOneShotPreviewCallback(this);
        } else {
            // No callback is registered on this branch, so scanning stops until the next onResume
            // opens the camera again.
            onDecoded(text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and intents without a Uri are ignored without a
        // message.
        if (requestCode != Constant.PHOTO_SELECT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = new Util(this).getPathBitmap(data.getData(), MAX_SIDE, MAX_SIDE);
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "image not found: " + e.getMessage());
        }
        // A missing file or a null bitmap leads to the same "not recognized" toast as a picture
        // that cannot be decoded.
        String text = bitmap == null ? null : decode(bitmap);
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(this, "未识别到二维码");
            return;
        }
        onDecoded(text);
    }

    /**
     * 用 zxing 从整张图片里找码，找不到时为 null
     */
    private String decode(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One ARGB int per pixel; at the 1024 x 1024 limit that is 1,048,576 ints, about 4 MB.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return decode(new RGBLuminanceSource(w, h, pixels));
    }

    /**
     * 用 zxing 在整幅画面里找码，找不到时为 null
     */
    private String decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time per image in favour of accuracy, and CHARACTER_SET makes
        // byte-mode content decode as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // HybridBinarizer turns luminance into black and white, and with no format hint
            // MultiFormatReader tries every format it supports.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (NotFoundException e) {
            // NotFoundException means no code was found; it becomes null so callers can test the
            // result with TextUtils.isEmpty.
            return null;
        }
    }

    private void onDecoded(String text) {
        LogUtil.i(TAG, "二维码：" + text);
        Comm.result = text;
        Intent data = new Intent();
        data.putExtra(Comm.EXTRA_RESULT, text);
        // The result is set before branching so it is in place whichever handler runs next.
        setResult(RESULT_OK, data);
        // Links and text starting with "ovu" go to QrHelper with this activity as context; any
        // other text is shown as plain content.
        if (ViewHelper.isLink(text) || text.startsWith("ovu")) {
            QrHelper.handleBusiness(this);
        } else {
            // 不是本应用的码，只显示内容
            startActivity(QrResultAct.class);
        }
    }
}
