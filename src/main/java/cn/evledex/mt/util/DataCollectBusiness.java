package cn.evledex.mt.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.evledex.mt.MTSdk;
import cn.evledex.mt.model.AppUsageRecord;
import cn.evledex.mt.c.AppInfoDao;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * --------------------------------------------------------
 * <p>
 * desc   :采集应用列表-业务
 * <p>
 * --------------------------------------------------------
 */
public class DataCollectBusiness {

    private static final String TAG = "DataCollectBusiness";
    // last app list collection time
    private static long lastAppDetailCollectTime = 0;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("M-d-yyyy HH:mm:ss");

    /**
     * 是否采集应用列表判断
     */
    public static boolean checkIfReportApp(Context context) {
        String s = SPUtil.getAppInfoCollectSwitch(context);
        if ("N".equals(s)) {
            return false;
        }

        if (System.currentTimeMillis() - lastAppDetailCollectTime < 180000L)
            return false;

        return MTSdk.isReportAppInfo();
    }

    /**
     * 关闭应用列表采集开关
     */
    public static void closeAppInfoCollectSwitch(Context context) {
        SPUtil.saveAppInfoCollectSwitch(context, "N");
    }

    /**
     * 获取最近一次上报时间到指当前时间间隔内的软件使用情况
     *
     * @param context 上下文
     */
    public static String getAppInfo(Context context) {
        return getPostApplyMsg(context);
    }

    private static HashMap<String, String> cleanPackageNameAppNameHashMap(HashMap<String, String> packageNameAppNameHashMap, Map<String, UsageStats> usageStatsMap) {
        HashMap<String, String> newPackageNameAppNameHashMap = new HashMap<>();
        if (usageStatsMap != null) {
            for (UsageStats usageStats : usageStatsMap.values()) {
                String packageName = usageStats.getPackageName();
                if (packageNameAppNameHashMap.containsKey(packageName) && !TextUtils.isEmpty(packageNameAppNameHashMap.get(packageName))) {
                    newPackageNameAppNameHashMap.put(packageName, packageNameAppNameHashMap.get(packageName));
                }
            }
        }
        return newPackageNameAppNameHashMap;
    }

    /**
     * 打开应用列表采集开关
     */
    public static void openAppInfoCollectSwitch(Context context) {
        SPUtil.saveAppInfoCollectSwitch(context, "Y");
    }

    /**
     * 汇总应用使用情况，生成上报内容
     *
     * @param context
     */
    public static String getPostApplyMsg(Context context) {
        recordCurrentUsageStatusIntoDb(context, AppInfoDao.getInstance(context));
        ArrayList<AppUsageRecord> appRecordList = new ArrayList<AppUsageRecord>();
        Map<String, AppUsageRecord> appTimeAndCountMap = AppInfoDao.getInstance(context).queryTotalAppUsage();
        MTLog.i(TAG, "getTimeAndCount list: " + appTimeAndCountMap.size());

        SPUtil.saveAppSuccessReportTime(context, System.currentTimeMillis());
        for (AppUsageRecord appUsageRecord : appTimeAndCountMap.values()) {

            String packageName = appUsageRecord.packageName;
            int state = isHaveApp(packageName, appRecordList);
            if (state < 0) {//当前列表中无改包名则添加至列表，有则合并
                appRecordList.add(appUsageRecord);
            } else {
                appRecordList.set(state, processData(appRecordList.get(state), appUsageRecord));
            }
        }
        if (!MTSdk.isDebugMode()) {
            AppInfoDao.getInstance(context).dropTable();
            AppInfoDao.getInstance(context).createTable();
        }
        StringBuilder appString = new StringBuilder();
        if (appRecordList.size() > 0) {
            for (AppUsageRecord appRecord : appRecordList) {
                appString.append(appRecord.toString());
                appString.append("\r\n");
                if (appString.toString().length() > 4000) {//截取4000字节，超出截断
                    break;
                }
            }
            MTLog.i(TAG, "appString: " + appString.toString());
            MTLog.i("test", "appString.length: " + appString.toString().length());
        } else {
            appString.append("unknown").append("|").append("unknown").append("|")
                    .append("unknown").append("|").append("unknown").append("\r\n");
        }
        return appString.toString();
    }

    /**
     * 查询上次上报至今的应用使用统计
     */
    public static Map<String, UsageStats> getUsageStatsList(Context context) {
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        UsageStatsManager usageStatsManager = null;
        usageStatsManager = (UsageStatsManager) context
                .getSystemService(Context.USAGE_STATS_SERVICE);

        long beginTime = SPUtil.getAppSuccessReportTime(context);
        Long endTime = System.currentTimeMillis();

        MTLog.e(TAG, "Range start:" + dateFormat.format(beginTime));
        MTLog.e(TAG, "Range end:" + dateFormat.format(endTime));

        Map<String, UsageStats> stringUsageStatsMap = usageStatsManager.queryAndAggregateUsageStats(
                beginTime, endTime);
        MTLog.i(TAG, "stringUsageStatsMap.size：" + stringUsageStatsMap.size());


        return stringUsageStatsMap;
    }

