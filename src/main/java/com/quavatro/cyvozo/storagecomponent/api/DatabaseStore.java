/*
 * Declares a SQLite-style database facade: lifecycle calls (init, open, close, reset, isOpen), row
 * operations whose parameters mirror SQLiteDatabase, raw SQL execution and queries, and
 * transaction calls.
 */
package com.quavatro.cyvozo.storagecomponent.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

/**
 * 数据存储接口.
 */
public interface DatabaseStore {
    /**
     * Initializes the sqLiteDatabase .
     *
     * @param context context
     */
    void init(Context context);

    void reset();

    public long insert(String table, String nullColumnHack, ContentValues values);

    public int delete(String table, String whereClause, String[] whereArgs);

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    void execSql(String sql) throws SQLException;

    /**
     * Arguments come in the same order as SQLiteDatabase.query, with limit passed as a string.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    public Cursor rawQuery(String sql, String[] selectionArgs);

    void beginTransaction();

    void commit();

    void release();

    byte[] getBlob();

    boolean isOpen();

    void open(Context context);

    void close();
}
