/*
 * Plain stand-in of the reformer BLE door-lock SDK's OnPasswordWriteListener (see BleService):
 * how writing a new password to a lock ended.
 */
package cn.com.reformer.rfBleService;

public interface OnPasswordWriteListener {

    void OnPasswordWrite(byte[] mac, int err);
}
