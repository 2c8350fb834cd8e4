/*
 * Opens a per-user SQLite database through one shared helper and keeps its schema at version 15.
 * getInstance builds the helper lazily, and clearInstance drops it so the next call builds one for
 * the user logged in at that point. A new file gets the full schema from DbTables.createAllTables,
 * and an older file is moved forward step by step in onUpgrade.
 */
package com.quavatro.cyvozo.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.logger.IKLog;

/**
 * The database file is per user: "Cyvozo" followed by the uid of whoever is logged in when the
 * helper is built.
 */
public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Shared helper used by getInstance and cleared by clearInstance.
	 */
	public static DbHelper instance;

	public DbHelper(Context context) {
		// For example, uid 123 gives the file name Cyvozo123. With version 15, SQLiteOpenHelper
		// calls onCreate for a missing file and onUpgrade when the stored version is lower.
		super(context, "Cyvozo" + ServiceLocator.getInstance().getService(LoginService.class).getUid(), null, 15);
	}

	/**
	 * Synchronized, so concurrent first calls build only one helper.
	 */
	public static synchronized DbHelper getInstance(Context ctx) {
		if (instance == null) {
            if (ServiceLocator.getInstance().isDebug()) IKLog.info("DbManager helper == null");
            instance = new DbHelper(ctx);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DbTables.createAllTables(db);
	}

	/**
	 * The next getInstance builds a new helper, which reads the current uid again and so opens
	 * that user's file.
	 */
	public static void clearInstance() {
		instance = null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (ServiceLocator.getInstance().isDebug()) IKLog.verbose("onUpgrade() oldVersion=" + oldVersion + " newVersion="
                + newVersion);
		// The cases have no break and fall through, so every step from the stored version onward
		// runs in order. For example, oldVersion 12 runs addGoodIdColumn, then
		// createChatFeedRepeatTable, then addSearchHistoryColumns.
		switch (oldVersion) {
			case 1:
			case 2:
				DbTables.createFollowingsTable(db);
				DbTables.createPushInfoTable(db);
				DbTables.addMessageTypeColumns(db);
			case 3:
				DbTables.rebuildContactTables(db);
			case 4:
				DbTables.createBrowseHistoryTable(db);
            case 6:
                DbTables.migrateMessageTable(db);
                DbTables.migrateContactTable(db);
            case 7:
                DbTables.dropFollowingsTable(db);
                DbTables.createFollowingsTable(db);
			case 8:
				DbTables.addVipLevelColumn(db);
				DbTables.createSearchHistoryTable(db);

            case 9:
                DbTables.createPlaylistTable(db);
            case 10:
                DbTables.createFeedNotifyTable(db);
            case 11:
                DbTables.addFeedNotifyLinkColumn(db);
                //新增列goodId
            case 12:
                DbTables.addGoodIdColumn(db);
                //新增聊天互动
            case 13:
                DbTables.createChatFeedRepeatTable(db);
            case 14:
                DbTables.addSearchHistoryColumns(db);
			default:
				break;
		}
	}

}
