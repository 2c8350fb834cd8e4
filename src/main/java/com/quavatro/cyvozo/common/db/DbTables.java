/*
 * Builds the SQLite schema and performs the steps that move older schemas forward. createAllTables
 * creates the current schema for a fresh database, and the other public methods are single upgrade
 * steps that DbHelper.onUpgrade chains in version order. Fresh creation and the upgrade chain must
 * end with the same columns. Several create methods therefore already include columns that later
 * add steps also add, and those add steps check hasColumn first and then do nothing. Steps that
 * change a table's shape rename it to a _temp_ table, recreate it, copy the rows across and then
 * drop the temp table.
 */
package com.quavatro.cyvozo.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库表存取器
 * <p/>
 * 可做数据迁移
 */
public class DbTables {


    /**
     * Runs only for a new database file, so each table is created in its latest form and no
     * upgrade step applies. A new table therefore needs a create call here as well as a case in
     * onUpgrade.
     */
    public static void createAllTables(SQLiteDatabase db) {
        createMessageTable(db);
        createContactTable(db);
        createFollowingsTable(db);
        createPushInfoTable(db);
        createBrowseHistoryTable(db);
        createSearchHistoryTable(db);//添加搜索历史
        createPlaylistTable(db);
        createFeedNotifyTable(db);
        createChatFeedRepeatTable(db);
    }

    /**
     * Creates the current 14-column message table. migrateMessageTable fills it with a positional
     * select, so the column order here has to match that select. There is no if not exists clause,
     * so calling this while a message table exists throws an SQLException.
     */
    public static void createMessageTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("create table message (");
        sb.append("id INTEGER primary key autoincrement,");
        sb.append("msg_id TEXT,");
        sb.append("message_content TEXT,");
        sb.append("send_state INTEGER,");
        sb.append("peer_id INTEGER,");
        sb.append("is_received_message INTEGER,");
        sb.append("message_type INTEGER,");
        sb.append("peer_type INTEGER,");
        sb.append("createtime TEXT,");
        sb.append("load_state INTEGER,");
        sb.append("is_read INTEGER,");


        sb.append("is_greet INTEGER,");
        sb.append("greet_reason TEXT,");

        //距离信息
        sb.append("distance TEXT)");

        String command = sb.toString();
        db.execSQL(command);

        // Each column used in lookups (id, time, type, read state, peer and greet flag) gets its
        // own single-column index, named after the column.
        String command2 = "create index msg_id on message (msg_id)";
        db.execSQL(command2);

        String command3 = "create index createtime on message (createtime)";
        db.execSQL(command3);

        String command4 = "create index message_type on message (message_type)";
        db.execSQL(command4);

        String command5 = "create index is_read on message (is_read)";
        db.execSQL(command5);

        String command6 = "create index peer_id on message (peer_id)";
        db.execSQL(command6);

