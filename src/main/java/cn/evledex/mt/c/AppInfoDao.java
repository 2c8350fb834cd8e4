package cn.evledex.mt.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.evledex.mt.model.AppUsageRecord;

/**
 * 应用使用记录库（SQLite mt_app_info.db）。同一开机周期内的统计是累计值，所以每个
 * 包名+开机时间只留最新一条；跨开机周期的记录相加即为总量。
 */
public class AppInfoDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "mt_app_info.db";
    private static final String TABLE = "app_usage";
    private static AppInfoDao instance;

    private AppInfoDao(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized AppInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (package_name TEXT NOT NULL, app_name TEXT,"
                + " boot_time INTEGER NOT NULL, foreground_time INTEGER, launch_count INTEGER, store_time INTEGER,"
                + " PRIMARY KEY (package_name, boot_time))");
    }

    public synchronized void createTable() {
        createTable(getWritableDatabase());
    }

    public synchronized void dropTable() {
        getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + TABLE);
    }

    /**
     * Stores the cumulative figures of one app for the current boot. A boot that changed since the
     * last storage starts a new row; the last boot's row keeps its final figures.
     */
    public synchronized void recordUsage(String appName, String packageName, long lastBootTime, long currentBootTime,
                                         long lastStorageTime, long now, long foregroundTimeMs, int launchCount) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("app_name", appName);
        values.put("boot_time", currentBootTime);
        values.put("foreground_time", foregroundTimeMs);
        values.put("launch_count", launchCount);
        values.put("store_time", now);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized Map<String, AppUsageRecord> queryTotalAppUsage() {
        Map<String, AppUsageRecord> result = new LinkedHashMap<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT package_name, MAX(app_name), SUM(launch_count),"
                + " SUM(foreground_time) FROM " + TABLE + " GROUP BY package_name", null)) {
            while (c.moveToNext()) {
                AppUsageRecord r = new AppUsageRecord(c.getString(1), c.getString(0), c.getInt(2), c.getLong(3));
                result.put(r.packageName, r);
            }
        }
        return result;
    }

    public synchronized void closeAll() {
        close();
    }
}
