/*
 * Runs one Bluetooth LE door opening through a singleton. connect opens a GATT connection and arms
 * a timeout, the connected callback starts service discovery, and discovery writes the signature
 * from OpenDoor4BlueToothMain.blueOpenDoorData into the open characteristic. A confirmed write is
 * reported as success. Each stage records its duration in that shared object, using the start
 * times in SaveBlueToothData. Every outcome goes through finish, which cancels the timeout and
 * closes the connection before a result is broadcast.
 */
package com.rallaren.owner.view.bluetooth.myblue;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rallaren.owner.R;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.view.bluetooth.BlueOpenDoorData;
import com.rallaren.owner.view.bluetooth.OpenDoor4BlueToothMain;
import com.rallaren.owner.view.bluetooth.SaveBlueToothData;

import java.util.Date;
import java.util.UUID;

/**
 * 连接门禁并发送开门指令：连接 -> 查找服务 -> 把开门签名写入开门特征值。
 * 门禁确认写入即为开门成功。结果以 TAG 为 action 广播（见 MyBlueUtils.sendBroadcast4OpenResult）：
 * result 0 开门成功；失败编码 04 连接失败或门禁没有响应，05 没有开门服务，06 开门指令发送失败
 */
@SuppressLint("NewApi")
public class BlueToothService {
	public static final String TAG = "BlueToothService";
	/** 门禁的开门服务 */
	public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	/** 开门服务中写入开门签名的特征值 */
	public static final UUID OPEN_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	/** 连接失败后最多重新连接的次数 */
	private static final int MAX_FAILOVER_TIMES = 2;
	/** 从连接到开门结果的最长等待时间 */
	private static final long OPEN_TIMEOUT = 10 * 1000;

	private static BlueToothService instance;
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	private String mac;
	/**
	 * Set from connect until finish or destory; callbacks that arrive while it is false are
	 * dropped.
	 */
	private boolean opening = false;
	private long writeStartTime;

	public static synchronized BlueToothService getInstance(Context context) {
		if (instance == null) {
			instance = new BlueToothService();
		}
		// Replaced on every call with the application context, so the long-lived singleton holds
		// no Activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * 连接门禁并开门
	 */
	public void connect(String mac, String deviceId) {
		LogUtil.e(TAG, "connect " + deviceId + " " + mac);
		// Closing the previous connection and cancelling its timeout first makes a new connect
		// start a fresh 10-second window.
		closeGatt();
		handler.removeCallbacks(openTimeOut);
		this.mac = mac;
		opening = true;
		handler.postDelayed(openTimeOut, OPEN_TIMEOUT);
		connectGatt();
	}

	/**
	 * 停止开门，断开连接（不广播结果）
	 */
	public void destory() {
		opening = false;
		handler.removeCallbacks(openTimeOut);
		closeGatt();
	}

	private void connectGatt() {
		BluetoothAdapter adapter = ((BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(mac);
		SaveBlueToothData.bt_connect_starttime = new Date().getTime();
		gatt = device.connectGatt(context, false, gattCallback);
		// A null return from connectGatt is reported at once as connect failure, code 04.
		if (gatt == null) {
			openFail("04", R.string.string_bluetooth_connectFail);
		}
	}

	/**
	 * After close, gatt is set to null, so callbacks from the old object fail the g == gatt check.
	 */
	private void closeGatt() {
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
			gatt = null;
		}
	}

	private void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
		if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
			LogUtil.e(TAG, "已连接");
			long now = new Date().getTime();
			// Measured from the latest connectGatt attempt, because each reconnect resets that
			// start time.
			openDoorData().setConnectTime(now - SaveBlueToothData.bt_connect_starttime);
			SaveBlueToothData.bt_getservices_starttime = now;
			// A false return means discovery never started and no callback will follow, so failure
			// is reported here as code 05.
			if (!g.discoverServices()) {
				openFail("05", R.string.string_bluetooth_noOpenService);
			}
		} else if (newState != BluetoothProfile.STATE_CONNECTED) {
			LogUtil.e(TAG, "连接断开 status:" + status);
			closeGatt();
			// With MAX_FAILOVER_TIMES 2 and the shared counter at 0, the first two disconnects
			// reconnect and the third reports 04.
			if (SaveBlueToothData.blueTooth_failOverTimes < MAX_FAILOVER_TIMES) {
				SaveBlueToothData.blueTooth_failOverTimes++;
				connectGatt();
			} else {
				openFail("04", R.string.string_bluetooth_connectFail);
			}
		}
	}

	private void onServicesDiscovered(BluetoothGatt g, int status) {
		long now = new Date().getTime();
		openDoorData().setServiceTime(now - SaveBlueToothData.bt_getservices_starttime);
		SaveBlueToothData.bt_getctx_starttime = now;
		// A failed discovery status is treated like a missing service or characteristic, code 05.
		BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? g.getService(SERVICE_UUID) : null;
		BluetoothGattCharacteristic characteristic = service == null ? null
				: service.getCharacteristic(OPEN_CHARACTERISTIC_UUID);
		if (characteristic == null) {
			openFail("05", R.string.string_bluetooth_noOpenService);
			return;
		}
		// The payload is the Base64 text of the open data, encoded with the platform default
		// charset.
		characteristic.setValue(openDoorData().getBase64String().getBytes());
		now = new Date().getTime();
		openDoorData().setGetSignatureTime(now - SaveBlueToothData.bt_getctx_starttime);
		writeStartTime = now;
		// A false return means the write was not queued and no write callback will come.
		if (!g.writeCharacteristic(characteristic)) {
			openFail("06", R.string.string_bluetooth_sendFail);
		}
	}

	private void onCharacteristicWrite(int status) {
		openDoorData().setOpenDoorTime(new Date().getTime() - writeStartTime);
		// Write acknowledgement is the only success signal. finish runs before the broadcast, so
		// the connection is already closed when receivers react.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			LogUtil.e(TAG, "开门成功");
			finish();
			MyBlueUtils.sendBroadcast4OpenResult(context, 0, "", "", -1);
		} else {
			openFail("06", R.string.string_bluetooth_sendFail);
		}
	}

	/**
	 * Runs OPEN_TIMEOUT after connect unless finish or destory removed it, which covers any stage
	 * that stalls.
	 */
	private Runnable openTimeOut = new Runnable() {
		@Override
		public void run() {
			LogUtil.e(TAG, "门禁没有响应");
			openFail("04", R.string.string_bluetooth_noResponse);
		}
	};

	private void openFail(String openFail, int informationId) {
		finish();
		MyBlueUtils.sendBroadcast4OpenResult(context, 1,
				context.getString(informationId), openFail, -1);
	}

	private void finish() {
		opening = false;
		handler.removeCallbacks(openTimeOut);
		closeGatt();
	}

	private BlueOpenDoorData openDoorData() {
		return OpenDoor4BlueToothMain.blueOpenDoorData;
	}

	/**
	 * 蓝牙回调可能来自其它线程，统一转到主线程处理；已关闭的连接的回调不再处理
	 */
	private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Runs on the main thread, where opening and gatt are changed, so late
					// callbacks from a closed or replaced connection are ignored.
					if (opening && g == gatt) {
						BlueToothService.this.onConnectionStateChange(g, status, newState);
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt g, final int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (opening && g == gatt) {
						BlueToothService.this.onServicesDiscovered(g, status);
					}
				}
			});
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (opening && g == gatt) {
						BlueToothService.this.onCharacteristicWrite(status);
					}
				}
			});
		}
	};
}
