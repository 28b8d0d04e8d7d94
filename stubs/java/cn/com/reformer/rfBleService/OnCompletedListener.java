/*
 * Plain stand-in of the reformer BLE door-lock SDK's OnCompletedListener (see BleService): how an
 * open-door command ended: err 0 opened, 1 wrong password, 2 connection lost, 3 timed out.
 */
package cn.com.reformer.rfBleService;

public interface OnCompletedListener {

    void OnCompleted(byte[] mac, int err);
}
