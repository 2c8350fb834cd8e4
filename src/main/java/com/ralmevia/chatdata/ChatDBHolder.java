/*
 * Holds the process-wide greenDAO session as static state: initDatabase resolves the file path,
 * opens a writable database through ChatDatabaseHelper, and builds the master and session. It then
 * resets ChatManager so its caches and message lists start empty for the new database.
 * getDaoSession returns null until initDatabase has run.
 */
package com.ralmevia.chatdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.ralmevia.chatdata.base.ChatDatabaseHelper;
import com.ralmevia.chatdata.db.ChatDaoMaster;
import com.ralmevia.chatdata.db.ChatDaoSession;

import java.io.File;

import org.greenrobot.greendao.database.Database;

public class ChatDBHolder {
    private static ChatDaoSession daoSession;
    private static ChatDaoMaster daoMaster;

    @SuppressLint("StaticFieldLeak")
    private static volatile Context appContext;

    public static void setContext(final Context context) {
        ChatDBHolder.appContext = context;
    }

    public static void initDatabase(Context context, String path, String name) {
        setContext(context);
        ChatDatabaseHelper devOpenHelper = new ChatDatabaseHelper(context,
                getDatabasePath(context, path, name));
        Database writableDb = devOpenHelper.getWritableDb();
        daoMaster = new ChatDaoMaster(writableDb);
        daoSession = daoMaster.createSession();
        ChatManager.getInstance().reset();
    }

    public static void initDefaultDatabase(Context context, String name) {
        initDatabase(context, "", name);
    }

    public static ChatDaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Joins path and name only when path is non-empty and already exists; otherwise the bare name
     * is returned. Example: an existing path "/data/chat" with name "a.db" gives
     * "/data/chat/a.db", while a missing directory gives "a.db".
     */
    private static String getDatabasePath(Context context, String path, String name) {
        String databasePath = name;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                databasePath = new File(path, name).getAbsolutePath();
            }
        }
        return databasePath;
    }

}
