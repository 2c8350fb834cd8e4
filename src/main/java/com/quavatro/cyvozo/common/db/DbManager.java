/*
 * Keeps one shared writable SQLite handle for the app and forwards inserts, updates, deletes,
 * queries, raw SQL and transaction calls to it. getInstance builds the singleton from the
 * application context. It reads the logged-in uid from a LoginService if one is registered, then
 * opens the database through DbHelper. Every data method first reopens the handle when it is null,
 * so calling close does not break later calls. If opening fails, they return 0, null or false, or
 * do nothing. release only drops the singleton, so callers that want the handle closed call close
 * first.
 */
package com.quavatro.cyvozo.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.logger.IKLog;

public final class DbManager {
    /**
     * Null before the first successful open and after close; each data method checks it before
     * use.
     */
    private SQLiteDatabase database;
    private static DbManager instance;
    private static DbHelper dbHelper;
    /**
     * Static, so every instance hands out the same object from getLock; DbManager's own
     * synchronized methods lock on the instance or the class instead.
     */
    private static final byte[] lock = new byte[1];

    /**
     * Defaults to 0 until a LoginService supplies a uid, so with no login service the name stays
     * "cyvozo0".
     */
    int uid = 0;
    private String dbName = "cyvozo" + uid;

    private DbManager(Context context) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("DbManager DbManager()");
        }
        LoginService mLoginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (mLoginService != null) {
            uid = mLoginService.getUid();
        }
        // Recomputed after the uid lookup because the field initializer ran with uid still 0; a
        // uid of 1024 gives "cyvozo1024".
        dbName = "cyvozo" + uid;
        dbHelper = DbHelper.getInstance(context);
        openDatabase();
    }

    /**
     * Synchronized on the class, so two threads racing on first use still build only one instance.
     */
    public synchronized static DbManager getInstance() {
        if (DbManager.instance == null) {
            instance = new DbManager(AppContext.getApplication());
        }
        return instance;
    }

    /**
     * Only the uid and name are updated; the database handle that is already open is kept.
     */
    public void refreshDbName() {
        LoginService mLoginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (mLoginService != null) {
            uid = mLoginService.getUid();
        }
        dbName = "cyvozo" + uid;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("DbManager refreshDbName:" + dbName);
        }
    }

    public byte[] getLock() {
        return lock;
    }

    //线程安全
    private synchronized void openDatabase() {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void reopen(Context context) {
        dbHelper = DbHelper.getInstance(context);
        openDatabase();
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * The next getInstance builds a new manager; this one's handle stays open unless close was
     * called.
     */
    public synchronized void release() {
        instance = null;
    }

    public int update(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
        if (database == null) {
            openDatabase();
        }
        if (database != null) {
            return database.update(tableName, contentValues, whereClause, whereArgs);
        }
        return 0;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        if (database == null) {
            openDatabase();
        }
        // Unlike the other methods, this also rejects a handle that is non-null but closed,
        // logging which case applied and returning null.
        if (database == null || !database.isOpen()) {
            IKLog.info("DbManager mDatabase=%s rawQuery=%s: ", database == null ? "null" : "closed", sql);
            return null;
        }
        return database.rawQuery(sql, selectionArgs);
    }

    public long insert(String tableName, String nullColumnHack, ContentValues values) {
        if (database == null) {
            openDatabase();
        }
        if (database != null) {
            return database.insert(tableName, nullColumnHack, values);
        }
        return 0;
    }

    /**
     * 说明:执行一条不返回数据的SQL语句，如create table等
     */
    public void execSQL(String sql) throws SQLException {
        if (database == null) {
            openDatabase();
        }
        if (database != null) {
            database.execSQL(sql);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        if (database == null) {
            openDatabase();
        }
        if (database != null) {
            return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
        return null;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        if (database == null) {
            openDatabase();
        }
        if (database != null) {
            return database.delete(table, whereClause, whereArgs);
        }
        return 0;
    }

    public void beginTransaction() {
        if (database == null) {
            openDatabase();
        }
        if (database != null) {
            database.beginTransaction();
        }
    }

    public boolean inTransaction() {
        if (database == null) {
            openDatabase();
        }
        if (database != null) {
            return database.inTransaction();
        }

        return false;
    }

    public void setTransactionSuccessful() {
        if (database == null) {
            openDatabase();
        }
        if (database != null) {
            database.setTransactionSuccessful();
        }
    }

    public void endTransaction() {
        if (database == null) {
            openDatabase();
        }
        if (database != null) {
            database.endTransaction();
        }
    }
}
