package com.cydaren.makerstar.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.home.QrCaptureActivity;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.widget.LimitedDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a code: the scanner reads the code its camera sees (or a picked picture) and
 * hands it to QrHelper, which opens the screen, or asks the server, that the kind of code calls for.
 */
public class ScanTest extends DoorScanSteps {

    /** The phone has a back camera whose picture is turned a quarter from the screen's. */
    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void theHomeTabsScannerOpensADoorOnce() throws Exception {
        login();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        final int opened = held("entrance_records", "device_id", "1").size();
        MainAct main = open(MainAct.class);
        tap(main, R.id.btn_scan);
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        QrCaptureActivity scanner = follow(main);
        // the code a door's screen shows: its QR MAC and when the code was made
        String made = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        scan(scanner, "ovu03QR-CHJ-0101&" + made);
        waitFor("the door opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return held("entrance_records", "device_id", "1").size() == opened + 1;
            }
        });
        toastIs("开门成功");
        // back on the home tab the scan's result does not open the door again
        scanner.finish();
        shadowOf(main).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        settle();
        assertEquals(opened + 1, held("entrance_records", "device_id", "1").size());
    }

    @Test
    public void theWidgetsScanButtonSignsACloudDesktopIn() throws Exception {
        login();
        MainAct main = Robolectric.buildActivity(MainAct.class,
                new Intent(app, MainAct.class).putExtra("widget_type", "0")).setup().get();
        settle();
        assertEquals(".ui.home.QrCaptureActivity", nextScreen(main));
        QrCaptureActivity scanner = follow(main);
        scan(scanner, "ovu20cloud-desk-7f3a9c21");
        toastIs("登录成功");
        JsonObject desk = held("cloud_desk_logins", "id", "1").get(0);
        assertEquals("1", desk.get("status").getAsString());
        assertEquals("1001", desk.get("member_id").getAsString());
    }

    @Test
    public void eachKindOfCodeGoesWhereItSays() throws Exception {
        login();
        // each code is held before a scanner just opened: after a code it reads no more frames
        // an app jump link opens its screen (1: an event)
        QrCaptureActivity scanner = scan(open(QrCaptureActivity.class),
                "https://m.workspace.example/share?ovu_makerstar_jump_id=4&ovu_makerstar_jump_type=1");
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(EventDetailAct.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("id"));
        // any other link opens in the web view
        scanner = scan(open(QrCaptureActivity.class), "https://news.example.org/policy/2027-subsidy");
        next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(WebViewAct.class.getName(), next.getComponent().getClassName());
        assertEquals("https://news.example.org/policy/2027-subsidy", next.getStringExtra("url"));
        // plain text is shown as it is
        Activity result = follow(scan(open(QrCaptureActivity.class), "会议室WiFi密码：makerstar2027"));
        assertEquals("会议室WiFi密码：makerstar2027", ((TextView) result.findViewById(R.id.tv_qr_result)).getText().toString());
        // app codes of no known kind
        scan(open(QrCaptureActivity.class), "ovuAB1234");
        assertEquals("请确认二维码是否正确", toast());
        ShadowToast.reset();
        scan(open(QrCaptureActivity.class), "ovu1");
        assertEquals("请确认二维码是否正确", toast());
        // a cloud desktop code already used, or unknown, is refused
        scan(open(QrCaptureActivity.class), "ovu20cloud-desk-5b8e0d44");
        toastIs("二维码已使用，请刷新后重试");
        scan(open(QrCaptureActivity.class), "ovu20cloud-desk-00000000");
        toastIs("二维码已失效，请刷新后重试");
        // without a camera the scanner says so; a picked picture without a code is told apart
        ShadowCamera.clearCameraInfo();
        scanner = open(QrCaptureActivity.class);
        assertEquals("未检测到相机，请从相册选择二维码图片", ((TextView) scanner.findViewById(R.id.tv_qr_hint)).getText().toString());
        scan(scanner, picture(Color.WHITE));
        assertEquals("未识别到二维码", toast());
    }

    /** The check-in code a member's EventCodeAct shows: ovu04, event id, the member's token, device id. */
    private String checkInCode(String mobile, String event) throws Exception {
        login(mobile, PWD);
        return "ovu04" + event + "&" + AppPreference.I().getUser().getToken() + "&" + RequestParamsUtil.getImei(app);
    }

    @Test
    public void theOrganiserChecksAnAttendeeInOnce() throws Exception {
        String attendee = checkInCode("13800000005", "4");
        String notSignedUp = checkInCode("13800000002", "4");
        // 李娜 manages the event's location
        QrCaptureActivity scanner = open(QrCaptureActivity.class);
        scan(scanner, attendee);
        waitFor("the check-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialog() instanceof LimitedDialog;
            }
        });
        Dialog signed = shownDialog();
        assertEquals("昵称：陈静", ((TextView) signed.findViewById(R.id.dialog_content_tv)).getText().toString());
        JsonObject event = held("events", "id", "4").get(0);
        assertTrue(event.get("checkin_member_ids").toString().contains("\"1005\""));
        // OK: the scanner opens again for the next attendee
        tap(signed.findViewById(R.id.dialog_ok_tv));
        assertTrue(scanner.isFinishing());
        scanner = follow(scanner);

        scan(scanner, attendee);
        toastIs("该用户已签到");
        scanner = follow(scanner);
        scan(scanner, notSignedUp);
        toastIs("该用户未报名此活动");
    }
}
