/*
 * Runs the red-packet shake and the door raffle through real screens. The first test sets the
 * stored consent and seen-guide flags and adds an accelerometer before StartAct starts, then
 * follows it to MainAct, feeds one resting and one shaken reading, and compares the red-packet
 * dialog with the member's lucky_draws record. The second gives the scanner a door QR picture and
 * follows the prize dialog's OK to the raffle page.
 */
package com.cydaren.makerstar.jobs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.StartAct;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.cms.WebViewAct2;
import com.cydaren.makerstar.ui.home.QrCaptureActivity;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.widget.PrizeDialog;
import com.cydaren.makerstar.widget.RedPacketDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the server's red-packet flag on (read at the app's start), shaking the phone on
 * the home tab drops a red packet; tapping it draws the prize (LUCKY_DRAW) shown in
 * RedPacketDialog. Opening a door while the raffle runs offers it (PrizeDialog), which leads to
 * the raffle page (WebViewAct2). Native graphics: the scanner reads the door code's pixels.
 */
public class LuckyTest extends PayTestBase {

    @Test
    public void shakingTheHomeTabDrawsARedPacket() throws Exception {
        // A new member, so the lucky_draws lookup finds only the draw this shake makes.
        String mobile = newMember();
        login(mobile, PWD);
        // a returning member: consent given and the guide seen on an earlier start
        AppPreference.I().putBoolean("AGREE_TO_PRIVACY_POLICY", true);
        // commit writes synchronously, so StartAct reads the flag at launch.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_open_app", false).commit();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor must exist before MainAct registers its listener; the readings below reach
        // only listeners already registered.
        shadowOf(sensors).addSensor(accelerometer);

        StartAct start = launch(StartAct.class, new Intent(app, StartAct.class)).get();
        // StartAct asks for permissions first; all of them are granted and reported back with one
        // PERMISSION_GRANTED per requested name, as the arrays must match in length.
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Permissions answered, StartAct moves on to MainAct.
        assertEquals(".ui.MainAct", waitForScreen(start));
        // The server's red-packet flag has been stored in the new_year_data preferences.
        assertTrue(app.getSharedPreferences("new_year_data", Context.MODE_PRIVATE).getBoolean("new_year_shake", false));
        MainAct main = follow(start);

        // the phone still, then shaken
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build());
        // Real time passes between the two readings, so they do not arrive as one instant.
        Thread.sleep(80);
        // At rest the reading's size is 9.8; shaken it is about 46.4, the square root of 625 + 625
        // + 900.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{25f, -25f, 30f}).build());
        // Runs queued work for 1.1 seconds so the red packet can appear before it is tapped.
        idleFor(1100);
        tap(main, R.id.clickImage);
        waitFor("the red packet", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialog() instanceof RedPacketDialog;
            }
        });
        Dialog packet = shownDialog();
        JSONObject drawn = null;
        JSONArray draws = records("lucky_draws");
        String id = member(mobile).getString("id");
        // Keeps the last draw for this member; if none is found, drawn stays null and the name
        // check below throws.
        for (int i = 0; i < draws.length(); i++) {
            if (id.equals(draws.getJSONObject(i).getString("member_id"))) {
                drawn = draws.getJSONObject(i);
            }
        }
        // The dialog shows the won text from resources and the drawn prize's name.
        assertEquals(main.getString(R.string.dlg_red_packet_won), text(packet, R.id.red_packet_result_tv));
        assertEquals(drawn.getString("name"), text(packet, R.id.red_packet_name_tv));
    }

    @Test
    public void openingADoorOffersTheRaffle() throws Exception {
        login();
        QrCaptureActivity scanner = open(QrCaptureActivity.class);
        // the code on a door's screen: its QR MAC and when the code was made
        String code = "ovu03QR-CHJ-0101&" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // DoorScanSteps turns the code into a picture and feeds it to the scanner.
        DoorScanSteps.scan(scanner, DoorScanSteps.qrPicture(code));
        waitFor("the raffle offered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownDialog() instanceof PrizeDialog;
            }
        });
        // Accepting the offer opens the raffle page from the scanner.
        tap(shownDialog().findViewById(R.id.dialog_ok_tv));
        WebViewAct2 raffle = follow(scanner);
        WebView page = (WebView) raffle.findViewById(R.id.wv_h5);
        // The page URL is the configured base, the raffle path and the logged-in user's token.
        assertEquals(Config.REQ_URL_REQ + "/raffle/index?token=" + AppPreference.I().getUser().getToken(),
                shadowOf(page).getLastLoadedUrl());
        // The served page must carry the raffle's own text.
        assertTrue(page(shadowOf(page).getLastLoadedUrl(), null).contains("开门抽大奖"));
    }

    /**
     * Reads a TextView's text from a dialog by id.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
