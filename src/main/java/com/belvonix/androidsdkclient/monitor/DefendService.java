package com.belvonix.androidsdkclient.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 守护服务：保持客户端进程存活，被系统回收后重新启动
 */
public class DefendService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
