/*
 * Holds the MyOpenDoorService obtained from a MyBinder when a bind connects.
 */
package com.rallaren.owner.view.bluetooth.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MyServiceConn implements ServiceConnection {

    /**
     * Set only in onServiceConnected; a disconnect leaves it unchanged.
     */
    MyOpenDoorService myOpenDoorService=null;

    //连接到service的时候调用
    public void onServiceConnected(ComponentName name, IBinder myBinder) {
        //得到Binder 对象 拿到自定义服务
        myOpenDoorService = ((MyOpenDoorService.MyBinder)myBinder).getService();
    }
    //连接断开时候调用
    public void onServiceDisconnected(ComponentName name) {

    }

}
