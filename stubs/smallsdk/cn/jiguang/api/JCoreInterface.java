// Stand-in for JiGuang's JCore (cn.jiguang.api), which Maven Central does not serve.
// The app key comes from the manifest meta-data JPUSH_APPKEY; reports are kept in memory and logged,
// since JiGuang's report server can not be had.
package cn.jiguang.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class JCoreInterface {
    private static final List<JSONObject> REPORTS = new ArrayList<>();
    private static Context appContext;
    private static long uid;

    private JCoreInterface() {
    }

    /** Called once by the host before the other members. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (uid == 0) {
            uid = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
        }
    }

    public static String getAppKey() {
        if (appContext == null) {
            return null;
        }
        try {
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static long getUid() {
        return uid;
    }

    public static JSONObject fillBaseReport(JSONObject body, String type) throws JSONException {
        body.put("itime", System.currentTimeMillis() / 1000);
        body.put("type", type);
        body.put("account_id", getUid());
        return body;
    }

    public static void report(Context context, JSONObject report, boolean immediately) {
        synchronized (REPORTS) {
            REPORTS.add(report);
        }
        Log.d("JCoreInterface", "report " + report);
    }
}
