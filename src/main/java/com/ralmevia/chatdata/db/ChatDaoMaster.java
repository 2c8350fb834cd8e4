package com.ralmevia.chatdata.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the chat schema (CHAT_CONTACT, CHAT_MESSAGE, CHAT_BLOCK): creates the tables and hands
 * out sessions.
 */
public class ChatDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates the underlying database tables. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ChatContactDao.createTable(db, ifNotExists);
        ChatMessageDao.createTable(db, ifNotExists);
        ChatBlockDao.createTable(db, ifNotExists);
    }

    /** Drops the underlying database tables. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ChatContactDao.dropTable(db, ifExists);
        ChatMessageDao.dropTable(db, ifExists);
        ChatBlockDao.dropTable(db, ifExists);
    }

    public ChatDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public ChatDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChatContactDao.class);
        registerDaoClass(ChatMessageDao.class);
        registerDaoClass(ChatBlockDao.class);
    }

    public ChatDaoSession newSession() {
        return new ChatDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public ChatDaoSession newSession(IdentityScopeType type) {
        return new ChatDaoSession(db, type, daoConfigMap);
    }

    /** The session the holders use. */
    public ChatDaoSession createSession() {
        return newSession();
    }

    /**
     * Opens the database and creates the tables on first use; upgrades are left to subclasses.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
