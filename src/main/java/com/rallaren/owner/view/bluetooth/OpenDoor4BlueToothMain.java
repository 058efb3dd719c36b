/*
 * Runs a one-key BLE door opening as a singleton. open4OneKey starts a fresh shared
 * BlueOpenDoorData record, checks that Bluetooth is usable and resets the SaveBlueToothData
 * timers. It then either reconnects to the last matched device or scans through ScanBlueTooth.
 * ScanBlueTooth calls scanedDevice back, and inTheDevices checks each device against the access
 * list, RSSI threshold, expiry date and daily time window stored in shared preferences. openOnKey
 * signs and connects through BlueToothService, whose result broadcast is finished by the inner
 * receiver, which stores the record and uploads it. getInstance must come before any other call,
 * and onDestroy unregisters the receiver and drops the singleton.
 */
package com.rallaren.owner.view.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.PhoneUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.bluetooth.myblue.BlueToothService;
import com.rallaren.owner.view.bluetooth.myblue.LEDevice;
import com.rallaren.owner.view.bluetooth.myblue.MyBlueUtils;
import com.rallaren.owner.view.bluetooth.myblue.ScanBlueTooth;

import java.util.Date;

public class OpenDoor4BlueToothMain implements ScanBlueTooth.ScanBack {
	public static String TAG = OpenDoor4BlueToothMain.class.getSimpleName();
	/**
	 * Single shared instance. It is cleared by onDestroy, so the next getInstance builds and
	 * registers a new one.
	 */
	private static OpenDoor4BlueToothMain instance;
	private Context context;
	private SharedPreferences userInfo;
	private String communityId;
	private String userAccount;
	private ScanBlueTooth scanBlueTooth;
	private LEDevice device;
	public static final int SCANTIME5 = 5000;
	public static final int SCANTIME2 = 2000;
	/**
	 * Replaced at the start of every open4OneKey; the receiver always writes into whichever record
	 * is current.
	 */
	public static BlueOpenDoorData blueOpenDoorData;
	private OpenTheDoorResultRevicer openTheDoorResultRevicer;
	private long lastOpenTime = 0;
	/**
	 * Reuse window of 10000 ms, counted from the last scan match. A new attempt 4 s after a match
	 * reconnects directly; one 12 s after rescans.
	 */
	private long keepOpenTime = 10 * 1000;
	/**
	 * Scan-side failure code for the current attempt. It is reset to "01" per attempt and changed
	 * by inTheDevices. The receiver substitutes it when the service reports "01".
	 */
	private String tempOpenFail4Scan = "01";
	private String openFailInformation = "-1";
	/**
	 * Set once a device is accepted, so later scan callbacks in the same attempt are ignored.
	 */
	private boolean scaned = false;

	public static OpenDoor4BlueToothMain getInstance(Context context) {
		if (instance == null) {
			// The instance must be assigned before init, because init passes the static instance
			// to ScanBlueTooth as its callback; reversing the order would hand it null.
			instance = new OpenDoor4BlueToothMain();
			instance.init(context.getApplicationContext());
		}
		// Runs on every call, so account and community changes saved to preferences are picked up
		// before the next open.
		instance.initUser();
		return instance;
	}

	private void init(Context context) {
		this.context = context;
		userInfo = context.getSharedPreferences("bluetooth3.0",
				Context.MODE_PRIVATE);
		scanBlueTooth = new ScanBlueTooth(context, instance);
		registerOpenTheDoorResultReceiver();
	}

	private void initUser() {
		userAccount = userInfo.getString("userAccount", "");
		communityId = userInfo.getString("communityId", "");
	}

