/*
 * Plain stand-in of the reformer BLE door-lock SDK's BleDevContext (see BleService): a lock found
 * by a scan, known by its MAC address bytes. This stand-in never finds one.
 */
package cn.com.reformer.rfBleService;

public class BleDevContext {
    public byte[] mac;
}
