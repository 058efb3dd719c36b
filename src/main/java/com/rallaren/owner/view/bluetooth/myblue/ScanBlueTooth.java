/*
 * Runs a timed Bluetooth LE scan for door devices and passes each result that has a name to
 * ScanBack as an LEDevice. The scan ends when the caller calls stopScan or when the timeout runs.
 * The timeout, a missing scanner and a scan failure all end the same way: a failure broadcast with
 * code 01. The scanning flag guards both the result callback and stopScan.
 */
package com.rallaren.owner.view.bluetooth.myblue;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.view.bluetooth.SaveBlueToothData;

import java.util.Date;

/**
 * 扫描蓝牙门禁：扫描到的每个设备交给 ScanBack；到时间还没有停止扫描（没有找到能开的门）时，
 * 广播开门失败，失败编码 01，说明为 ScanBack 给的原因（没有时为没有找到门禁）
 */
@SuppressLint("NewApi")
public class ScanBlueTooth {
	private static final String TAG = "ScanBlueTooth";
	private Context context;
	private ScanBack scanBack;
	private Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothLeScanner scanner;
	/**
	 * True between startScan and stopScan; stopScan calls the scanner only while it is true.
	 */
	private boolean scanning = false;

	public interface ScanBack {
		void scanedDevice(LEDevice device);

		/** 扫描到的门都打不开时的原因（信号弱、过期等），没有时为空 */
		String getOpenFailInformation();
	}

	public ScanBlueTooth(Context context, ScanBack scanBack) {
		this.context = context;
		this.scanBack = scanBack;
	}

	/**
	 * 扫描 time 毫秒
	 */
	public void scanLe(int time) {
		// Stopping first cancels any earlier scan and timeout, so repeated calls keep only one
		// scan running.
		stopScan();
		BluetoothAdapter adapter = ((BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		scanner = adapter.getBluetoothLeScanner();
		// getBluetoothLeScanner returns null when Bluetooth is off, so the timeout runs at once to
		// report the failure.
		if (scanner == null) {
			LogUtil.e(TAG, "蓝牙未打开，无法扫描");
			scanTimeOut.run();
			return;
		}
		SaveBlueToothData.bt_scan_starttime = new Date().getTime();
		scanning = true;
		// 先定好超时：扫描结果可能在 startScan 里就回来并停止扫描
		handler.postDelayed(scanTimeOut, time);
		scanner.startScan(scanCallback);
	}

	public void stopScan() {
		handler.removeCallbacks(scanTimeOut);
		if (scanning) {
			scanning = false;
			scanner.stopScan(scanCallback);
		}
	}

	private Runnable scanTimeOut = new Runnable() {
		@Override
		public void run() {
			LogUtil.e(TAG, "扫描超时");
			stopScan();
			// An empty reason from ScanBack falls back to the generic "no door found" message.
			String reason = scanBack.getOpenFailInformation();
			MyBlueUtils.sendBroadcast4OpenResult(context, 1, TextUtils.isEmpty(reason)
					? context.getString(R.string.string_bluetooth_noDoorFound) : reason, "01", -1);
		}
	};

	private ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			// Results that arrive after stopScan are dropped.
			if (!scanning) {
				return;
			}
			// 门禁以设备名广播自己的设备id
			String deviceId = result.getDevice().getName();
			// Falls back to the name in the advertisement record when the device object has none.
			if (TextUtils.isEmpty(deviceId) && result.getScanRecord() != null) {
				deviceId = result.getScanRecord().getDeviceName();
			}
			if (TextUtils.isEmpty(deviceId)) {
				return;
			}
			scanBack.scanedDevice(new LEDevice(deviceId, result.getRssi(),
					result.getDevice().getAddress()));
		}

		@Override
		public void onScanFailed(int errorCode) {
			LogUtil.e(TAG, "扫描失败:" + errorCode);
			// Posting runs the failure report on the main handler; removing the pending timeout
			// first keeps the report from running twice.
			handler.removeCallbacks(scanTimeOut);
			handler.post(scanTimeOut);
		}
	};
}
