package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cydaren.makerstar.AppTest;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.home.QrCaptureActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the door and scanning tests share: pictures handed in as the gallery would,
 * the scanner's album button and camera, the toast's text, what the server holds. Native
 * graphics, so the scanner reads real pixels.
 */

public abstract class DoorScanSteps extends AppTest {

    private static Uri save(Bitmap b) throws Exception {
        File f = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f);
    }

    /**
     * A QR code holding text, size pixels square, black on white. zxing cannot find some
     * perfectly drawn codes (a mask pattern that looks like a finder pattern), so the first mask
     * it reads back is drawn, as a printed code is one its maker checked.
     */
    static int[] qrPixels(String text, int size) throws Exception {
        for (int mask = 0; mask < 8; mask++) {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.QR_MASK_PATTERN, mask);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] px = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    px[y * size + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Map<DecodeHintType, Object> read = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            read.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            read.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            try {
                new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(size, size, px))), read);
            } catch (NotFoundException e) {
                continue;
            }
            return px;
        }
        throw new AssertionError("no readable code for " + text);
    }

    /** A picture of a QR code holding text, as a gallery hands it over. */
    static Uri qrPicture(String text) throws Exception {
        return save(Bitmap.createBitmap(qrPixels(text, 300), 300, 300, Bitmap.Config.ARGB_8888));
    }

    /** A plain picture of one colour (no code in it). */
    static Uri picture(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return save(b);
    }

    /** Picks the picture in the scanner's album button, as the user does. */
    static void scan(QrCaptureActivity scanner, Uri picture) throws Exception {
        tap(scanner, R.id.btn_album);
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        settle();
    }

    /**
     * Holds the code before the scanner's camera: the screen's surface is made (the preview
     * starts), then the camera hands on a preview frame of its size, NV21: the code in the middle
     * of the luminance (Y) plane, no colour.
     */
    static QrCaptureActivity scan(QrCaptureActivity scanner, String code) throws Exception {
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        if (!shadowOf(camera).isPreviewing()) {
            ShadowSurfaceView.FakeSurfaceHolder holder =
                    shadowOf((SurfaceView) scanner.findViewById(R.id.sv_preview)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback c : holder.getCallbacks()) {
                c.surfaceCreated(holder);
            }
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height, side = 300;
        int[] px = qrPixels(code, side);
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, w * h, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                frame[(y + (h - side) / 2) * w + x + (w - side) / 2] = (byte) px[y * side + x];
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        settle();
        return scanner;
    }

    static void toastIs(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    /** Waits until from has started the screen (as nextScreen names it). */
    static void waitScreen(final Activity from, final String screen) throws Exception {
        waitFor(screen, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.equals(nextScreen(from));
            }
        });
    }

    /** The records of a kind the server holds whose field has the value. */
    static List<JsonObject> held(String kind, String field, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : JsonParser.parseString(Backend.records(kind)).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) {
                out.add(o);
            }
        }
        return out;
    }

    static JsonObject last(List<JsonObject> list) {
        assertTrue("nothing held", !list.isEmpty());
        return list.get(list.size() - 1);
    }
}
