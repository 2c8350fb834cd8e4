/*
 * Forwards every DatabaseStore call to the process-wide DbManager singleton. The table, query and
 * SQL methods first reject an empty string, returning 0, null or nothing without reaching the
 * database. Several calls reach a DbManager method with a different name: beginTransaction reaches
 * release, commit reaches beginTransaction, isOpen reaches inTransaction, release reaches
 * setTransactionSuccessful and reset reaches endTransaction, so the DbManager method decides what
 * each does. A null Context makes init and open do nothing.
 */
package com.quavatro.cyvozo.storagecomponent.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.quavatro.cyvozo.common.db.DbHelper;
import com.quavatro.cyvozo.common.db.DbManager;
import com.quavatro.cyvozo.network.utils.StringUtils;
import com.quavatro.cyvozo.storagecomponent.api.DatabaseStore;

/**
 * 操作数据的实现类
 */
public class DbStorage implements DatabaseStore {

    @Override
    public byte[] getBlob() {
        return DbManager.getInstance().getLock();
    }

    @Override
    public void init(Context context) {
        // A null Context leaves the current DbManager state untouched.
        if (context == null) {
            return;
        }
        DbManager.getInstance().reopen(context);
    }

    @Override
    public void close() {
        DbManager.getInstance().close();
    }

    @Override
    public void beginTransaction() {
        // Calls DbManager.release(), not a transaction start.
        DbManager.getInstance().release();
    }

    @Override
    public void commit() {
        // Calls DbManager.beginTransaction().
        DbManager.getInstance().beginTransaction();
    }

    @Override
    public boolean isOpen() {
        // Reports DbManager.inTransaction().
        return DbManager.getInstance().inTransaction();
    }

    @Override
    public void release() {
        // Calls DbManager.setTransactionSuccessful().
        DbManager.getInstance().setTransactionSuccessful();

    }

    @Override
    public void reset() {
        // Calls DbManager.endTransaction().
        DbManager.getInstance().endTransaction();
    }

    @Override
    public int update(String table, ContentValues contentValues, String whereClause, String[] whereArgs) {
        // The cast selects the CharSequence overload; a null or empty table returns 0 rows
        // affected.
        if (StringUtils.isEmpty((CharSequence) table)) {
            return 0;
        }
        return DbManager.getInstance().update(table, contentValues, whereClause, whereArgs);
    }

    @Override
    public Cursor rawQuery(String query, String[] selectionArgs) {
        // Callers must null-check the cursor, since an empty query returns null.
        if (StringUtils.isEmpty((CharSequence) query)) {
            return null;
        }
        return DbManager.getInstance().rawQuery(query, selectionArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues contentValues) {
        if (StringUtils.isEmpty((CharSequence) table)) {
            return 0;
        }
        return DbManager.getInstance().insert(table, nullColumnHack, contentValues);
    }


    @Override
    public void execSql(String sql) throws SQLException {
        // Empty SQL is a no-op; a SQLException from DbManager propagates to the caller.
        if (StringUtils.isEmpty((CharSequence) sql)) {
            return;
        }
        DbManager.getInstance().execSQL(sql);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (StringUtils.isEmpty((CharSequence) table)) {
            return null;
        }
        return DbManager.getInstance().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        if (StringUtils.isEmpty((CharSequence) table)) {
            return 0;
        }
        return DbManager.getInstance().delete(table, whereClause, whereArgs);
    }


    @Override
    public void open(Context context) {
        if (context == null) {
            return;
        }
        // The cached helper is cleared and the name refreshed before getInstance(context) runs, so
        // any helper it builds comes after the refresh.
        DbHelper.clearInstance();
        DbManager.getInstance().refreshDbName();
        DbHelper.getInstance(context);
    }

}
