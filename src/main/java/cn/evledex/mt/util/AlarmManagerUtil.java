package cn.evledex.mt.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

/**
 * --------------------------------------------------------
 * <p>
 * desc   :闹钟工具类
 * <p>
 * --------------------------------------------------------
 */
public class AlarmManagerUtil {

    public static String TAG = "AlarmManagerUtil";

    /**
     * 设置闹钟，atTime毫秒后触发
     */
    public static void setAlarm(Context context, long interval, long atTime, PendingIntent pendingIntent) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long triggerAtTime = SystemClock.elapsedRealtime() + atTime;
        int type = AlarmManager.ELAPSED_REALTIME_WAKEUP;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(type, triggerAtTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(type, triggerAtTime, pendingIntent);
        } else {
            manager.set(type, triggerAtTime, pendingIntent);
        }
    }

}
