/*
 * Opens the chat database through the generated ChatDaoMaster.OpenHelper and, on a schema upgrade,
 * hands the raw database to MigrationHelper for the contact, message and block tables. The parent
 * upgrade runs first and the migration runs second, and the migration happens only when the
 * version actually rises.
 */
package com.ralmevia.chatdata.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralmevia.chatdata.MigrationHelper;
import com.ralmevia.chatdata.db.ChatBlockDao;
import com.ralmevia.chatdata.db.ChatContactDao;
import com.ralmevia.chatdata.db.ChatDaoMaster;
import com.ralmevia.chatdata.db.ChatMessageDao;

import org.greenrobot.greendao.database.StandardDatabase;

public class ChatDatabaseHelper extends ChatDaoMaster.OpenHelper {
    public ChatDatabaseHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The parent upgrade is called before any migration, so the migration sees whatever state
        // it leaves.
        super.onUpgrade(db, oldVersion, newVersion);
        Log.i("version", oldVersion + "---先前和更新之后的版本---" + newVersion);
        //前面的版本小于新版本，需要执行
        if(oldVersion < newVersion){
            Log.i("version", oldVersion + "---先前和更新之后的版本---" + newVersion);
            // The Android SQLiteDatabase is wrapped in greenDAO's StandardDatabase, and the DAO
            // classes are passed by class, so MigrationHelper gets the greenDAO types it takes.
            MigrationHelper.migrate(new StandardDatabase(db), ChatContactDao.class, ChatMessageDao.class, ChatBlockDao.class);
        }

    }
}
