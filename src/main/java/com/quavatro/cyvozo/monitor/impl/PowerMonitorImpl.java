/*
 * Collects battery state in two ways. A BroadcastReceiver for ACTION_BATTERY_CHANGED writes each
 * broadcast's extras into the shared PowerModel held by PowerInfoManager, and a Timer runs a
 * PowerTrackTask built from the PowerConfig and listener. The receiver is registered once and kept
 * until stopMonitor unregisters it, so repeated starts do not register twice, while each start
 * creates a fresh Timer. Both registering and unregistering go through the context MonitorFactory
 * returns, so that context must stay the same between them.
 */
package com.quavatro.cyvozo.monitor.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.quavatro.cyvozo.monitor.MonitorFactory;
import com.quavatro.cyvozo.monitor.api.PowerListener;
import com.quavatro.cyvozo.monitor.api.PowerMonitor;
import com.quavatro.cyvozo.monitor.biz.power.PowerInfoManager;
import com.quavatro.cyvozo.monitor.biz.power.PowerTrackTask;
import com.quavatro.cyvozo.monitor.model.power.PowerConfig;
import com.quavatro.cyvozo.monitor.model.power.PowerModel;
import com.quavatro.cyvozo.monitor.utils.MonitorLogger;

import java.util.Timer;

public class PowerMonitorImpl implements PowerMonitor {

    private Timer timer;
    /**
     * Non-null exactly while registered; the null check in startMonitor relies on stopMonitor
     * resetting it.
     */
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public void stopMonitor() {
        if (mBroadcastReceiver != null) {
            MonitorFactory.getMonitorContext().getContext().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        MonitorLogger.d("stop cpu monitor...");
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void startMonitor(PowerConfig config, PowerListener listener) {
        MonitorLogger.d("start cpu monitor...");
        // A null config returns before the receiver is registered or the Timer is created.
        if (config == null) {
            MonitorLogger.e("no config");
            return;
        }

        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only battery broadcasts are handled; the action check keeps any other intent
                    // from touching the model.
                    if (TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
                        // 当前电池容量
                        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        // 最大容量
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                        // 电池技术
                        String tech = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                        // 电池状态
                        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                        // 充电方式
                        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                        // 电池健康状况
                        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                        // 电池电压
                        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                        // 电池温度
                        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

                        // Missing extras fall back to 0 or the UNKNOWN constants above. The model
                        // is fetched from the singleton and changed in place, then passed back
                        // through updatePowerInfo.
                        PowerModel powerModel = PowerInfoManager.getInstance().getPowerModel();
                        powerModel.level = level;
                        powerModel.scale = scale;
                        powerModel.tech = tech;
                        powerModel.status = status;
                        powerModel.plugged = plugged;
                        powerModel.health = health;
                        powerModel.voltage = voltage;
                        powerModel.temperature = temperature;
                        PowerInfoManager.getInstance().updatePowerInfo(powerModel);
                    }
                }
            };
            Context context = MonitorFactory.getMonitorContext().getContext();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the
            // current battery state right away.
            context.registerReceiver(mBroadcastReceiver, intentFilter);
        }

        // A new Timer is made on every start, because cancel in stopMonitor leaves the old one
        // unusable.
        timer = new Timer();
        PowerTrackTask task = new PowerTrackTask(config, listener);
        // A period of 0 means a single run; delay and period are in seconds.
        if (config.period != 0) {
            timer.schedule(task, config.delay * 1000L, config.period * 1000L);
        } else {
            timer.schedule(task, config.delay * 1000L);
        }
    }
}