	/**
	 * time is passed straight to scanLe. If Bluetooth is unusable the method returns after only
	 * creating the record, so nothing is saved or broadcast for that attempt.
	 */
	public void open4OneKey(int time, String openType) {
		scaned = false;
		blueOpenDoorData = new BlueOpenDoorData();
		blueOpenDoorData.setOpenType(openType);
		blueOpenDoorData.setUserAccount(userAccount);
		blueOpenDoorData.setUserType("01");
		blueOpenDoorData.setCommunityId(communityId);
		blueOpenDoorData
				.setVersion(WarmhomeUtils.getAppVersion(context));
		blueOpenDoorData.setPhoneModel(PhoneUtil
				.getModel());
		if (!blueIsOpened()) {
			return;
		}
		// Clears the previous attempt's counters and start times so its values do not leak into
		// this record's durations.
		SaveBlueToothData.blueTooth_failOverTimes = 0;
		SaveBlueToothData.bt_open_starttime = 0;
		SaveBlueToothData.bt_scan_starttime = 0;
		SaveBlueToothData.bt_connect_starttime = 0;
		SaveBlueToothData.bt_getservices_starttime = 0;
		SaveBlueToothData.bt_getctx_starttime = 0;
		openFailInformation = "";
		tempOpenFail4Scan = "01";
		SaveBlueToothData.bt_open_starttime = new Date().getTime();
		if (device != null) {
			if (new Date().getTime() - lastOpenTime < keepOpenTime) {
				openOnKey();
			} else {
				scanBlueTooth.scanLe(time);
			}
		} else {
			scanBlueTooth.scanLe(time);
		}

	}

	private void openOnKey() {
		blueOpenDoorData.setDeviceId(device.getDeviceId());
		// The signature is the Base64 of account + device id + public key bytes in the platform
		// default charset. Base64.DEFAULT wraps long output and appends a newline.
		blueOpenDoorData.setBase64String(Base64.encodeToString(
				(userAccount + device.getDeviceId() + SaveBlueToothData.blueTooth_publicKey)
						.getBytes(), Base64.DEFAULT));
		blueOpenDoorData.setSingalDegree(device.getRssi() + "");
		// The outcome arrives asynchronously as a broadcast handled by OpenTheDoorResultRevicer.
		BlueToothService.getInstance(context).connect(device.getDeviceAddr(),
				device.getDeviceId());
	}

