package cn.evledex.mt.model;

/**
 * 一个应用的使用汇总：应用名|包名|启动次数|前台时长(ms)
 */
public class AppUsageRecord {
    public String appName;
    public String packageName;
    public int launchCount;
    public long foregroundTime;

    public AppUsageRecord(String appName, String packageName, int launchCount, long foregroundTime) {
        this.appName = appName;
        this.packageName = packageName;
        this.launchCount = launchCount;
        this.foregroundTime = foregroundTime;
    }

    @Override
    public String toString() {
        return appName + "|" + packageName + "|" + launchCount + "|" + foregroundTime;
    }
}
