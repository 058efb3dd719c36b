/*
 * Sets up process-wide services when the app starts: analytics, crash handling, image loading,
 * shared constants and the status bar height. It also tracks whether the app is in the foreground
 * by counting started activities. When the count goes from 0 to 1, it records the time and tries
 * to turn Bluetooth on. When the count drops back to 0 while a token is set, it reports how many
 * seconds the app stayed in the foreground. exit finishes every activity registered through
 * addActivity, then resets the session fields in WarmhomeContants after the given delay.
 */
package com.rallaren.owner.view.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.log.CrashHandler;
import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.common.util.WarmhomeUtils;
import com.rallaren.owner.view.shequgou.ShoppingCartContants;
import com.tencent.smtt.sdk.TbsDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Application
 */
public class WarmhomeApp extends Application {
    /**
     * Holds only activities passed to addActivity; exit finishes them and empties the list.
     */
    private List<Activity> mList = new LinkedList<>();
    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static WarmhomeApp instance;
    private final String TAG = "WarmhomeApp";
    /**
     * Number of activities that are started but not yet stopped; 0 means nothing is in the
     * foreground.
     */
    private int totalOnlineActivity = 0;
    /**
     * Epoch milliseconds taken when the started count last went from 0 to 1.
     */
    private long inTime = 0;
    /**
     * Bound to the looper of the thread that constructs this object; exit posts its delayed reset
     * through it.
     */
    private Handler postHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is assigned first because the crash handler and Picasso setup below
        // receive it.
        instance = (WarmhomeApp) getApplicationContext();
        TbsDownloader.needDownload(getApplicationContext(), false);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.enableEncrypt(false);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCheckDevice(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
        CrashHandler crashHandler = CrashHandler.getInstanceMyCrashHandler();
        crashHandler.init(instance);
        WarmhomeUtils.initPicasso(instance, false);
        WarmhomeContants.setIp(null, null);
        WarmhomeContants.setMeta(this);
        LogUtil.setDebugMode(true);
        // Only the started and stopped callbacks change state; the other callbacks just log.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.d(TAG, "onActivityStopped");
                totalOnlineActivity--;
                LogUtil.d(TAG, "onActivityStopped-Total:" + totalOnlineActivity);
                // The else branch runs whenever other activities are still started or no token is
                // set. Example: inTime 10000 and now 70500 give 60 seconds, because the division
                // truncates.
                if (totalOnlineActivity == 0 && WarmhomeContants.token != null) {
                    long staySeconds = (new Date().getTime() - inTime) / 1000;
                    WarmhomeUtils.appStayTimeTotal(WarmhomeApp.instance, staySeconds);
                } else {
                    LogUtil.d(TAG, "onActivityStopped-超时");
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.d(TAG, "onActivityStarted");
                totalOnlineActivity++;
                LogUtil.d(TAG, "onActivityStarted-Total:" + totalOnlineActivity);
                // Only the first started activity starts a foreground session, so switching
                // between activities does not reset inTime.
                if (totalOnlineActivity == 1) {
                    openBlueTooth();
                    inTime = new Date().getTime();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtil.d(TAG, "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.d(TAG, "onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.d(TAG, "onActivityPaused");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.d(TAG, "onActivityDestroyed");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.d(TAG, "onActivityCreated");
            }
        });
        // Computed once at startup and stored in a shared static field for later use.
        getStatusBarHeight();
    }

    public static WarmhomeApp getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // There is no duplicate check, so an activity added twice gets finish called twice on
        // exit.
        mList.add(activity);
    }

    /**
     * 正常退出
     */
    public void exit() {
        exit(0);
    }

    /**
     * 正常退出(延时退出）
     *
     * @param delay （毫秒）
     */
    public void exit(int delay) {
        try {
            // Each non-null activity is finished before the list is cleared; the session reset
            // runs later.
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish();
            }
            mList.clear();
            // Even with a delay of 0 the Runnable is posted, so it runs on a later pass of the
            // looper, not inline.
            postHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onKillProcess(getApplicationContext());
                    WarmhomeContants.token = null;
                    WarmhomeContants.Cookie = "";
                    WarmhomeContants.APPSTART = 0;
                    WarmhomeContants.SUGGESTHINT = true;
                    WarmhomeContants.REPORTHINT = true;
                    WarmhomeContants.ZUFANGHINT = true;
                    WarmhomeContants.FABUHINT = true;
                    WarmhomeContants.REGISTERHINT = true;
                    WarmhomeContants.USERINHOUSEHINT = true;
                    WarmhomeContants.signs = null;
                    // Clears the shopping cart data kept in a static field, together with the
                    // login and hint state reset above.
                    ShoppingCartContants.shoppingCartData.clear();

                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打開蓝牙
     */
    @SuppressLint("NewApi")
    private void openBlueTooth() {
        // BluetoothManager exists only from API 18, so older devices just log a message.
        if (Build.VERSION.SDK_INT < 18) {
            LogUtil.e("TAG", "api版本低于18");
        } else {
            // 检查设备是否支持蓝牙
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                LogUtil.e("TAG", "该设备不支持蓝牙！");
            } else {
                BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                if (mBluetoothAdapter == null) {
                    LogUtil.e("TAG", "该设备不支持蓝牙！");
                } else {
                    // 检查蓝牙是否打开
                    if (!mBluetoothAdapter.isEnabled()) {
                        LogUtil.e("TAG", "蓝牙未打开！");
                        // Asks the adapter to turn on directly, with no user dialog; the returned
                        // boolean is ignored.
                        mBluetoothAdapter.enable();
                    }
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Calls System.gc(), which the runtime may ignore.
        System.gc();
    }

    private void getStatusBarHeight() {
        // On KitKat (API 19) and later the measured height is stored; older versions store 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WarmhomeContants.StatusBarHeight = WarmhomeUtils.getStatusBarHeight(this);
        } else {
            WarmhomeContants.StatusBarHeight = 0;
        }
    }
}
