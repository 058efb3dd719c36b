/*
 * Holds one scanned door device, built by ScanBlueTooth from a scan result's name, signal strength
 * and address and passed on to ScanBack.
 */
package com.rallaren.owner.view.bluetooth.myblue;

/**
 * 扫描到的一个门禁设备：设备id（广播的设备名）、信号强度、蓝牙地址
 */
public class LEDevice {
	private String deviceId;
	private int rssi;
	private String deviceAddr;

	public LEDevice(String deviceId, int rssi, String deviceAddr) {
		this.deviceId = deviceId;
		this.rssi = rssi;
		this.deviceAddr = deviceAddr;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getRssi() {
		return rssi;
	}

	public String getDeviceAddr() {
		return deviceAddr;
	}
}
