/*
 * Background service that starts a one-key Bluetooth door open and reacts to screen and Bluetooth
 * events. Callers start it through init or init4Main, which do nothing unless Bluetooth is open.
 * onCreate registers one runtime receiver. Each start then reaches onStart, where an empty "From"
 * extra triggers open4OneKey. The receiver restarts that flow on screen-on, tears down scanning on
 * screen-off, and vibrates when a BlueToothService.TAG broadcast reports result 0. onDestroy
 * unregisters the receiver and shuts down the OpenDoor4BlueToothMain singleton through the
 * application context saved in onCreate.
 */
package com.rallaren.owner.view.bluetooth.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;

import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.bluetooth.OpenDoor4BlueToothMain;
import com.rallaren.owner.view.bluetooth.myblue.BlueToothService;

/**
 * 功能描述：运行在后台检测着开门蓝牙防区的服务
 */
public class MyOpenDoorService extends Service {
    private MyBuleStateRevicer myBuleStateRevicer;
    private Context context;
    public static final String TAG = "MyOpenDoorService";
    /**
     * Passes an empty "From", which onStart treats as the background path that starts a door-open
     * scan.
     */
    public static void init(Context context) {
        init4Main(context, "");
    }
    /**
     * A non-empty From makes onStart only log. Calling this while the service already runs
     * delivers onStart again without a new onCreate, so the receiver is registered once per
     * service instance. Any exception, such as a failed startService, is logged and swallowed.
     */
    public static void init4Main(Context context,String From) {
        LogUtil.e(TAG, "init");
        try {
            if(WarmhomeUtils.blueIsOpened(context)){
                Intent serviceIntent = new Intent(context, MyOpenDoorService.class);
                serviceIntent.putExtra("From", From);
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public void onCreate() {
        super.onCreate();
        // The application context is what the OpenDoor4BlueToothMain and BlueToothService
        // singletons receive from this service.
        context = getApplicationContext();
        registerBlueStateBroadcastReceiver();
    }

    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtil.e(TAG, "onStart");
        // The system can restart a sticky service with a null intent; such a start does no scan.
        if(intent==null){
            LogUtil.e(TAG, "onStart-intent为null");
            return;
        }
        String From = intent.getStringExtra("From");
        if(!WarmhomeUtils.isEmpty(From)){
            LogUtil.e(TAG, "onStart-MainActivity");
        }else{
            /*
             * 蓝牙设备、使用蓝牙开门、监听线程放到后台。
             */
            OpenDoor4BlueToothMain.getInstance(context).open4OneKey(
                    OpenDoor4BlueToothMain.SCANTIME2, "01");
        }
    }
    /**
     * Screen on/off broadcasts are delivered only to receivers registered at runtime, so they are
     * registered here together with the Bluetooth state action.
     */
    private void registerBlueStateBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // BlueToothService.TAG doubles as a custom action string, used to carry the door-open
        // result.
        intentFilter.addAction(BlueToothService.TAG);
        myBuleStateRevicer = new MyBuleStateRevicer();
        registerReceiver(myBuleStateRevicer, intentFilter);
    }
    class MyBuleStateRevicer extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                LogUtil.e(TAG, "亮屏");
                // init re-checks that Bluetooth is open and re-delivers onStart with an empty
                // From, which starts a fresh one-key scan.
                MyOpenDoorService.init(context);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                LogUtil.e(TAG, "灭屏");
                // Turning the screen off destroys the BlueToothService singleton and stops the
                // scan, so no scanning continues while the screen is dark.
                BlueToothService.getInstance(context).destory();
                OpenDoor4BlueToothMain.getInstance(context).stopScan();
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {//蓝牙状态改变
                // 获得蓝牙当前状态
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // 判断蓝牙状态是否为开启
                if (state == BluetoothAdapter.STATE_ON) {//开启
                    // Any state other than STATE_ON lands in the else branch, including the
                    // transitional states and the -1 default for a missing extra. Both branches
                    // only log.
                    LogUtil.e("TAG", "蓝牙打开！");
                } else {//关闭状态
                    LogUtil.e("TAG", "蓝牙关闭！");
                }
            } else if (intent.getAction().equals(BlueToothService.TAG)) {
                // The default of 1 means a broadcast without "result" does not vibrate; only 0
                // does.
                int result = intent.getIntExtra("result", 1);
                if (result == 0) {
                    Vibrator vib = (Vibrator) context
                            .getSystemService(Service.VIBRATOR_SERVICE);
                    // The pattern waits 10 ms, vibrates 100 ms, pauses 400 ms and vibrates 100 ms
                    // more. The -1 means the pattern plays once without repeating.
                    vib.vibrate(new long[] { 10, 100, 400, 100 }, -1);
                }
            }
        }
    }


    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps a second onDestroy pass from unregistering
        // twice.
        if(myBuleStateRevicer != null){
            unregisterReceiver(myBuleStateRevicer);
            myBuleStateRevicer = null;
        }
        LogUtil.e(TAG, "onDestroy");
        OpenDoor4BlueToothMain.getInstance(context).onDestroy();
    }

    //内部类，Binder对象指向当前服务
    public class MyBinder extends Binder {
        MyOpenDoorService getService(){
            return MyOpenDoorService.this;
        }
    }
}