        String command7 = "create index is_greet on message (is_greet)";
        db.execSQL(command7);
    }

    /**
     * Current contact shape. It already includes vip_level, so addVipLevelColumn skips its alter
     * on databases that pass through migrateContactTable.
     */
    public static void createContactTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("create table contact (");
        sb.append("id INTEGER primary key autoincrement,");
        sb.append("uid Varchar(20),");
        sb.append("userinfo TEXT,");
        sb.append("unread_count INTEGER,");

        sb.append("is_blocked INTEGER,");
        sb.append("peer_type INTEGER,");
        sb.append("latest_message TEXT,");
        sb.append("updatetime TEXT,");

        sb.append("is_greet_c INTEGER,");
        sb.append("distance TEXT,");
        sb.append("active_time TEXT,");
        sb.append("vip_level INTEGER )");

        String command = sb.toString();
        db.execSQL(command);

        // Unique index: inserting a second row with the same uid fails rather than adding a
        // duplicate contact.
        String command2 = "create unique index uid on contact (uid)";
        db.execSQL(command2);

        String command5 = "create index peer_type on contact (peer_type)";
        db.execSQL(command5);

        String command6 = "create index is_greet_c on contact (is_greet_c)";
        db.execSQL(command6);
    }

    /**
     * Rebuilds contact and unfollowcontact with an extra unread_new column. For example, an old
     * row with unread 5 keeps unread 5 and gets unread_new 0. Both tables must already exist.
     */
    public static void rebuildContactTables(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("create table contact (");
        sb.append("id INTEGER primary key autoincrement,");
        sb.append("uid Varchar(20),");
        sb.append("userinfo TEXT,");
        sb.append("unread INTEGER,");
        sb.append("unread_new INTEGER,");
        sb.append("contact_type TEXT,");
        sb.append("block BOOLEAN,");
        sb.append("peertype INTEGER,");
        sb.append("relation INTEGER,");
        sb.append("messagetype INTEGER,");
        sb.append("latestmessage TEXT,");
        sb.append("updatetime TEXT )");
        // The rename has to come first, because the new definition takes the same name, and it
        // keeps the old rows readable for the copy.
        String tobeTemp = "alter table contact rename to _temp_contact";
        db.execSQL(tobeTemp);
        String command = sb.toString();
        db.execSQL(command);
        // Positional insert: the twelve selected values line up with the twelve new columns, with
        // the literal 0 filling unread_new. Ids are copied as they are.
        String dataMigration = "insert into contact select id,uid,userinfo,unread,0,contact_type,block,peertype,relation,messagetype,latestmessage,updatetime from _temp_contact";
        db.execSQL(dataMigration);
        // Dropped only after the copy has run, so the rows exist in one table or the other at
        // every step.
        String dropTemp = "drop table _temp_contact";
        db.execSQL(dropTemp);

        StringBuffer sbContact = new StringBuffer();
        sbContact.append("create table unfollowcontact (");
        sbContact.append("id INTEGER primary key autoincrement,");
        sbContact.append("uid Varchar(20),");
        sbContact.append("userinfo TEXT,");
        sbContact.append("unread INTEGER,");
        sbContact.append("unread_new INTEGER,");
        sbContact.append("contact_type TEXT,");
        sbContact.append("block BOOLEAN,");
        sbContact.append("peertype INTEGER,");
        sbContact.append("relation INTEGER,");
        sbContact.append("messagetype INTEGER,");
        sbContact.append("latestmessage TEXT,");
        sbContact.append("updatetime TEXT )");
        String tobeTemp2 = "alter table unfollowcontact rename to _temp_unfollowcontact";
        db.execSQL(tobeTemp2);
        String command2 = sbContact.toString();
        db.execSQL(command2);
        // Same positional mapping as for contact, with 0 for unread_new.
        String dataMigration2 = "insert into unfollowcontact select id,uid,userinfo,unread,0,contact_type,block,peertype,relation,messagetype,latestmessage, updatetime from _temp_unfollowcontact";
        db.execSQL(dataMigration2);
        String dropTemp2 = "drop table _temp_unfollowcontact";
        db.execSQL(dropTemp2);
    }

    /**
     * Moves the message table to the current column set. The old rows are renamed away, the table
     * is recreated through createMessageTable, and the old rows are copied back.
     */
    public static void migrateMessageTable(SQLiteDatabase db) {
        String rennameMessageTemp = "alter table message rename to _temp_message";
        db.execSQL(rennameMessageTemp);
        createMessageTable(db);
        // Mapping by position: the old sendstate fills both send_state and load_state, mid becomes
        // msg_id, and issend becomes is_received_message. is_read is set to 1, is_greet to 0, and
        // greet_reason and distance to empty strings.
        String dataMigration = "insert into message select id,mid,message,sendstate,peerid,issend,messagetype,type,createtime,sendstate,1,0,'','' from _temp_message";
        db.execSQL(dataMigration);
        String dropMessageTemp = "drop table _temp_message";
        db.execSQL(dropMessageTemp);
    }

    /**
     * Merges the old contact and unfollowcontact tables into one current contact table, with
     * is_greet_c marking the source. Rows from unfollowcontact get 1 and rows from contact get 0.
     * is_blocked is reset to 0, id is regenerated because it is not in the column list, and
     * vip_level is left null. Both source tables are dropped at the end.
     */
    public static void migrateContactTable(SQLiteDatabase db) {
        String rennameContactTemp = "alter table contact rename to _temp_contact";
        db.execSQL(rennameContactTemp);
        createContactTable(db);
        String dataMigration = "insert into contact  (uid,userinfo,unread_count,is_blocked,peer_type,latest_message,updatetime,is_greet_c) select  uid,userinfo,unread,0,peertype,latestmessage,updatetime,1 from unfollowcontact";
        db.execSQL(dataMigration);
        String dataMigration2 = "insert into contact  (uid,userinfo,unread_count,is_blocked,peer_type,latest_message,updatetime,is_greet_c) select  uid,userinfo,unread,0,peertype,latestmessage,updatetime,0 from _temp_contact";
        db.execSQL(dataMigration2);
        String dropTemp = "drop table _temp_contact";
        db.execSQL(dropTemp);
        String dropUnfollowed = "drop table unfollowcontact";
        db.execSQL(dropUnfollowed);
    }

    /**
     * The guarded add gives existing rows vip_level 0 through the column default. It also removes
     * an index named updatetime if one exists.
     */
    public static void addVipLevelColumn(SQLiteDatabase db) {
        if (!hasColumn(db, "contact", "vip_level")) {
            db.execSQL("alter table contact add column vip_level integer default 0");
        }
        db.execSQL("drop index if exists updatetime");
    }

    /**
     * The if not exists clause makes this a no-op when the table is present. id is an INTEGER
     * primary key without autoincrement, so a row's id is the value inserted.
     */
    public static void createFollowingsTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists followings (");
        sb.append("id INTEGER primary key,");
        sb.append("nick TEXT,level INTEGER,");
        sb.append("gender INTEGER,description TEXT,portrait TEXT,hometown TEXT,location TEXT,birth TEXT,");
        sb.append("verified_reason TEXT,third_platform INTEGER,relation TEXT,");
        sb.append("isSelected Boolean,");
        sb.append("emotion TEXT,inke_verify INTEGER,verified INTEGER,");
        sb.append("profession TEXT,gmutex INTEGER,rank_veri INTEGER,good_id TEXT)");
        String command = sb.toString();
        db.execSQL(command);
    }

    /**
     * There is no if exists clause, so the followings table must exist when this runs.
     */
    public static void dropFollowingsTable(SQLiteDatabase db) {
        db.execSQL("drop table followings");
    }

    /**
     * good_id is already in createFollowingsTable, so databases that recreate followings at case 7
     * skip this alter.
     */
    public static void addGoodIdColumn(SQLiteDatabase db) {
        if (!hasColumn(db, "followings", "good_id")) {
            db.execSQL("alter table followings add column good_id text");
        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Not guarded, so each alter throws if its column already exists. It needs both
     * unfollowcontact and contact tables. The updates have no where clause, so every existing row
     * gets messagetype -1 and contact_type 0.
     */
    public static void addMessageTypeColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE unfollowcontact ADD COLUMN messagetype INTEGER ");
        db.execSQL("ALTER TABLE unfollowcontact ADD COLUMN contact_type TEXT ");
        db.execSQL("ALTER TABLE contact ADD COLUMN messagetype INTEGER ");
        db.execSQL("ALTER TABLE contact ADD COLUMN contact_type TEXT ");
        ContentValues values = new ContentValues();
        values.put("messagetype", -1);
        values.put("contact_type", 0);
        db.update("unfollowcontact", values, null, null);
        db.update("contact", values, null, null);
    }

    /**
     * The if not exists clause lets both onCreate and the upgrade from version 1 or 2 call this
     * without clashing.
     */
    public static void createPushInfoTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("create table if not exists pushinfo (");
        sb.append("id INTEGER primary key,");
        sb.append("msgid TEXT,");
        sb.append("timestamp TEXT,");
        sb.append("sys INTEGER,");
        sb.append("abs TEXT,");
        sb.append("taskid TEXT,");
        sb.append("type TEXT,");
        sb.append("needack Boolean,");
        sb.append("badge TEXT)");
        String command = sb.toString();
        db.execSQL(command);
    }

    public static void createBrowseHistoryTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("create table browsehistory (");
        sb.append("id INTEGER primary key autoincrement,");
        sb.append("uid INTEGER,");
        sb.append("userinfo TEXT,");
        // Rows inserted without updatetime get the current local date as a date-only string with
        // no time part.
        sb.append("updatetime TIMESTAMP not null default (date('now','localtime')))");
        String command = sb.toString();
        db.execSQL(command);
    }

    //添加搜索历史表
    public static void createSearchHistoryTable(SQLiteDatabase db) {
        // Already includes local_type and live_id. A database upgraded from version 8 gets them
        // here, and addSearchHistoryColumns then finds them and adds nothing. Columns declared
        // long get SQLite's NUMERIC affinity.
        StringBuffer sb = new StringBuffer();
        sb.append("create table searchhistory(");
        sb.append("id integer primary key autoincrement,");
        sb.append("uid integer,title text,millisecond long, otherid integer,local_type integer,live_id text)");
        String command = sb.toString();
        db.execSQL(command);
    }

    //搜索历史表新增字段 local_type、live_id
    public static void addSearchHistoryColumns(SQLiteDatabase db) {
        // Each column is checked separately, so a table that has only one of the two gets just the
        // missing one.
        if (!hasColumn(db, "searchhistory", "local_type")) {
            db.execSQL("alter table searchhistory add column local_type integer default 0");
        }
        if (!hasColumn(db, "searchhistory", "live_id")) {
            db.execSQL("alter table searchhistory add column live_id text");
        }
    }

    /**
     * The text id is the primary key, so inserting a second row with the same id fails. Columns
     * declared long get NUMERIC affinity.
     */
    public static void createPlaylistTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("create table playlist(");
        sb.append("id text primary key,");
        sb.append("create_time long,");
        sb.append("add_time long,");
        sb.append("name text,");
        sb.append("author text,");
        sb.append("source integer,");
        sb.append("duration long,");
        sb.append("filepath text)");
        String command = sb.toString();
        db.execSQL(command);
    }

    /**
     * link is already present, so addFeedNotifyLinkColumn adds nothing for tables created here at
     * case 10.
     */
    public static void createFeedNotifyTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("create table feednotify(");
        sb.append("id text primary key,");
        sb.append("feed_id long,");
        sb.append("feed_text text,");
        sb.append("feed_type integer,");
        sb.append("feed_cover text,");
        sb.append("notify_type text,");
        sb.append("total_count integer,");
        sb.append("read_count integer,");
        sb.append("update_time long,");
        sb.append("last_text text,");
        sb.append("last_user_gender integer,");
        sb.append("last_user_id long,");
        sb.append("last_user_level integer,");
        sb.append("last_user_location text,");
        sb.append("last_user_nick text,");
        sb.append("last_user_portrait text,");
        sb.append("link text)");
        String command = sb.toString();
        db.execSQL(command);
    }

    public static void addFeedNotifyLinkColumn(SQLiteDatabase db) {
        if (!hasColumn(db, "feednotify", "link")) {
            db.execSQL("alter table feednotify add column link text");
        }
    }

    /**
     * AUTOINCREMENT stops SQLite from reusing the ids of deleted rows. There is no if not exists
     * clause, so the table must not exist yet.
     */
    public static void createChatFeedRepeatTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("chatfeedrepeat");
        sb.append("(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
        sb.append("uid INTEGER,");
        sb.append("target_uid INTEGER,");
        sb.append("last_feed_id INTEGER)");
        String command = sb.toString();
        db.execSQL(command);
    }
}