    /**
     * 按包名区分是否当前列表中已存在
     * 无改包名 返回-1 有则返回该包名在当前列表位置
     */
    private static int isHaveApp(String packageName, ArrayList<AppUsageRecord> appRecordList) {
        for (int i = 0; i < appRecordList.size(); i++) {
            if (packageName.equals(appRecordList.get(i).packageName)) {
                return i;
            }
        }
        return -1;
    }

    private static AppUsageRecord processData(AppUsageRecord found, AppUsageRecord appUsageRecord) {
        found.launchCount = found.launchCount + appUsageRecord.launchCount;
        found.foregroundTime = found.foregroundTime + appUsageRecord.foregroundTime;
        return found;
    }

    /**
     * 异步记录应用使用情况数据
     *
     * @param context
     */
    public static void recordAppInfoIntoDb(final Context context, final AppInfoDao dbManager) {

        if (!checkIfReportApp(context)) {
            MTLog.i(TAG, "recordAppInfoIntoDb cancle");
            return;
        }

        lastAppDetailCollectTime = System.currentTimeMillis();


        MTSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MTLog.i(TAG, "recordAppInfoIntoDb begin");
                    recordCurrentUsageStatusIntoDb(context, dbManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void recordCurrentUsageStatusIntoDb(Context context, AppInfoDao db) {
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        MTLog.i(TAG, "启动次数与使用时间信息采集");
        Map<String, UsageStats> usageStatsList = getUsageStatsList(context);
        PackageManager localPackageManager = context.getPackageManager();

        long lastStorageTime = SPUtil.getLastAppLaunchTimeStorageTime(context);
        long currentTime = System.currentTimeMillis();
        long currentUptime = SystemClock.elapsedRealtime();
        long lastBootTime = SPUtil.getLastBootTime(context);
        if (lastBootTime <= 0) {
            lastBootTime = currentTime - currentUptime;
        }
        long currentBootTime = currentTime - currentUptime;

        // boot time differences within 1s are ignored
        if (Math.abs(currentBootTime - lastBootTime) <= 1 * 1000) {
            currentBootTime = lastBootTime;
        }

        SPUtil.saveLastBootTime(context, currentBootTime);

        HashMap<String, String> packageNameAppNameHashMap = SPUtil.getPackageNameAppNameHashMap(context);
        if (packageNameAppNameHashMap == null) {
            packageNameAppNameHashMap = new HashMap<>();
        }

        if (packageNameAppNameHashMap.size() > 1000) {
            packageNameAppNameHashMap = cleanPackageNameAppNameHashMap(packageNameAppNameHashMap, usageStatsList);
        }

        if (usageStatsList != null) {
            String appName = null;
            for (UsageStats usageStats : usageStatsList.values()) {

                int launchCount = 0;
                try {
                    Field field = usageStats.getClass().getDeclaredField("mLaunchCount");
                    launchCount = field.getInt(usageStats);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (usageStats != null) {
                    String packageName = usageStats.getPackageName();
                    if (packageNameAppNameHashMap.containsKey(packageName) && !TextUtils.isEmpty(packageNameAppNameHashMap.get(packageName))) {
                        appName = packageNameAppNameHashMap.get(packageName);
                    } else {
                        //未缓存时从PackageManager获取应用名并缓存
                        appName = packageName;
                        ApplicationInfo localApplicationInfo = null;
                        try {
                            localApplicationInfo = localPackageManager.getApplicationInfo(packageName, 0);
                        } catch (PackageManager.NameNotFoundException e1) {

                        }

                        if (localApplicationInfo != null) {
                            appName = localApplicationInfo.loadLabel(localPackageManager).toString();
                            if (TextUtils.isEmpty(appName)) {
                                appName = packageName;
                            }
                            packageNameAppNameHashMap.put(packageName, appName);
                        }
                    }

                    db.recordUsage(appName, packageName, lastBootTime, currentBootTime, lastStorageTime, currentTime, usageStats.getTotalTimeInForeground(), launchCount);

                    MTLog.i(TAG, "appName:" + appName + "\tpackageName" + packageName + "\t前台时间：" + usageStats.getTotalTimeInForeground() + "\tlaunchCount" + launchCount);
                }
            }
        }

        SPUtil.putPackageNameAppNameHashMap(context, packageNameAppNameHashMap);
    }

}
