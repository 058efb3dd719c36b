/*
 * On boot completion, starts the background door-opening service through MyOpenDoorService.init,
 * but only when the private "userlogininfo" preferences mark the user as logged in and the
 * "usersettinginfo" preferences enable screen door opening. The screen-on and screen-off branches
 * only log.
 */
package com.rallaren.owner.view.bluetooth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rallaren.owner.common.util.LogUtil;
import com.rallaren.owner.view.bluetooth.services.MyOpenDoorService;

/**
 * 功能描述：开机广播接收器
 */
public class MyBootBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "MyBootBroadcastReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
            LogUtil.e(TAG, "亮屏");
        }else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
            LogUtil.e(TAG, "灭屏");
        }else if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            LogUtil.e(TAG, "开机");
            SharedPreferences userLoginInfoSharedPreferences = context.getSharedPreferences(
                    "userlogininfo", Context.MODE_PRIVATE);
            // A missing key reads as 0, so a fresh install counts as not logged in. Only the exact
            // value 1 passes either check.
            int logined = userLoginInfoSharedPreferences.getInt(
                    "logined", 0);
            if(logined == 1){
                SharedPreferences userSettingInfoSharedPreferences = context.getSharedPreferences(
                        "usersettinginfo", Context.MODE_PRIVATE);
                int isScreenOpenDoor = userSettingInfoSharedPreferences.getInt(
                        "isScreenOpenDoor", 0);
                if(isScreenOpenDoor == 1){
                    MyOpenDoorService.init(context);
                }
            }
        }
    }
}
