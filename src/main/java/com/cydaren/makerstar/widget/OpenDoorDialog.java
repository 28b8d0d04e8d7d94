/*
 * Preselects one of two radio buttons from the stored door type. Only on OK does it write the
 * checked choice back to the default shared preferences; both OK and cancel close the dialog.
 */
package com.cydaren.makerstar.widget;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.util.LockHelper;

/**
 * Door-card setting: opens doors by Bluetooth or by WiFi. OK stores the choice under
 * LockHelper.PRE_DOOR_TYPE, where LockHelper.setOpenDoorType reads it (Bluetooth when unset).
 */
public class OpenDoorDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private RadioGroup door_type_rg;

    public OpenDoorDialog(Context context) {
        super(context, R.style.MakerDialog);
        this.mContext = context;
        setContentView(R.layout.dialog_open_door);
        door_type_rg = (RadioGroup) findViewById(R.id.door_type_rg);
        // Any stored value other than OPEN_TYPE_WIFI, including no value at all, checks the
        // Bluetooth button.
        int type = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(LockHelper.PRE_DOOR_TYPE, LockHelper.OPEN_TYPE_BLE);
        door_type_rg.check(type == LockHelper.OPEN_TYPE_WIFI ? R.id.door_wifi_rb : R.id.door_ble_rb);
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(this);
        findViewById(R.id.dialog_ok_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_ok_tv) {
            // Any checked id other than the WiFi button, including no check (-1), saves
            // OPEN_TYPE_BLE.
            int type = door_type_rg.getCheckedRadioButtonId() == R.id.door_wifi_rb
                    ? LockHelper.OPEN_TYPE_WIFI : LockHelper.OPEN_TYPE_BLE;
            // apply writes in the background, so the dialog closes without waiting for the disk.
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putInt(LockHelper.PRE_DOOR_TYPE, type).apply();
        }
        dismiss();
    }
}
