/*
 * Lists the door locks the user may open and opens them over Bluetooth LE, falling back to a
 * server request tied to the lock's WiFi MAC. showLockListDialog loads the permitted locks into
 * cacheList, shows LockListDialog and posts message 5, which starts a BLE scan through the bound
 * BleService or a WiFi scan. Scan results are matched against cacheList into authDeviceList, the
 * same list the dialog displays. Swiping a row calls unlock, which starts a BLE open plus a
 * 5-second timeout that switches to WiFi. Every outcome comes back as a message on mHandler. The
 * host must forward onPause, onResume and onDestroy, because onDestroy unbinds, unregisters and
 * nulls the handler.
 */
package com.cydaren.makerstar.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import cn.com.reformer.rfBleService.BleDevContext;
import cn.com.reformer.rfBleService.BleService;
import cn.com.reformer.rfBleService.OnCompletedListener;
import cn.com.reformer.rfBleService.OnPasswordWriteListener;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.LockListDialog;
import com.cydaren.makerstar.widget.SlideUnlockView;
import com.sxd.utils.sharedpfrs.SharedPfrsUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LockHelper {

    private static final String AP_PREFIX = "ESP";
    /**
     * Prefix a WiFi scan result's SSID must start with, checked case-sensitively with startsWith,
     * for the access point to count as a lock.
     */
    private static final String AP_PREFIX2 = "DM";
    /**
     * Key string passed with the lock MAC on every rfBleKey.openDoor call.
     */
    private static final String VK = "YOUR_BLE_DOOR_KEY";
    // 5s后蓝牙没有打开门的话改用wifi打开
    private static final int BLE_OPEN_TIME_OUT = 5 * 1000;
    /**
     * The "what" code of the delayed BLE timeout message; its obj is the Lock, so hasMessages and
     * removeMessages with that Lock act on one door's timeout only.
     */
    private static final int TIME_OUT_MSG_CODE = 3;
    /**
     * Values stored under PRE_DOOR_TYPE; setOpenDoorType treats any value other than
     * OPEN_TYPE_WIFI as Bluetooth.
     */
    public static final int OPEN_TYPE_WIFI = 1;
    public static final int OPEN_TYPE_BLE = 2;
    public static final String PRE_DOOR_TYPE = "open_door_type";
    /**
     * Created with a null listener; onPause and onDestroy dismiss it.
     */
    public ConfirmDialog dialog;
    private BaseA mActivity;
    private BleService mService;
    private BleService.RfBleKey rfBleKey;
    private WifiManager mWifiManager;
    /**
     * Every lock the user may open, either passed to showLockListDialog or fetched by
     * getAllDevice; scan results are only ever matched against this list.
     */
    private List<Lock> cacheList;
    private boolean isBleSupported;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Shared by BLE and WiFi scans; each scan clears it before refilling, so it holds only the
     * latest scan of either kind.
     */
    private List<Lock> scanDeviceList;
    /**
     * Locks present both in cacheList and in the latest scan. This same instance is given to
     * LockListDialog, so clearing or adding here changes the rows shown once message 6 refreshes
     * the list.
     */
    private List<Lock> authDeviceList;
    private LockListDialog lockListDialog;
    /**
     * Upper-case BLE MAC to true once that lock's BLE attempt has timed out and WiFi took over, so
     * a late BLE callback for it is dropped. Created in showLockListDialog and never cleared.
     */
    private Map<String, Boolean> timeOutMap;
    /**
     * BLE MAC to the Lock of a pending BLE open, so a result message can find the Lock used as the
     * timeout message's token; cleared on each showLockListDialog.
     */
    private Map<String, Lock> lockMap;
    /**
     * Bound to the Looper of the thread that builds the helper. Codes: 1 open result (obj MAC,
     * arg1 status), 2 password write, 3 BLE timeout, 4 rescan, 5 scan and open, 6 refresh list,
     * 100 rebuild the QR code.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 开门结果
                    String ble_mac = String.valueOf(msg.obj);
                    // For a MAC with no pending BLE open, msgLock is null, and the Handler then
                    // matches timeout messages of every lock in the hasMessages and removeMessages
                    // calls below.
                    Lock msgLock = lockMap.get(ble_mac);
                    // Status 0 is BLE success: report it to the server, close the dialog and
                    // cancel this lock's timeout so the WiFi fallback does not also fire.
                    if (msg.arg1 == 0) {
                        ToastUtil.show(mActivity, R.string.makerstar_main_open_door_success);
                        uploadBleUnlock(ble_mac);
                        if (lockListDialog != null) {
                            lockListDialog.dismiss();
                        }
                        LogUtil.i("LockHelper", "ble开门成功");
                        mActivity.statistics("13", "");
                        mActivity.getIsOpenRaffle();
                        mHandler.removeMessages(TIME_OUT_MSG_CODE, msgLock);
                    } else if (1 == msg.arg1) {
                        // BLE error while the timeout is still pending: only the server log is
                        // written and the break skips the opening reset below, leaving the timeout
                        // to retry over WiFi and post its own result.
                        if (mHandler.hasMessages(TIME_OUT_MSG_CODE, msgLock)) {
                            saveFailLog(mActivity, "", ble_mac, "2", msg.arg1 + "", "开门密码错误", "");
                            break;
                        } else {
                            ToastUtil.show(mActivity, R.string.makerstar_main_open_door_pass_error);
                        }
                    } else if (2 == msg.arg1) {
                        if (mHandler.hasMessages(TIME_OUT_MSG_CODE, msgLock)) {
                            saveFailLog(mActivity, "", ble_mac, "2", msg.arg1 + "", "蓝牙异常断开", "");
                            break;
                        } else {
                            ToastUtil.show(mActivity, R.string.makerstar_main_open_door_ble_break);
                        }
                    } else if (3 == msg.arg1) {
                        if (mHandler.hasMessages(TIME_OUT_MSG_CODE, msgLock)) {
                            saveFailLog(mActivity, "", ble_mac, "2", msg.arg1 + "", "开门超时", "");
                            break;
                        } else {
                            ToastUtil.show(mActivity, R.string.makerstar_main_open_door_timeout);
                        }
                    } else if (10 == msg.arg1) {
                        // wifi开门成功
                        ToastUtil.show(mActivity, R.string.makerstar_main_open_door_success);
                        if (lockListDialog != null) {
                            lockListDialog.dismiss();
                        }
                        mActivity.statistics("13", "");
                        mActivity.getIsOpenRaffle();
                        LogUtil.i("LockHelper", "wifi开门成功");
                    }
                    // Clears the spinner flag on every listed lock with this MAC, including
                    // duplicates, then asks for a redraw through message 6.
                    for (Lock l : authDeviceList) {
                        if (TextUtils.equals(ble_mac, l.ble_mac)) {
                            l.opening = false;
                        }
                    }
                    mHandler.sendEmptyMessage(6);
                    break;
                case 2:
                    // 蓝牙修改密码结果，不做处理
                    break;
                // No BLE result within BLE_OPEN_TIME_OUT. The flag is set so a BLE callback
                // arriving after this point is ignored by OnCompleted rather than producing a
                // second result.
                case TIME_OUT_MSG_CODE:
                    // 蓝牙打开门超时，wifi开门
                    Lock lock = (Lock) msg.obj;
                    openDoorByWifi(lock);
                    timeOutMap.put(lock.ble_mac, true);
                    break;
                // Posted 1.5 s after a retry, once the dialog has switched to its scanning state.
                case 4:
                    reScan();
                    break;
                // Posted when the dialog is shown and whenever the BLE service reports a new
                // device, so each discovery reruns the whole scan-and-match flow.
                case 5:
                    lockListDialog.scanDevice();
                    openDoor();
                    break;
                case 6:
                    lockListDialog.notifyDataSetChanged();
                    break;
                // QR validity period ran out; rebuilds the code from the cached door_data response
                // instead of asking the server again.
                case 100:
                    LogUtil.e("LockHelper", "data========");
                    String data = SharedPfrsUtil.getString(mActivity, "door_data", "door_kay");
                    if (StringUtil.isNotEmpty(data)) {
                        fillData(JSONUtil.toJsonObject(data));
                    }
                    break;
            }

        }
    };

    /**
     * Registers wifiReceiver on act, so onDestroy must run to unregister it. BLE support comes
     * from the LE system feature, and getDefaultAdapter returns null on a device without
     * Bluetooth.
     */
    public LockHelper(final BaseA act) {
        this.mActivity = act;
        this.dialog = new ConfirmDialog(mActivity, null);
        this.isBleSupported = act.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        scanDeviceList = new ArrayList<>();
        authDeviceList = new ArrayList<>();
        cacheList = new ArrayList<>();
        mWifiManager = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        act.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // BLE is tried only when LE is supported, the service key is bound and the adapter is on;
        // every other case, and a nonzero openDoor return (request not started), goes straight to
        // WiFi.
        lockListDialog = new LockListDialog(mActivity, authDeviceList, new PrepareUnlockListener() {
            @Override
            public void unlock(final Lock lock) {
                if (isBleSupported && rfBleKey != null) {
                    if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                        openDoorByWifi(lock);
                    } else {
                        // stringToBytes yields null unless ble_mac has exactly 18 characters.
                        int err = rfBleKey.openDoor(stringToBytes(lock.ble_mac), 5, VK);
                        if (err == 0) {
                            LogUtil.i("LockHelper", "执行蓝牙开门");
                            // The timeout carries the Lock itself; the false flag lets BLE
                            // callbacks through until the timeout fires.
                            Message msg = mHandler.obtainMessage(TIME_OUT_MSG_CODE);
                            msg.obj = lock;
                            mHandler.sendMessageDelayed(msg, BLE_OPEN_TIME_OUT);
                            timeOutMap.put(lock.ble_mac, false);
                            lockMap.put(lock.ble_mac, lock);
                        } else {
                            openDoorByWifi(lock);
                        }

                    }
                } else {
                    openDoorByWifi(lock);
                }
            }

            @Override
            public void retry() {
                lockListDialog.scanDevice();
                Message msg = mHandler.obtainMessage(4);
                mHandler.sendMessageDelayed(msg, 1500);
            }
        });
        // Drops any queued scan-and-open request so it does not restart scanning for a dismissed
        // dialog; a device discovered later can still post a new one.
        lockListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mHandler != null) {
                    mHandler.removeMessages(5);
                }
            }
        });
    }

    /**
     * On each scan-results broadcast, rebuilds scanDeviceList from the access points whose SSID
     * has the lock prefix, using SSID as name and BSSID as wifi_mac. With no results it returns
     * after clearing, leaving the dialog untouched. Matching runs only while the dialog is
     * showing.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                scanDeviceList.clear();
                List<ScanResult> scanResults = mWifiManager.getScanResults();
                if (scanResults == null || scanResults.isEmpty()) {
                    return;
                }
                for (ScanResult sr : scanResults) {
                    if (sr.SSID != null && sr.SSID.startsWith(AP_PREFIX2)) {
                        Lock lock = new Lock();
                        lock.name = sr.SSID;
                        lock.wifi_mac = sr.BSSID;
                        scanDeviceList.add(lock);
                    }
                }
                LogUtil.i("LockHelper", "wifi热点扫描结束" + scanDeviceList.size());
                if (lockListDialog != null && lockListDialog.isShowing()) {
                    getCanOpenDoorList(scanDeviceList, "2");
                } else {
                    LogUtil.w("LockHelper", "lock list dialog is not show");
                }
            }
        }
    };

    /**
     * Lock does not override equals, so this is an identity check: true when no element of
     * authDeviceList is this very object.
     */
    private boolean isNewBleDev(Lock lock) {
        boolean flag = true;
        for (int i = 0; i < authDeviceList.size(); i++) {
            Lock loc = authDeviceList.get(i);
            if (loc.equals(lock)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Reads the saved type (default Bluetooth) from default SharedPreferences. WiFi unbinds and
     * resets the BLE key. Bluetooth rebinds, unbinding first only when the host is MainAct.
     * isMyServiceRunning only says a BleService is running somewhere, not that this helper holds
     * the binding.
     */
    public void setOpenDoorType() {
        int type = OPEN_TYPE_BLE;
        type = PreferenceManager.getDefaultSharedPreferences(mActivity).getInt(PRE_DOOR_TYPE, OPEN_TYPE_BLE);
        LogUtil.w("LockHelper", "open door type changed:" + type);
        if (type == OPEN_TYPE_WIFI) {
            if (isMyServiceRunning(BleService.class)) {
                mActivity.unbindService(mServiceConnection);
            }
            if (rfBleKey != null) {
                rfBleKey.resetBluetoothState();
            }
        } else {
            if (isMyServiceRunning(BleService.class) && mActivity instanceof MainAct) {
                mActivity.unbindService(mServiceConnection);
            }
            Intent bindIntent = new Intent(mActivity.getApplicationContext(), BleService.class);
            mActivity.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Three paths. If LE is supported and the adapter is off, the user is asked to turn Bluetooth
     * on. If it is on, a BLE scan starts. Without LE support, BLE is torn down and a WiFi scan
     * starts. Every path leaves the dialog either scanning or showing no device.
     */
    public void reScan() {
        if (isBleSupported) {
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                ConfirmDialog dialog = new ConfirmDialog(mActivity, new ConfirmDialog.OnConfirmEvent() {

                    @Override
                    public void onConfirm() {
                        mHandler.sendEmptyMessage(6);
                        lockListDialog.scanDevice();
                        Intent bindIntent = new Intent(mActivity.getApplicationContext(), BleService.class);
                        mActivity.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                        // The adapter is told to enable only if disable reports that it accepted
                        // the request.
                        if (mBluetoothAdapter.disable()) {
                            mBluetoothAdapter.enable();
                        }
                        authDeviceList.clear();
                        // The binding just requested connects asynchronously; with no key yet, the
                        // device list is read after a 3 s sleep, back on the UI thread because it
                        // touches the dialog. If the key is still null then, getBLEDeviceList only
                        // logs.
                        if (rfBleKey == null) {
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            getBLEDeviceList();
                                        }
                                    });
                                }
                            }.start();
                        } else {
                            getBLEDeviceList();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (rfBleKey != null) {
                            rfBleKey.resetBluetoothState();
                        }
                        if (isMyServiceRunning(BleService.class) && mActivity instanceof MainAct) {
                            mActivity.unbindService(mServiceConnection);
                        }
                        if (mBluetoothAdapter.isEnabled()) {
                            mBluetoothAdapter.disable();
                        }
                        mHandler.sendEmptyMessage(6);
                        lockListDialog.scanDevice();
                        if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
                            mWifiManager.startScan();
                        } else {
                            ToastUtil.show(mActivity, "请打开wifi或蓝牙开门");
                            lockListDialog.noDeviceFound();
                        }
                    }
                });
                dialog.show();
                dialog.setContentText(mActivity.getResources().getString(R.string.makerstar_main_open_door_ble_open));
            } else {
                lockListDialog.scanDevice();
                Intent bindIntent = new Intent(mActivity.getApplicationContext(), BleService.class);
                mActivity.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                authDeviceList.clear();
                if (rfBleKey == null) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    getBLEDeviceList();
                                }
                            });
                        }
                    }.start();
                } else {
                    getBLEDeviceList();
                }
            }
        } else {
            // Without LE support, only a WiFi scan can find locks.
            if (rfBleKey != null) {
                rfBleKey.resetBluetoothState();
            }
            if (isMyServiceRunning(BleService.class) && mActivity instanceof MainAct) {
                mActivity.unbindService(mServiceConnection);
            }

            // 没有蓝牙的设备上适配器为null
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.disable();
            }
            lockListDialog.scanDevice();
            if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
                mWifiManager.startScan();
            } else {
                lockListDialog.noDeviceFound();
            }
        }
    }

    public boolean isShowingLockListDialog() {
        return lockListDialog.isShowing();
    }

    /**
     * Must run before any unlock, because it creates timeOutMap and lockMap. An empty or null list
     * triggers an asynchronous getAllDevice, so a scan finishing before that reply still matches
     * against the old cacheList. The QR code is drawn first from the cached response, then
     * refreshed by parseData. Message 5 starts scanning once the current UI work has returned.
     */
    public void showLockListDialog(List<Lock> list) {
        if (null != list && !list.isEmpty()) {
            cacheList.clear();
            cacheList.addAll(list);
        } else {
            getAllDevice();
        }
        if (timeOutMap == null) {
            timeOutMap = new HashMap<>();
        }
        if (lockMap == null) {
            lockMap = new HashMap<>();
        } else {
            lockMap.clear();
        }
        lockListDialog.show();
        lockListDialog.scanDevice();
        String data = SharedPfrsUtil.getString(mActivity, "door_data", "door_kay");
        if (StringUtil.isNotEmpty(data)) {
            fillData(JSONUtil.toJsonObject(data));
        }
        getRecommend();
        getRemindPermission();
        parseData();
        mHandler.sendEmptyMessage(5);
    }

    /**
     * Starts the scan. A BLE scan whose match comes up empty falls through parseResult to a WiFi
     * scan, and the WiFi scan ends the chain either way.
     */
    private void openDoor() {
        if (isBleSupported) {
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                mHandler.sendEmptyMessage(6);
                lockListDialog.scanDevice();
                Intent bindIntent = new Intent(mActivity.getApplicationContext(), BleService.class);
                mActivity.bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                authDeviceList.clear();
                if (rfBleKey == null) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    getBLEDeviceList();
                                }
                            });
                        }
                    }.start();
                } else {
                    getBLEDeviceList();
                }
            } else {
                // LE supported but adapter unavailable or off: release BLE and scan for lock
                // access points instead.
                if (rfBleKey != null) {
                    rfBleKey.resetBluetoothState();
                }
                if (isMyServiceRunning(BleService.class) && mActivity instanceof MainAct) {
                    mActivity.unbindService(mServiceConnection);
                }

                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                }
                mHandler.sendEmptyMessage(6);
                lockListDialog.scanDevice();
                if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
                    mWifiManager.startScan();
                } else {
                    ToastUtil.show(mActivity, "请打开wifi或蓝牙开门");
                    lockListDialog.noDeviceFound();
                }
            }
        } else if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
            mHandler.sendEmptyMessage(6);
            lockListDialog.scanDevice();
            mWifiManager.startScan();
        } else {
            ToastUtil.show(mActivity, R.string.makerstar_main_open_door_wifi_open);
            lockListDialog.noDeviceFound();
        }
    }

    /**
     * Frees the BLE key while the host is paused; onResume re-initialises it, so the two must be
     * called in pairs.
     */
    public void onPause() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (rfBleKey != null) {
            rfBleKey.free();
        }
    }

    public void onResume() {
        if (rfBleKey != null) {
            rfBleKey.init(null);
        }
    }

    /**
     * After this mHandler is null; the HTTP callbacks check for that and stop. unregisterReceiver
     * throws if the receiver is no longer registered, so this must run only once per helper.
     */
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (rfBleKey != null) {
            rfBleKey.resetBluetoothState();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (isMyServiceRunning(BleService.class)) {
            LogUtil.i("LockHelper", "unbindService");
            mActivity.unbindService(mServiceConnection);
        }
        mActivity.unregisterReceiver(wifiReceiver);
    }

    /**
     * On connect, takes the service's key, initialises it and installs the listeners that turn BLE
     * events into handler messages; until then rfBleKey stays null and every open goes over WiFi.
     */
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((BleService.LocalBinder) service).getService();
            rfBleKey = mService.getRfBleKey();
            LogUtil.e("LockHelper", "mService.getRfBleKey() success");
            rfBleKey.init(null);
            rfBleKey.setOnCompletedListener(new OnCompletedListener() {
                @Override
                public void OnCompleted(byte[] mac, int err) {
                    // The callback MAC becomes upper-case hex with no separators; this must equal
                    // the ble_mac string unlock used as the timeOutMap key. A missing entry counts
                    // as not timed out.
                    String formatMacString = formatByteToMac(mac);
                    if (!StringUtil.isEmpty(formatMacString)) {
                        String bleMac = formatMacString.toUpperCase();
                        LogUtil.i("LockHelper", "开门结果回调：" + bleMac);
                        Boolean timeOutFlag = timeOutMap.get(bleMac);
                        // 超时没开门不回调结果
                        if (timeOutFlag == null || !timeOutFlag) {
                            Message msg = mHandler.obtainMessage(1);
                            msg.arg1 = err;
                            msg.obj = bleMac;
                            msg.sendToTarget();
                        } else {
                            LogUtil.w("LockHelper", "蓝牙开门超时");
                        }
                    }
                }
            });

            // Password-write results go out as message 2, which the handler ignores.
            rfBleKey.setOnPasswordWriteListener(new OnPasswordWriteListener() {
                @Override
                public void OnPasswordWrite(byte[] mac, int err) {
                    Message msg = mHandler.obtainMessage(2);
                    msg.arg1 = err;
                    msg.sendToTarget();
                }
            });
            // Every newly discovered BLE device posts message 5, which rescans and rematches the
            // whole list.
            rfBleKey.setOnBleDevListChangeListener(new BleService.OnBleDevListChangeListener() {
                @Override
                public void onNewBleDev(BleDevContext bleDevContext) {
                    Log.i("LockHelper", "onNewBleDev: ");
                    mHandler.sendEmptyMessage(5);
                }

                @Override
                public void onUpdateBleDev(BleDevContext bleDevContext) {

                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            LogUtil.i("LockHelper", "onServiceDisconnected");
        }

    };
    /**
     * Reads the BLE list on the UI thread after a 3 s sleep, like the inline threads above; as a
     * single Thread object it can be started only once.
     */
    private Thread bleDeviceThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(3000);
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        getBLEDeviceList();
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    });

    /**
     * Copies the service's discovered devices into scanDeviceList, using the upper-case hex MAC as
     * both ble_mac and name, then matches them as a BLE scan. Example: bytes 0x0A, 0xF3 give
     * "0a"+"f3", then "0AF3".
     */
    private void getBLEDeviceList() {
        if(rfBleKey == null){
            LogUtil.w("LockHelper", "rfBleKey is null");
        } else {
            ArrayList<BleDevContext> lst = rfBleKey.getDiscoveredDevices();
            scanDeviceList.clear();
            for (BleDevContext dev : lst) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(formatByteToMac(dev.mac));
                Lock lock = new Lock();
                lock.ble_mac = stringBuffer.toString().toUpperCase();
                lock.name = lock.ble_mac;
                scanDeviceList.add(lock);
            }
            LogUtil.i("LockHelper", "蓝牙设备扫描结束" + scanDeviceList.size());
            getCanOpenDoorList(scanDeviceList, "1");
        }

    }

    /**
     * 筛选可以打开的门列表
     *
     * @param scanList
     */
    private void getCanOpenDoorList(List<Lock> scanList, String type) {
        // With cacheList empty nothing happens at all: authDeviceList keeps its old contents and
        // the dialog stays in whatever state scanDevice left it.
        if (cacheList != null && !cacheList.isEmpty()) {
            parseResult(scanList, cacheList, type);
        }
    }

    /**
     * 筛选扫描到的结果
     *
     * @param scanList
     * @param allList
     * @param type     1--表示蓝牙，2--wifi
     */
    private void parseResult(List<Lock> scanList, List<Lock> allList, String type) {
        // Nested loop over cached locks and scan entries. BLE compares ble_mac strings exactly;
        // WiFi compares MACs after getWifiMac. For example, "aa:bb:cc:11:22:33" and "AABBCC112233"
        // match. A cached lock is added once per matching scan entry, so two scan entries with the
        // same MAC list it twice.
        authDeviceList.clear();
        // An empty BLE scan still gets a WiFi scan if WiFi is on; an empty WiFi scan ends with no
        // device.
        if (scanList == null || scanList.isEmpty()) {
            if (TextUtils.equals(type, "1")) {
                if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
                    mWifiManager.startScan();
                } else {
                    lockListDialog.noDeviceFound();
                }
            } else {
                lockListDialog.noDeviceFound();
            }
            return;
        }
        for (int i = 0; i < allList.size(); i++) {
            for (int j = 0; j < scanList.size(); j++) {
                if (TextUtils.equals(type, "1")) {
                    if (TextUtils.equals(allList.get(i).ble_mac, scanList.get(j).ble_mac)) {
                        authDeviceList.add(allList.get(i));
                    }
                } else if (TextUtils.equals(type, "2")) {
                    if (TextUtils.equals(getWifiMac(allList.get(i).wifi_mac), getWifiMac(scanList.get(j).wifi_mac))) {
                        authDeviceList.add(allList.get(i));
                    }
                }
            }
        }
        // 没有可以打开的门禁时蓝牙改用wifi扫描
        if (authDeviceList.isEmpty()) {
            if (TextUtils.equals(type, "1")) {
                if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
                    mWifiManager.startScan();
                } else {
                    lockListDialog.noDeviceFound();
                }
            } else {
                lockListDialog.noDeviceFound();
            }
        } else {
            lockListDialog.hasDeviceFound();
            mHandler.sendEmptyMessage(6);
        }
    }

    /**
     * wifi方式打开门禁
     *
     * @param lock
     */
    private void openDoorByWifi(final Lock lock) {
        // Sends deviceRealWifiMac, not wifi_mac, to the server, which performs the open. Every
        // outcome posts message 1 with the lock's ble_mac: 10 when data.result is 0, otherwise 11.
        // optInt returns 0 for a missing key, so a data object without "result" counts as success.
        // Failures are logged with open type "3", except onBusinessFail, which logs nothing.
        Map<String, String> map = new HashMap<>();
        map.put("deviceWifiMac", lock.deviceRealWifiMac);
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                mActivity.showDialog(resp);
                JSONObject jo = resp.optJSONObject("data");
                if (mHandler == null) {
                    return;
                }
                Message msg = mHandler.obtainMessage(1);
                MobclickAgent.onEvent(mActivity, "umeng_opendoor");
                msg.arg1 = 11;//wifi开门失败
                if (jo != null && jo.optInt("result") == 0) {
                    msg.arg1 = 10;//wifi开门成功
                } else {
                    saveFailLog(mActivity, "", lock.ble_mac, "3", msg.arg1 + "", "WIFI开门失败", "");
                }
                msg.obj = lock.ble_mac;
                msg.sendToTarget();
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                if (mHandler == null) {
                    return;
                }
                Message msg = mHandler.obtainMessage(1);
                msg.arg1 = 11;//wifi开门失败
                msg.obj = lock.ble_mac;
                msg.sendToTarget();
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                saveFailLog(mActivity, lock.ble_mac, "", "3", "11", "连接失败", "");
                if (mHandler == null) {
                    return;
                }
                Message msg = mHandler.obtainMessage(1);
                msg.arg1 = 11;//wifi开门失败
                msg.obj = lock.ble_mac;
                msg.sendToTarget();
            }
        }).showToast(false).doPost(Constant.WIFI_OPEN_DOOR, map);
    }

    /**
     * Reports a successful BLE open to the server; the response goes to showDialog and the event
     * is counted in analytics.
     */
    private void uploadBleUnlock(String ble_mac) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceBlueMac", ble_mac);
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                MobclickAgent.onEvent(mActivity, "umeng_opendoor");
                mActivity.showDialog(resp);
            }
        }).showToast(false).doPost(Constant.UPLOAD_BLE_UNLOCK, map);
    }

    /**
     * Lets LockAdapter rows ask the helper to open a lock or to rescan without holding a reference
     * to it.
     */
    public interface PrepareUnlockListener {
        void unlock(Lock lock);

        void retry();
    }

    /**
     * Integer.toHexString sign-extends a negative byte, for example (byte)0xF3 gives "fffffff3",
     * and bytePadLeft keeps "f3"; 0x0A gives "a", padded to "0a". Output is lower-case with no
     * separators; null for a null or empty array.
     */
    private String formatByteToMac(byte[] buf) {
        String mac = null;
        if (buf != null && buf.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < buf.length; i++) {
                sb.append(bytePadLeft(Integer.toHexString(buf[i]), 2));
            }
            mac = sb.toString();
        }
        return mac;
    }

    /**
     * Always cuts str to its last two characters first, then left-pads with zeros up to padLen
     * when padLen is 0 to 16; so it yields at most two characters, fewer only when padLen is below
     * the trimmed length.
     */
    private static String bytePadLeft(String str, int padLen) {
        StringBuffer sb = new StringBuffer();
        if (str.length() > 2) {
            str = str.substring(str.length() - 2);
        }
        String padStr = "0000000000000000";
        if (padLen > str.length() && padLen <= 16 && padLen >= 0) {
            int len = padLen - str.length();
            sb.append(padStr.substring(0, len));
            sb.append(str);
        } else {
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * Parses exactly 18 hex characters, two per byte, into 9 bytes; any other length returns null.
     * Pairs above 127 are shifted into signed range: "F3" is 243, and 243 − 256 = −13. A non-hex
     * pair throws NumberFormatException.
     */
    private static byte[] stringToBytes(String outStr) {
        byte[] result = null;
        if (outStr.length() != 18) {
            return result;
        } else {
            int macLen = outStr.length() / 2;
            result = new byte[macLen];
            String res = null;
            for (int i = 0; i < macLen; i++) {
                res = outStr.substring(i * 2, i * 2 + 2);
                if (Integer.valueOf(res, 16) > 127) {
                    result[i] = (byte) (Integer.valueOf(res, 16) - 255 - 1);
                } else {
                    result[i] = Byte.valueOf(res, 16);
                }

            }
        }
        return result;
    }

    /**
     * Gson fills ble_mac from deviceBlueMac and wifi_mac from deviceWifiMac. opening drives the
     * row's progress bar. isPermissions "1" disables the slider and "0" enables it.
     * deviceRealWifiMac is what the WiFi open sends.
     */
    public static class Lock {

        @SerializedName("deviceBlueMac")
        public String ble_mac;
        public String name;
        public boolean opening;
        public String isPermissions;
        @SerializedName("deviceWifiMac")
        public String wifi_mac;
        public String deviceRealWifiMac;
        public String openTag;
    }

    /**
     * 判断服务是否开启
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // True if any running service has this class name; it does not show that this helper holds
        // a binding to it.
        ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param open_mac    开门mac
     * @param blue_mac    蓝牙mac
     * @param open_type   开门类型(2：蓝牙；3：wifi）
     * @param code        错误码
     * @param message     错误信息
     * @param device_id   设备id
     */
    public static void saveFailLog(Context context, String open_mac, String blue_mac, String open_type, String code, String message, String device_id) {
        // Fire-and-forget failure report: the given fields plus OS release, model, brand and app
        // version are posted without a toast, and the response is ignored.
        Map<String, String> map = new HashMap<>();
        map.put("open_mac", open_mac);
        map.put("blue_mac", blue_mac);
        map.put("open_type", open_type);
        map.put("code", code);
        map.put("message", message);
        map.put("device_id", device_id);
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("os_model", Build.MODEL);
        map.put("os_brand", Build.BRAND);
        map.put("app_version", AppUtil.getVersionName(context));
        new HttpC(context, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
            }

        }).showToast(false).doPost(Constant.SAVE_FAIL_LOG, map);
    }

    /**
     * Binds one lock per row: a slide-to-unlock view tagged with its Lock, plus a progress bar
     * shown while that lock is opening.
     */
    public static class LockAdapter extends CommonAdapter<Lock> implements SlideUnlockView.OnUnlockListener {

        private PrepareUnlockListener mListener;
        private Context mContext;

        public LockAdapter(Context context, int layoutId, List<Lock> datas, PrepareUnlockListener listener) {
            super(context, layoutId, datas);
            this.mContext = context;
            this.mListener = listener;
        }

        @Override
        public void convert(ViewHolder holder, Lock t) {
            SlideUnlockView suv_lock_item = (SlideUnlockView) holder.getView(R.id.suv_lock_item);
            suv_lock_item.setLabelText(t.name);
            suv_lock_item.setTag(t);
            suv_lock_item.setOnUnlockListener(this);
            ProgressBar pb_lock_opening = (ProgressBar) holder.getView(R.id.pb_lock_opening);
            // While opening, the slider is left as the user slid it; afterwards it is reset and
            // its enabled state follows isPermissions, and any value other than "0" or "1" leaves
            // that state unchanged.
            if (t.opening) {
                pb_lock_opening.setVisibility(View.VISIBLE);
            } else {
                pb_lock_opening.setVisibility(View.GONE);
                suv_lock_item.reset();
                if (TextUtils.equals(t.isPermissions, "1")) {
                    suv_lock_item.setEnable(mContext, false);
                } else if (TextUtils.equals(t.isPermissions, "0")) {
                    suv_lock_item.setEnable(mContext, true);
                }
            }
        }

        @Override
        public void onUnlock(View view) {
            if (mListener != null) {
                Lock lock = (Lock) view.getTag();
                mListener.unlock(lock);
                lock.opening = true;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes colons and upper-cases the MAC so BSSIDs and server MACs compare equal; null or
     * empty input is returned unchanged.
     */
    private String getWifiMac(String wifi_mac) {
        if (StringUtil.isNotEmpty(wifi_mac)) {
            return wifi_mac.replace(":", "").toUpperCase();
        }
        return wifi_mac;
    }

    /**
     * Fetches fresh QR authorisation data, caches the raw response under door_data/door_kay for
     * message 100 and the next showLockListDialog, then renders it.
     */
    private void parseData() {
        Map<String, String> map = new HashMap<>();
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                SharedPfrsUtil.applyValue(mActivity, "door_data", "door_kay", resp.toString());
                fillData(resp);
            }

        }).showToast(false).doPost(Constant.GET_QR_AUTH_DATA, map);
    }

    /**
     * An auth_flag that is set and not "1" shows no QR code (null bitmap); an empty flag or "1"
     * builds one. qr_valid_min "5" schedules a rebuild after 1000×60×5 = 300000 ms, and each call
     * schedules another. A non-numeric value throws. The code is 70% of appData width, for example
     * 1080 gives 756 px. With no "data" object the dialog's control() runs instead.
     */
    private void fillData(JSONObject resp) {
        String auth_data;
        String qr_valid_min;
        String auth_flag;
        String cut_off_time;
        String keys;
        String prefix;
        JSONObject js = resp.optJSONObject("data");
        if (js != null) {
            auth_data = js.optString("auth_data");
            qr_valid_min = js.optString("qr_valid_min");
            auth_flag = js.optString("auth_flag");
            cut_off_time = js.optString("cut_off_time");
            keys = js.optString("keys");
            prefix = js.optString("prefix");
            if (StringUtil.isNotEmpty(auth_flag) && !TextUtils.equals(auth_flag, "1")) {
                if (lockListDialog != null) {
                    lockListDialog.setBitmap(null, cut_off_time, auth_flag);
                }
            } else {
                if (StringUtil.isNotEmpty(qr_valid_min) && mHandler != null) {
                    int validMin = Integer.valueOf(qr_valid_min);
                    // 二维码过期后重新生成
                    mHandler.sendEmptyMessageDelayed(100, 1000 * 60 * validMin);
                }
                String url = QrUtil.createQr(prefix, keys, cut_off_time, auth_flag, qr_valid_min, auth_data);
                int w = (int) (App.getInstance().appData.getWidth() * 0.7);
                Bitmap bitmap = QRCodeEncoder.encodeAsBitmap(url, w, w);
                if (lockListDialog != null) {
                    lockListDialog.setBitmap(bitmap, cut_off_time, auth_flag);
                }
            }
        } else {
            if (lockListDialog != null) {
                lockListDialog.control();
            }
        }
    }

    /**
     * Shows the cached recommendation JSON at once, then fetches a new copy and only stores it;
     * the dialog sees it on the next call.
     */
    private void getRecommend() {
        String recommend_photos = App.getInstance().getSharedPreferences("recommend_data", Context.MODE_PRIVATE).getString("recommend_photos", null);
        if (!TextUtils.isEmpty(recommend_photos)) {
            try {
                JSONObject resp = new JSONObject(recommend_photos);
                lockListDialog.setRecommendData(resp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> map = new HashMap<>();
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                SharedPreferences mPreferences = App.getInstance().getSharedPreferences("recommend_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString("recommend_photos", resp.toString());
                editor.apply();
            }

        }).showToast(false).doPost(Constant.GET_RECOMMEND_PHOTOS, map);
    }

    /**
     * Hands the response to the dialog from onRequestSuccess, whereas the other requests here act
     * in onBusinessSuccess.
     */
    private void getRemindPermission() {
        Map<String, String> map = new HashMap<>();
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onRequestSuccess(JSONObject resp) {
                super.onRequestSuccess(resp);
                lockListDialog.setRemindPermissionData(resp);
            }

        }).showToast(false).doPost(Constant.AUTHORITY_REMIND, map);
    }

    /**
     * Replaces cacheList with the server's lock list when it is non-empty. Because this runs
     * asynchronously, scans completing before the reply are matched against the previous
     * cacheList. An empty list, a business failure or a connection error shows no device found.
     */
    private void getAllDevice() {
        Map<String, String> map = new HashMap<>();
        new HttpC(mActivity, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                SharedPreferences mPreferences = mActivity.getSharedPreferences("device_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mPreferences.edit();
                // The raw data string is stored under LoginAct.preDeviceKey() before parsing.
                editor.putString(LoginAct.preDeviceKey(), resp.optString("data"));
                editor.apply();
                Type listType = new TypeToken<List<Lock>>() {
                }.getType();
                List<Lock> list = new Gson().fromJson(resp.optString("data"), listType);
                if (list != null && !list.isEmpty()) {
                    cacheList.clear();
                    cacheList.addAll(list);
                } else {
                    lockListDialog.noDeviceFound();
                }
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                lockListDialog.noDeviceFound();
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                lockListDialog.noDeviceFound();
            }
        }).showToast(false).doPost(Constant.GET_ALL_DEVICE, map);
    }
}
