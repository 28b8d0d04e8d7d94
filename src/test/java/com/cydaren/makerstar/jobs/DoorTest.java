package com.cydaren.makerstar.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.home.QrCaptureActivity;
import com.cydaren.makerstar.ui.user.PersonalInfoAct;
import com.cydaren.makerstar.ui.v3.FaceManagerActivity;
import com.cydaren.makerstar.util.LockHelper;
import com.cydaren.makerstar.widget.LockListDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening doors: the member's doors in the lock list, a door tried over Bluetooth (the
 * lock stand-in finds none) and then opened over the network, door codes, the face photo.
 */
public class DoorTest extends DoorScanSteps {

    private WifiManager wifi;

    /** A phone with Bluetooth LE, Bluetooth and location on, and the location permission given. */
    @Before
    public void phone() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The Wi-Fi hot spots a scan finds: an ordinary one, and those of the door controllers in
     * reach (their BSSID is the door's deviceWifiMac).
     */
    private void doorsInReach(String... bssids) {
        List<ScanResult> found = new ArrayList<ScanResult>();
        found.add(ShadowScanResult.newInstance("Office-Guest", "0a:11:22:33:44:55", "", -60, 2437));
        for (String b : bssids) {
            found.add(ShadowScanResult.newInstance("DM-" + b.substring(12).replace(":", ""), b, "", -50, 2412));
        }
        shadowOf(wifi).setScanResults(found);
    }

    /** The lock list once it shows (other dialogs, an update or an ad, may show over it). */
    private static LockListDialog lockList() throws Exception {
        final LockListDialog[] list = new LockListDialog[1];
        waitFor("the lock list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof LockListDialog && d.isShowing()) {
                        list[0] = (LockListDialog) d;
                    }
                }
                return list[0] != null;
            }
        });
        return list[0];
    }

    /** Slides the door's slider to its end, as the user unlocks it. */
    private static void slide(LockListDialog list, String door) throws Exception {
        idleFor(20); // the list's next frame lays its rows out
        ListView lv = (ListView) list.findViewById(R.id.lv_lock_list);
        View suv = null;
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i).findViewById(R.id.suv_lock_item);
            if (row.getTag() != null && door.equals(((LockHelper.Lock) row.getTag()).name)) {
                suv = row;
            }
        }
        assertNotNull("no door " + door + " in the list", suv);
        float y = suv.getHeight() / 2f;
        drag(suv, y, y, suv.getWidth(), y);
    }

    /** Waits until the dialog's text view shows the text (an answer has come). */
    private static void waitText(final Dialog d, final int id, final String text) throws Exception {
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) d.findViewById(id)).getText().toString());
            }
        });
    }

    /** Waits until the dialog's view is visible (the doors' scan ends, an answer is shown). */
    private static void waitVisible(final Dialog d, final int id) throws Exception {
        waitFor(d.getContext().getResources().getResourceEntryName(id), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return d.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void aDoorNearbyOpensFromTheHomeTab() throws Exception {
        login();
        final int opened = held("entrance_records", "device_id", "1").size();
        doorsInReach("d4:36:39:10:01:01");
        MainAct main = open(MainAct.class);
        View button = main.findViewById(R.id.btn_open_door);
        idleFor(1100);
        // the button opens on the finger lifted
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, 5, 0));
        LockListDialog list = lockList();
        waitVisible(list, R.id.lv_lock_list);

        slide(list, "漕河泾空间-大门");
        // Bluetooth first: the lock stand-in finds no lock, the code logs the failure and, when its
        // 5 s are up, opens the door over the network
        idleFor(5000);
        waitFor("the door opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return held("entrance_records", "device_id", "1").size() > opened && "开门成功".equals(toast())
                        && !held("door_fail_logs", "blue_mac", "D43639000101A1B2C3").isEmpty();
            }
        });
        JsonObject fail = last(held("door_fail_logs", "blue_mac", "D43639000101A1B2C3"));
        assertEquals("2", fail.get("open_type").getAsString());
        assertEquals("开门超时", fail.get("message").getAsString());
        JsonObject entry = last(held("entrance_records", "device_id", "1"));
        assertEquals("1001", entry.get("member_id").getAsString());
        assertEquals("3", entry.get("open_type").getAsString());
        assertTrue(!list.isShowing());
    }

    @Test
    public void theWidgetOpensTheListAndADoorThatDoesNotAnswerIsLogged() throws Exception {
        login();
        doorsInReach();
        Intent widget = new Intent(app, MainAct.class).putExtra("widget_type", "1");
        Robolectric.buildActivity(MainAct.class, widget).setup();
        final LockListDialog list = lockList();
        waitText(list, R.id.tv_no_doors, "附近没有可开的门");
        // the member's own door code is drawn (the right holds), no reminder
        waitVisible(list, R.id.control);
        waitFor("no reminder", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewById(R.id.remind_permission_tv).getVisibility() == View.GONE;
            }
        });

        doorsInReach("d4:36:39:10:01:01", "d4:36:39:10:01:02");
        tap(list.findViewById(R.id.tv_retry));
        idleFor(1500);
        waitVisible(list, R.id.lv_lock_list);
        idleFor(100);
        // both doors in reach show in full
        ListView doors = (ListView) list.findViewById(R.id.lv_lock_list);
        assertEquals(2, doors.getChildCount());
        assertTrue(doors.getChildAt(1).getBottom() <= doors.getHeight());
        slide(list, "漕河泾空间-3楼");
        idleFor(5000);
        // Bluetooth fails as before; the door's controller does not answer over the network either
        waitFor("the failure logged", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<JsonObject> logs = held("door_fail_logs", "blue_mac", "D43639000102A1B2C3");
                return !logs.isEmpty() && "WIFI开门失败".equals(last(logs).get("message").getAsString());
            }
        });
        assertTrue(list.isShowing());
    }

    @Test
    public void anEndedDoorRightShowsAReminderInsteadOfACode() throws Exception {
        login("13800000005", PWD);
        doorsInReach();
        Robolectric.buildActivity(MainAct.class, new Intent(app, MainAct.class).putExtra("widget_type", "1")).setup();
        final LockListDialog list = lockList();
        waitFor("the door right's answer and the ad", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) list.findViewById(R.id.remind_permission_tv)).length() > 0
                        && list.findViewById(R.id.ad).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("您的门禁权限已于2026-01-31到期，请联系社区管理员",
                ((TextView) list.findViewById(R.id.remind_permission_tv)).getText().toString());
        // and no door code: the ad shows in its place
        assertEquals(View.GONE, list.findViewById(R.id.control).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ad).getVisibility());
    }

    private static String codeTime(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(millis));
    }

    @Test
    public void doorCodesAreAnsweredByTheServer() throws Exception {
        login();
        QrCaptureActivity scanner = open(QrCaptureActivity.class);
        // a door's code made ten minutes ago is refused, and the failure logged
        scan(scanner, qrPicture("ovu03QR-CHJ-0101&" + codeTime(System.currentTimeMillis() - 600000)));
        toastIs("二维码已过期，请刷新后重新扫码");
        waitFor("the failure logged", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !held("door_fail_logs", "message", "二维码已过期，请刷新后重新扫码").isEmpty();
            }
        });
        assertEquals("QR-CHJ-0101", last(held("door_fail_logs", "open_type", "1")).get("open_mac").getAsString());

        // entrance guard 2.0: a keypad door gives a password, a meeting room's door offers the room
        scan(scanner, qrPicture("ovu08G2-CHJ-0104"));
        waitScreen(scanner, ".ui.v3.OpenDoorPasswordActivity");
        Activity password = follow(scanner);
        String given = last(held("door_passwords", "device_id", "6")).get("password").getAsString();
        assertEquals(given, ((TextView) password.findViewById(R.id.password_tv)).getText().toString());

        scan(scanner, qrPicture("ovu08G2-CHJ-0103"));
        waitScreen(scanner, ".ui.mainv4.MeetingList2Act");
        Intent room = shadowOf(scanner).getNextStartedActivity();
        assertEquals("1", room.getStringExtra("id"));
        assertEquals("1", room.getStringExtra("fromType"));
    }

    @Test
    public void aFacePhotoIsUploadedAndSaved() throws Exception {
        login("13800000004", PWD);
        PersonalInfoAct info = open(PersonalInfoAct.class);
        tap(info, R.id.ll_user_face);
        FaceManagerActivity face = follow(info);
        assertEquals(View.VISIBLE, face.findViewById(R.id.default_face_iv).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(face, R.id.select_photo);
        Intent album = shadowOf(face).getNextStartedActivityForResult().intent;
        shadowOf(face).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture(Color.rgb(230, 190, 160))));
        // the crop screen (android-crop) writes the square it cut to the output it was given
        Intent crop = shadowOf(face).getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra("output");
        Files.copy(new File(crop.getData().getPath()).toPath(), new File(out.getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(face).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", out));
        toastIs("人脸登记成功");
        JsonObject m = held("members", "id", "1004").get(0);
        assertEquals(1, m.get("face_status").getAsInt());
        assertTrue(m.get("face_image").getAsString().startsWith("/userfiles/"));
    }
}
