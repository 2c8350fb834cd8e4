package com.quavatro.cyvozo.business.main.notification.domain.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.business.main.notification.entity.DynamicNotifyDaoModel;
import com.quavatro.cyvozo.storagecomponent.api.DatabaseStore;

import java.util.ArrayList;
import java.util.List;

public class DynamicNotifyDaoImpl implements DynamicNotifyDao {

    public DynamicNotifyDaoImpl() {
    }

    @Override
    public boolean saveNotify(DynamicNotifyDaoModel model) {

        if (model == null || TextUtils.isEmpty(model.getId())) {
            return false;
        }
        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return false;

        try {
            dbStore.commit();
            DynamicNotifyDaoModel localModel = this.getNotifyById(model.getId());
            if (localModel != null) {
                this.updateNotify(
                        model.getId(), model.getTotal_count(), model.getRead_count(), model.getUpdate_time(),
                        model.getLast_text(), model.getLast_user_nick(), model.getLast_user_portrait(), model.getLast_user_id()
                );
            } else {
                dbStore.insert("feednotify", null, this.toContentValues(model));
                dbStore.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (dbStore.isOpen()) {
                dbStore.reset();
            }
        }
        return true;
    }

    public void updateNotify(String id, int total_count, int read_count, long update_time,
                             String last_text, String last_user_nick, String last_user_portrait, long last_user_id) {

        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return;

        ContentValues values = new ContentValues();
        values.put("total_count", total_count);
        values.put("read_count", read_count);
        values.put("update_time", update_time);
        values.put("last_text", last_text);
        values.put("last_user_nick", last_user_nick);
        values.put("last_user_portrait", last_user_portrait);
        values.put("last_user_id", last_user_id);
        dbStore.update("feednotify", values, "id=?", new String[]{id});
        dbStore.release();
    }

    @Override
    public void updateReadCount(String notify_type, int read_count) {
        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return;

        ContentValues values = new ContentValues();
        values.put("read_count", read_count);
        dbStore.update("feednotify", values, "id=?", new String[]{notify_type});
    }

    @Override
    public int getUnreadCount() {

        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return 0;
        int count = 0;
        Cursor c = null;
        String sql = "select sum(total_count),sum(read_count) from feednotify";
        try {
            c = dbStore.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                int total_count = c.getInt(0);
                int read_count = c.getInt(1);
                count = total_count - read_count;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(c);
        }
        return count;
    }

    @Override
    public int getLikeUnreadCount() {
        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return 0;
        int count = 0;
        Cursor c = null;
        String sql = "select sum(total_count),sum(read_count) from feednotify where notify_type = ? ";
        try {
            c = dbStore.rawQuery(sql, new String[]{"like"});
            if (c != null && c.moveToFirst()) {
                int total_count = c.getInt(0);
                int read_count = c.getInt(1);
                count = total_count - read_count;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(c);
        }
        return count;
    }

    @Override
    public int getCommentUnreadCount() {
        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return 0;
        int count = 0;
        Cursor c = null;
        String sql = "select sum(total_count),sum(read_count) from feednotify where notify_type in(?,?) ";
        try {
            c = dbStore.rawQuery(sql, new String[]{"comment", "reply_comment"});
            if (c != null && c.moveToFirst()) {
                int total_count = c.getInt(0);
                int read_count = c.getInt(1);
                count = total_count - read_count;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(c);
        }
        return count;
    }

    @Override
    public String getLastNotifyText() {
        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return "";
        String last_notify_text = "";
        Cursor c = null;
        String sql = "select last_user_nick,notify_type,last_text from feednotify ORDER BY update_time DESC";
        try {
            c = dbStore.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                String nike_name = c.getString(0);
                String notify_type = c.getString(1);
                String last_text = c.getString(2);
                if ("like".equals(notify_type)) {
                    last_notify_text = nike_name + "对你点赞";
                } else if ("comment".equals(notify_type)) {
                    last_notify_text = nike_name + "评论了你的动态:" + last_text;
                } else if ("reply_comment".equals(notify_type)) {
                    last_notify_text = nike_name + "回复了你";
                } else if ("feed_at".equals(notify_type) && TextUtils.isEmpty(last_text)) {
                    last_notify_text = nike_name + "动态中提到了你";
                } else {
                    last_notify_text = last_text;
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(c);
        }
        return last_notify_text;
    }

    @Override
    public long getLastUpdateTime() {
        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return Long.valueOf(0);
        long update_time = Long.valueOf(0);
        Cursor c = null;
        String sql = "select update_time from feednotify ORDER BY update_time DESC";
        try {
            c = dbStore.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                update_time = c.getLong(0);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(c);
        }
        return update_time;
    }

    public DynamicNotifyDaoModel getNotifyById(String id) {
        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return null;

        Cursor c = dbStore.query("feednotify", null, "id = ? ", new String[]{id}, null, null, null, null);
        DynamicNotifyDaoModel model = null;
        try {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    model = new DynamicNotifyDaoModel();
                    model.setId(c.getString(c.getColumnIndex("id")));
                    model.setFeed_id(c.getLong(c.getColumnIndex("feed_id")));
                    model.setFeed_text(c.getString(c.getColumnIndex("feed_text")));
                    model.setFeed_type(c.getInt(c.getColumnIndex("feed_type")));
                    model.setFeed_cover(c.getString(c.getColumnIndex("feed_cover")));
                    model.setNotify_type(c.getString(c.getColumnIndex("notify_type")));
                    model.setTotal_count(c.getInt(c.getColumnIndex("total_count")));
                    model.setRead_count(c.getInt(c.getColumnIndex("read_count")));
                    model.setUpdate_time(c.getLong(c.getColumnIndex("update_time")));
                    model.setLast_text(c.getString(c.getColumnIndex("last_text")));
                    model.setLast_user_gender(c.getInt(c.getColumnIndex("last_user_gender")));
                    model.setLast_user_id(c.getLong(c.getColumnIndex("last_user_id")));
                    model.setLast_user_level(c.getInt(c.getColumnIndex("last_user_level")));
                    model.setLast_user_location(c.getString(c.getColumnIndex("last_user_location")));
                    model.setLast_user_nick(c.getString(c.getColumnIndex("last_user_nick")));
                    model.setLast_user_portrait(c.getString(c.getColumnIndex("last_user_portrait")));
                    model.setLink(c.getString(c.getColumnIndex("link")));

                } while (c.moveToNext());
            }
        } finally {
            IoUtils.closeQuietly(c);
        }
        return model;
    }

    @Override
    public List<DynamicNotifyDaoModel> getRecentNotifies(int count) {
        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return null;
        List<DynamicNotifyDaoModel> list = new ArrayList<>();
        Cursor c = dbStore.query("feednotify", null, null, null, null, null, "update_time desc", String.valueOf(count));
        DynamicNotifyDaoModel model = null;
        try {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    model = new DynamicNotifyDaoModel();
                    model.setId(c.getString(c.getColumnIndex("id")));
                    model.setFeed_id(c.getLong(c.getColumnIndex("feed_id")));
                    model.setFeed_text(c.getString(c.getColumnIndex("feed_text")));
                    model.setFeed_type(c.getInt(c.getColumnIndex("feed_type")));
                    model.setFeed_cover(c.getString(c.getColumnIndex("feed_cover")));
                    model.setNotify_type(c.getString(c.getColumnIndex("notify_type")));
                    model.setTotal_count(c.getInt(c.getColumnIndex("total_count")));
                    model.setRead_count(c.getInt(c.getColumnIndex("read_count")));
                    model.setUpdate_time(c.getLong(c.getColumnIndex("update_time")));
                    model.setLast_text(c.getString(c.getColumnIndex("last_text")));
                    model.setLast_user_gender(c.getInt(c.getColumnIndex("last_user_gender")));
                    model.setLast_user_id(c.getLong(c.getColumnIndex("last_user_id")));
                    model.setLast_user_level(c.getInt(c.getColumnIndex("last_user_level")));
                    model.setLast_user_location(c.getString(c.getColumnIndex("last_user_location")));
                    model.setLast_user_nick(c.getString(c.getColumnIndex("last_user_nick")));
                    model.setLast_user_portrait(c.getString(c.getColumnIndex("last_user_portrait")));
                    model.setLink(c.getString(c.getColumnIndex("link")));
                    list.add(model);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(c);
        }
        return list;
    }

    @Override
    public void deleteNotify(String id) {
        DatabaseStore dbStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (dbStore == null) return;
        dbStore.delete("feednotify", "id = ? ", new String[]{id});
    }

    private static ContentValues toContentValues(DynamicNotifyDaoModel model) {
        ContentValues values = new ContentValues();
        values.put("id", model.getId());
        values.put("feed_id", model.getFeed_id());
        values.put("feed_text", model.getFeed_text());
        values.put("feed_type", model.getFeed_type());
        values.put("feed_cover", model.getFeed_cover());
        values.put("notify_type", model.getNotify_type());
        values.put("total_count", model.getTotal_count());
        values.put("read_count", model.getRead_count());
        values.put("update_time", model.getUpdate_time());
        values.put("last_text", model.getLast_text());
        values.put("update_time", model.getUpdate_time());
        values.put("last_user_gender", model.getLast_user_gender());
        values.put("last_user_id", model.getLast_user_id());
        values.put("last_user_level", model.getLast_user_level());
        values.put("last_user_location", model.getLast_user_location());
        values.put("last_user_nick", model.getLast_user_nick());
        values.put("last_user_portrait", model.getLast_user_portrait());
        values.put("link", model.getLink());
        return values;
    }

}
