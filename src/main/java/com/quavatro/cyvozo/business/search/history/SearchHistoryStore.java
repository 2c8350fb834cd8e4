/*
 * Stores each user's search history in a "searchhistory" table reached through the DatabaseStore
 * service, and reads it back newest first. saveHistory first drops any row with the same uid and
 * otherId. It then reloads the user's nine newest remaining rows through queryHistory, wipes the
 * user's rows with deleteHistory and reinserts those rows plus the new one, so a save leaves at
 * most ten rows for that user. Each method looks the store up on every call and does nothing, or
 * returns a default, when it is missing.
 */
package com.quavatro.cyvozo.business.search.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.SearchHistoryModel;
import com.quavatro.cyvozo.storagecomponent.api.DatabaseStore;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {

    /**
     * Returns false without touching the database when the model is null, has an empty title, or
     * has a zero uid or otherId. It also returns false when no store is available or when the
     * rewrite throws. Example: a user with 12 rows, one of them for the same otherId, drops to 11
     * after the first delete, keeps 9 from the query, and ends with 10 once the new one is
     * inserted.
     */
    public boolean saveHistory(SearchHistoryModel history) {
        if (history != null && !TextUtils.isEmpty(history.title) && history.uid != 0 && history
                .otherId != 0) {
            DatabaseStore store = ServiceLocator.getInstance().getService(DatabaseStore.class);
            if (store == null) {
                return false;
            }

            try {
                store.commit();
                // Removing the duplicate first stops the same target appearing twice and keeps it
                // from taking one of the nine kept slots.
                store.delete("searchhistory", "otherid = ? and uid = ? ",
                        new String[]{String.valueOf(history.otherId), String.valueOf(history.uid)});
                List<SearchHistoryModel> list =  queryHistory(history.uid, 9);
                if (null == list) {
                    list = new ArrayList<>();
                }
                // Rewrite the user's history with the newest entry appended
                deleteHistory(history.uid);
                // The order of inserts does not matter for reads, since queryHistory sorts by the
                // millisecond column.
                list.add(history);

                for (SearchHistoryModel d : list) {
                    ContentValues cv = new ContentValues();
                    cv.put("uid", d.uid);
                    cv.put("title", d.title);
                    cv.put("millisecond", d.millisecond);
                    cv.put("otherid", d.otherId);
                    cv.put("local_type", d.local_type);
                    cv.put("live_id", d.liveId);
                    store.insert("searchhistory", null, cv);
                }
                store.release();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // reset runs only while the store still reports open, after success and after a
                // caught exception alike.
                if (store.isOpen()) {
                    store.reset();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Never returns null: a missing store, a null cursor or zero rows all give an empty list. Rows
     * come back sorted by millisecond descending and capped at limit, which is passed as the SQL
     * limit string.
     */
    public List<SearchHistoryModel> queryHistory(int uid, int limit) {
        DatabaseStore store = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (store == null) {
            return new ArrayList<>();
        }
        ArrayList<SearchHistoryModel> list = new ArrayList<>();

        Cursor cursor = store.query("searchhistory", null,
                "uid = ? ", new String[]{String.valueOf(uid)},
                null, null, "millisecond desc",
                String.valueOf(limit));

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        SearchHistoryModel data = new SearchHistoryModel();
                        data.uid = cursor.getInt(cursor
                                .getColumnIndex("uid"));
                        data.title = cursor.getString(cursor.getColumnIndex
                                ("title"));
                        data.millisecond = cursor.getLong(cursor
                                .getColumnIndex("millisecond"));
                        data.otherId = cursor.getInt(cursor
                                .getColumnIndex("otherid"));
                        data.local_type = cursor.getInt(cursor
                                .getColumnIndex("local_type"));
                        data.liveId = cursor.getString(cursor
                                .getColumnIndex("live_id"));
                        list.add(data);
                    } while (cursor.moveToNext());
                }
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }
        return list;
    }

    public void deleteHistory(int uid) {
        DatabaseStore store = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (store == null) {
            return;
        }
        store.delete("searchhistory",
                "uid = ? ",
                new String[]{String.valueOf(uid)});
    }
}
