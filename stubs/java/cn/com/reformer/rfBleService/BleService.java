/*
 * Plain stand-in of the reformer BLE door-lock SDK's BleService: the service that scans for door
 * locks over Bluetooth LE and opens them. No lock is in reach here: a scan finds none (the device
 * list stays empty and no new-device event comes), and an open-door command gets no answer, so it
 * is reported to the OnCompletedListener as timed out (err 3) once its timeout has passed.
 */
package cn.com.reformer.rfBleService;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;

public class BleService extends Service {
    private final LocalBinder binder = new LocalBinder();
    private final RfBleKey rfBleKey = new RfBleKey();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        rfBleKey.resetBluetoothState();
        super.onDestroy();
    }

    public RfBleKey getRfBleKey() {
        return rfBleKey;
    }

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    /** Told when a scan finds a lock or learns more about one. */
    public interface OnBleDevListChangeListener {
        void onNewBleDev(BleDevContext bleDevContext);

        void onUpdateBleDev(BleDevContext bleDevContext);
    }

    /** The lock key: scans for locks and sends them open-door commands. */
    public static class RfBleKey {
        /** OnCompleted error: the lock did not answer in time. */
        private static final int ERR_TIMEOUT = 3;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ArrayList<BleDevContext> discovered = new ArrayList<BleDevContext>();
        private OnCompletedListener onCompletedListener;
        private OnPasswordWriteListener onPasswordWriteListener;
        private OnBleDevListChangeListener onBleDevListChangeListener;

        /** Starts looking for locks with adapter (null: the default one). None is found here. */
        public boolean init(BluetoothAdapter adapter) {
            discovered.clear();
            return true;
        }

        /** Stops looking for locks; commands still waiting for an answer are dropped. */
        public void free() {
            handler.removeCallbacksAndMessages(null);
        }

        /** Forgets the locks found and drops commands still waiting for an answer. */
        public void resetBluetoothState() {
            handler.removeCallbacksAndMessages(null);
            discovered.clear();
        }

        /** A copy of the locks found so far. */
        public ArrayList<BleDevContext> getDiscoveredDevices() {
            return new ArrayList<BleDevContext>(discovered);
        }

        /**
         * Sends the open-door command to the lock with this MAC (0: sent). Its answer goes to the
         * OnCompletedListener; no lock answers here, so it is a timeout after timeoutSeconds,
         * counted from the command, a little (100 ms) before a caller's own timer of the same
         * length started after this call.
         */
        public int openDoor(final byte[] mac, int timeoutSeconds, String key) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (onCompletedListener != null) {
                        onCompletedListener.OnCompleted(mac, ERR_TIMEOUT);
                    }
                }
            }, timeoutSeconds * 1000L - 100);
            return 0;
        }

        public void setOnCompletedListener(OnCompletedListener listener) {
            onCompletedListener = listener;
        }

        public void setOnPasswordWriteListener(OnPasswordWriteListener listener) {
            onPasswordWriteListener = listener;
        }

        public void setOnBleDevListChangeListener(OnBleDevListChangeListener listener) {
            onBleDevListChangeListener = listener;
        }
    }
}