	@SuppressLint("NewApi")
	private boolean blueIsOpened() {
		boolean flag = true;
		// 获取当前系统的android版本号
		int currentapiVersion = Build.VERSION.SDK_INT;
		if (currentapiVersion < 18) {
			Log.e("TAG", "api版本低于18");
			return false;
		} else {
			final BluetoothManager bluetoothManager = (BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				Log.e("TAG", "该设备不支持蓝牙！");
				flag = false;
			} else {// 支持蓝牙，但是没有打开
				if (!mBluetoothAdapter.isEnabled()) {
					Log.e("TAG", "蓝牙未打开！");
					flag = false;
				}
			}
			if (flag == false) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void scanedDevice(LEDevice device) {
		if (scaned == true) {
			LogUtil.e("scanedDevice", "已扫描到有效设备");
			return;
		}
		String deviceId = device.getDeviceId();
		if (inTheDevices(deviceId, device.getRssi())) {
			scaned = true;
			blueOpenDoorData.setScanningTime(new Date().getTime()
					- SaveBlueToothData.bt_scan_starttime);
			scanBlueTooth.stopScan();
			this.device = device;
			lastOpenTime = new Date().getTime();
			openOnKey();
		} else {
			return;
		}
	}

	public void stopScan() {
		scanBlueTooth.stopScan();
	}

	@Override
	public String getOpenFailInformation() {
		return openFailInformation;
	}

	/**
	 * Access list entries are comma-separated, and each is semicolon-separated: [0] device id, [2]
	 * RSSI threshold, [4] "Y" to enforce a time window, [5] and [6] its start and end as "H:m".
	 * Returns true only for a matching id that passes every check.
	 */
	private boolean inTheDevices(String deviceId, int rssi) {
		String accessControlList = userInfo.getString(
				"accessControlList", "");
		String timeend = userInfo.getString("accessTermEnd",
				"");
		boolean flag = true;
		if (WarmhomeUtils.isEmpty(accessControlList)) {
			LogUtil.e("inTheDevices", "没有任何开门权限");
			tempOpenFail4Scan = "03";
			openFailInformation = WarmhomeUtils.getResourcesString(context,
					R.string.string_bluetooth_notJurisdiction);
			flag = false;

		} else {
			boolean isTimeEnd = false;// 是否在有效期内
			// Appending 23:59:59 keeps access valid through the whole last day: an end date of a
			// given day still passes at 23:00 that day.
			if (new Date().getTime() <= WarmhomeUtils
					.date2long(timeend + " 23:59:59")) {
				isTimeEnd = true;
			} else {
				LogUtil.e("inTheDevices", "accessTermEnd-" + timeend + " 已过期");
				tempOpenFail4Scan = "03";
				openFailInformation = WarmhomeUtils.getResourcesString(context,
						R.string.string_bluetooth_listOverdue);
				flag = false;
			}
			if (isTimeEnd) {
				String[] temp = accessControlList.split(",");
				// Stops at the first entry whose id matches, either returning true or breaking
				// after recording why it failed.
				for (int i = 0; i < temp.length; i++) {
					String address = temp[i].split(";")[0];
					int myRssi = Integer.valueOf(temp[i].split(";")[2]);
					if (deviceId.equals(address)) {
						LogUtil.e("inTheDevices", "匹配到能开的门" + "-" + address);
						LogUtil.e("inTheDevices", "匹配到的device-rssi:" + rssi);
						LogUtil.e("inTheDevices", "阀值:" + myRssi);
						// A threshold of 0 disables the RSSI check. Otherwise, with threshold -80,
						// an RSSI of -75 passes and -85 fails.
						if (myRssi == 0 || rssi >= myRssi) {
							LogUtil.e("inTheDevices", "rssi在阀值内");
							boolean checkTime = true;
							String[] tempData = temp[i].split(";");
							// The time window applies only with at least 7 fields and field 4
							// equal to "Y"; otherwise checkTime stays true.
							if (tempData.length > 4) {
								String isCheckTime = tempData[4];
								if (!WarmhomeUtils.isEmpty(isCheckTime) && "Y".equals(isCheckTime) && tempData.length > 6) {
									String startTime = tempData[5];
									String endTime = tempData[6];
									// Only the first two ":"-separated parts of the current time
									// are used, as hour and minute.
									String timeNow = WarmhomeUtils.long2times(System.currentTimeMillis());
									LogUtil.e("isCheckTime","isCheckTime:"+isCheckTime);
									LogUtil.e("startTime","startTime:"+startTime);
									LogUtil.e("endTime","endTime:"+endTime);
									LogUtil.e("timeNow","timeNow:"+timeNow);
									if (!WarmhomeUtils.isEmpty(startTime) && !WarmhomeUtils.isEmpty(endTime)) {
										int startTime1 = Integer.parseInt(startTime.split(":")[0]);
										int startTime2 = Integer.parseInt(startTime.split(":")[1]);
										int endTime1 = Integer.parseInt(endTime.split(":")[0]);
										int endTime2 = Integer.parseInt(endTime.split(":")[1]);
										int timeNow1 = Integer.parseInt(timeNow.split(":")[0]);
										int timeNow2 = Integer.parseInt(timeNow.split(":")[1]);
										// Overnight window, for example 22:00–06:00, where start
										// 1320 > end 360. At 23:30 (1410) and at 05:00 (300) entry
										// is allowed; at 12:00 (720) it is refused.
										if (startTime1 * 60 + startTime2 > endTime1 * 60 + endTime2) {
											// 开门时段跨越午夜
											int nowMinutes = timeNow1 * 60 + timeNow2;
											checkTime = nowMinutes >= startTime1 * 60 + startTime2
													|| nowMinutes <= endTime1 * 60 + endTime2;
										} else if (timeNow1 > startTime1 && timeNow1 < endTime1) {
											checkTime = true;
										} else if (timeNow1 == startTime1) {
											// 开始与结束在同一小时内时，也要检查结束分钟
											if (timeNow2 >= startTime2
													&& (timeNow1 != endTime1 || timeNow2 <= endTime2)) {
												// Covers start and end in the same hour: for
												// 09:10–09:40, 09:50 fails because 50 > 40.
												checkTime = true;
											} else {
												checkTime = false;
											}
										} else if (timeNow1 == endTime1) {
											if (timeNow2 <= endTime2) {
												checkTime = true;
											} else {
												checkTime = false;
											}
										} else {
											checkTime = false;
										}
									}
								}
							}
							LogUtil.e("checkTime","checkTime:"+checkTime);
							if(!checkTime){
								tempOpenFail4Scan = "07";
								openFailInformation = WarmhomeUtils.getResourcesString(context,
										R.string.string_bluetooth_timeInSide);
								// Emits an open-result broadcast carrying code "07", its message
								// and the index of the matching entry.
								MyBlueUtils.sendBroadcast4OpenResult(context, 1234,
										openFailInformation, "07",
										i);

								flag = false;
							} else {
								return true;// 匹配到能开的门，且在开门时段内
							}
							break;
						} else {
							LogUtil.e("inTheDevices", "rssi在阀值外");
							tempOpenFail4Scan = "02";
							openFailInformation = WarmhomeUtils.getResourcesString(context,
									R.string.string_bluetooth_rssiInSide);
							flag = false;
							break;
						}
					} else {
						// Entries that don't match set flag back to true. Because matches always
						// return or break, flag is true after the loop only when no entry matched.
						flag = true;
					}
				}
				if (flag == true) {
					LogUtil.e("sortTheDevices", "没有匹配到能开的门");
					// Keeps a "02" or "07" set by an earlier device in this attempt; otherwise an
					// unmatched device is reported as "03".
					if (!tempOpenFail4Scan.equals("02")
							&& !tempOpenFail4Scan.equals("07")) {
						tempOpenFail4Scan = "03";
					}
					flag = false;
				}
			}

		}

		return flag;
	}

	private void registerOpenTheDoorResultReceiver() {
		// Guarded so that repeated calls on one instance register the receiver only once.
		if (openTheDoorResultRevicer == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BlueToothService.TAG);
			openTheDoorResultRevicer = new OpenTheDoorResultRevicer();
			context.registerReceiver(openTheDoorResultRevicer, intentFilter);
		}
	}

	class OpenTheDoorResultRevicer extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BlueToothService.TAG) == false) {
				return;
			}
			String openFail = intent.getStringExtra("openFail");
			String openFailInformation_temp = intent
					.getStringExtra("openFailInformation");
			int result = intent.getIntExtra("result", 1);
			String isOpen = "N";
			if (result == 0) {
				isOpen = "Y";
				blueOpenDoorData.setOpenFail("");
				blueOpenDoorData.setOpenFailInformation("");
			} else {
				isOpen = "N";
				if(!WarmhomeUtils.isEmpty(openFail) && openFail.equals("01")){
					if("01".equals(blueOpenDoorData.getOpenType()) && tempOpenFail4Scan.equals("01")){
						LogUtil.e(TAG,"亮屏开门，没扫描到设备");
						return;
					}
					blueOpenDoorData.setOpenFail(tempOpenFail4Scan);
					blueOpenDoorData.setOpenFailInformation(openFailInformation);
				} else {
					if (!WarmhomeUtils.isEmpty(openFail)) {
						blueOpenDoorData.setOpenFail(openFail);
					}
					if (!WarmhomeUtils.isEmpty(openFailInformation_temp)) {
						blueOpenDoorData
								.setOpenFailInformation(openFailInformation_temp);
					} else {
						// With no message from the service, the numeric result is stored instead;
						// result 5 becomes "5".
						blueOpenDoorData
								.setOpenFailInformation(result + "");
					}
				}
			}
			// Both durations are measured from bt_open_starttime: started at 1000 and finished at
			// 3500 gives "2500" and 2500.
			long now = new Date().getTime();
			blueOpenDoorData.setOpenTimeStr(WarmhomeUtils.long2date(now));
			blueOpenDoorData.setOpenDuration((now - SaveBlueToothData.bt_open_starttime) + "");
			blueOpenDoorData.setWaitTime(now - SaveBlueToothData.bt_open_starttime);
			blueOpenDoorData.setFailoverTimes(SaveBlueToothData.blueTooth_failOverTimes + "");
			blueOpenDoorData.setIsOpen(isOpen);
			// The record is saved before the upload request.
			SaveBlueToothData.saveOpenTheDoorData(context, blueOpenDoorData);
			WarmhomeUtils.sendBlueToothData2Server(context);
		}

	}

	/**
	 * Must be called to release the receiver registered on the application context. Afterwards
	 * getInstance builds a fresh instance and registers it again.
	 */
	public void onDestroy() {
		LogUtil.e(TAG, "onDestroy");
		if (openTheDoorResultRevicer != null) {
			context.unregisterReceiver(openTheDoorResultRevicer);
			openTheDoorResultRevicer = null;
		}
		if (device != null) {
			device = null;
		}
		instance = null;
		SaveBlueToothData.bt_scan_starttime = 0;
	}

}
