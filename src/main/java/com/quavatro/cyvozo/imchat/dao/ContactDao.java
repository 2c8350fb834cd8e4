package com.quavatro.cyvozo.imchat.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.google.gson.Gson;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.chatcontact.entity.ChatContactEntity;
import com.quavatro.cyvozo.storagecomponent.api.DatabaseStore;

import java.util.ArrayList;

/**
 * Static helpers over the contact table. Every method returns an empty result (an empty list or 0)
 * when no DatabaseStore service is registered.
 */
public class ContactDao {

    public static ArrayList<ChatContactEntity> loadRecentContacts(int pageIndex, int limit) {
        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return new ArrayList<>();

        ArrayList<ChatContactEntity> chatDataList = new ArrayList<>();
        // Half the page is taken from each side of the pivot id. An odd limit loses one row, so a
        // limit of 21 gives at most 10 + 10.
        int half = limit / 2;
        // The pivot is the newest id minus pageIndex. With a newest id of 100 and pageIndex 0, the
        // pivot is 100.
        String uplimit = String.valueOf(getLastContactId() - pageIndex);
        String halfString = String.valueOf(half);
        // Each inner select keeps at most half rows, one with ids at or above the pivot and one at
        // or below it. The union drops the duplicate pivot row, and the outer query sorts the
        // result newest first.
        String sql = "select * from (select * from contact where id in ("
                + "select id from contact where id >=? order by id desc limit 0,?"
                + ") union select * from contact where id in("
                + "select id from contact where id <=? order by id desc limit 0,?"
                + ")) order by id desc";

        Cursor cursor = dbStore.rawQuery(sql, new String[]{uplimit, halfString, uplimit, halfString});
        if (cursor == null) {
            IoUtils.closeQuietly(cursor);
            return chatDataList;
        }

        try {
            while (cursor.moveToNext()) {
                ChatContactEntity data = parseContact(cursor);
                chatDataList.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return chatDataList;
    }

    public static int getUnreadCount(int greetId) {
        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return 0;

        // Sums unread counts over every contact whose is_greet_c differs from greetId. The result
        // is 0 when there is no store, the cursor is empty or the query throws.
        String sql = "select sum(unread_count) from contact where is_greet_c != ?";
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = dbStore.rawQuery(sql, new String[]{String.valueOf(greetId)});
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Returns the highest id in the table, or 0 when the table is empty or the query fails.
     */
    public static int getLastContactId() {
        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return 0;

        int result = 0;
        String uid = "select id from contact order by id desc limit 0,1";
        Cursor cursor = dbStore.rawQuery(uid, new String[0]);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(cursor.getColumnIndex("id"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return result;
    }

    public static int clearUnread(int userId) {
        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return 0;

        // Writes are serialized on the store's blob object, so any other writer must lock the same
        // object.
        synchronized (dbStore.getBlob()) {
            ContentValues values = new ContentValues();
            values.put("unread_count", "0");
            // Only rows with a nonzero count are touched, so the return value is the number of
            // rows that actually changed.
            return dbStore.update(
                    "contact", values,
                    "uid=? and unread_count != ?",
                    new String[]{String.valueOf(userId), "0"});
        }
    }

    /**
     * Maps one cursor row to an entity using the stored column names as they are. A column missing
     * from the table makes getColumnIndex return -1, and the read then throws.
     */
    private static ChatContactEntity parseContact(Cursor cursor) {
        ChatContactEntity data = new ChatContactEntity();
        data.contactId = cursor.getInt(cursor.getColumnIndex("id"));
        data.userId = cursor.getInt(cursor.getColumnIndex("uid"));
        Gson gson = new Gson();
        data.userModel = gson.fromJson(cursor.getString(cursor.getColumnIndex("userinfo")), UserModel.class);
        data.unreadNum = cursor.getInt(cursor.getColumnIndex("unread_count"));
        data.blockState = cursor.getInt(cursor.getColumnIndex("is_blocked"));
        data.updateTime = cursor.getLong(cursor.getColumnIndex("updatetime"));
        data.peerType = cursor.getInt(cursor.getColumnIndex("peer_type"));
        data.extraFlag = cursor.getInt(cursor.getColumnIndex("vip_level"));
        data.latestMessage = cursor.getString(cursor.getColumnIndex("latest_message"));
        data.extraCount = cursor.getInt(cursor.getColumnIndex("is_greet_c"));
        data.remark = cursor.getString(cursor.getColumnIndex("distance"));
        data.alias = cursor.getString(cursor.getColumnIndex("active_time"));
        return data;
    }
}
