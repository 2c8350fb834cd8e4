/*
 * Persists followed users as rows of a followings table in the DatabaseStore obtained from
 * ServiceLocator. Each method looks the store up on every call and falls back to false, 0 or an
 * empty list when none is registered. Writes go through insertAll, which skips ids already present
 * by calling exists, and search turns matching rows back into UserFollowingOrFanModel objects.
 */
package com.quavatro.cyvozo.business.user.follow.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.storagecomponent.api.DatabaseStore;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * follow数据保存类
 */
public class FollowingDao implements FollowingStore {

	@Override
    public boolean insertAll(List<UserFollowingOrFanModel> users) {
		// Null or empty input writes nothing and reports false.
		if (users == null || users.size() < 1) {
			return false;
		}
		DatabaseStore db = ServiceLocator.getInstance().getService(DatabaseStore.class);
		if (db == null) {
			return false;
		}
		// Inserts and clear both synchronize on the object returned by db.getBlob().
		synchronized (db.getBlob()) {
			try {
				// commit() runs before the loop and release() after it, with reset() in finally
				// while the store is open; an exception in between returns false once the finally
				// block has run.
				db.commit();
				for (UserFollowingOrFanModel value : users) {
					// Entries without a user are skipped, as are ids already stored, so repeated
					// pages do not duplicate rows.
					if (value == null || value.user == null) {
						continue;
					}
					if (!exists(value.user.id)) {
						ContentValues values = new ContentValues();
						final UserModel u = value.user;
						values.put("id", u.id);
						values.put("nick", u.nick);
						values.put("level", u.level);
						values.put("gender", u.gender);
						values.put("description", u.description);
						values.put("portrait", u.portrait);
						values.put("hometown", u.hometown);
						values.put("location", u.location);
						values.put("birth", u.birth);
						values.put("verified_reason", u.verified_reason);
						values.put("third_platform", u.third_platform);
						// relation is always stored as following, whatever the model held.
						values.put("relation", "following");
						values.put("isSelected", value.isSelected);
						values.put("emotion", u.emotion);
						values.put("inke_verify", u.inke_verify);
						values.put("verified", u.verified);
						values.put("profession", u.profession);
						values.put("gmutex", u.gmutex);
						values.put("rank_veri", u.rank_veri);
						values.put("good_id", u.good_id);
						db.insert("followings", null, values);
					}
				}
                db.release();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
                    if (db.isOpen()) {
                        db.reset();
                    }
				} catch (Exception e) {
					if (ServiceLocator.getInstance().isDebug()) {
						IKLog.errorWithThrowable(e, "insertAll followings endTransaction error");
					}
				}
			}
			// True whenever the loop completes, even if every entry was skipped.
			return true;
		}
	}

	@Override
    public int count() {
		DatabaseStore db = ServiceLocator.getInstance().getService(DatabaseStore.class);
		if (db == null) {
			return 0;
		}
		int result = 0;
		Cursor cursor = db.rawQuery("SELECT COUNT(id) AS userNum FROM followings", null);
		if (cursor != null) {
			try {
				// COUNT always yields exactly one row, so the first row holds the total.
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex("userNum");
				result = cursor.getInt(columnIndex);
			} finally {
				IoUtils.closeQuietly(cursor);
			}
		}
		return result;
	}


	@Override
    public void clear() {
		DatabaseStore db = ServiceLocator.getInstance().getService(DatabaseStore.class);
		if (db == null) {
			return;
		}
		synchronized (db.getBlob()) {
			try {
				db.execSql("delete from followings");//此时删除全部数据
			} catch (Exception e) {
				if (ServiceLocator.getInstance().isDebug()) {
					IKLog.errorWithThrowable(e, "clearTable followings error");
				}
			}
		}
	}

	@Override
    public boolean insert(UserFollowingOrFanModel value) {
		List<UserFollowingOrFanModel> values = new ArrayList<UserFollowingOrFanModel>();
		values.add(value);
		return insertAll(values);
	}

	@Override
    public boolean deleteById(int id) {
		DatabaseStore db = ServiceLocator.getInstance().getService(DatabaseStore.class);
		if (db == null) {
			return false;
		}
		int num = db.delete("followings", "id = ? ", new String[] { ""+id });
		// True only when exactly one row matched the id; zero rows, or more than one, report
		// false.
		return num == 1;
	}

	@Override
    public boolean exists(int id) {
		DatabaseStore db = ServiceLocator.getInstance().getService(DatabaseStore.class);
		if (db == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			// Any row with this id means the user is followed; a query error reports false.
			cursor = db.rawQuery("select id" + " from followings where id = " + id, null);
			return cursor != null && cursor.getCount() > 0 ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IoUtils.closeQuietly(cursor);
		}
	}

	@Override
    public List<UserFollowingOrFanModel> search(String key, int from, int size) {
		DatabaseStore db = ServiceLocator.getInstance().getService(DatabaseStore.class);
		if (db == null) {
			return new ArrayList<UserFollowingOrFanModel>();
		}
		List<UserFollowingOrFanModel> result = new ArrayList<UserFollowingOrFanModel>();
		// The key is matched as a substring of either id or nick, e.g. key 12 matches id 3120 or
		// nick ab12; a null key becomes the text null through string concatenation.
		Cursor cursor = db.query("followings", null, "id like ? or nick like ?", //
				new String[] { "%" + key + "%", "%" + key + "%" }, //
				null, null, "id desc", from + "," + size);
		if (cursor == null) {
			return result;
		}
		try {
			// An empty cursor returns the empty list before moveToFirst, which keeps the do-while
			// from reading a row that is not there.
			if (cursor.getCount() < 1) {
				return result;
			}
			cursor.moveToFirst();
			do {
				final UserFollowingOrFanModel model = new UserFollowingOrFanModel();
				// isSelected is read back as a string and parsed, so only the text true, ignoring
				// case, yields true.
				model.isSelected = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("isSelected")));
				model.relation = cursor.getString(cursor.getColumnIndex("relation"));
				final UserModel user = new UserModel();
				user.id = cursor.getInt(cursor.getColumnIndex("id"));
				user.nick = cursor.getString(cursor.getColumnIndex("nick"));
				user.level = cursor.getInt(cursor.getColumnIndex("level"));
				user.gender = cursor.getInt(cursor.getColumnIndex("gender"));
				user.description = cursor.getString(cursor.getColumnIndex("description"));
				user.portrait = cursor.getString(cursor.getColumnIndex("portrait"));
				user.hometown = cursor.getString(cursor.getColumnIndex("hometown"));
				user.location = cursor.getString(cursor.getColumnIndex("location"));
				user.birth = cursor.getString(cursor.getColumnIndex("birth"));
				user.verified_reason = cursor.getString(cursor.getColumnIndex("verified_reason"));
				user.third_platform = cursor.getString(cursor.getColumnIndex("third_platform"));
				user.emotion = cursor.getString(cursor.getColumnIndex("emotion"));
				user.inke_verify = cursor.getInt(cursor.getColumnIndex("inke_verify"));
				user.profession = cursor.getString(cursor.getColumnIndex("profession"));
				user.gmutex = cursor.getString(cursor.getColumnIndex("gmutex"));
				user.rank_veri = cursor.getInt(cursor.getColumnIndex("rank_veri"));
				user.good_id = cursor.getString(cursor.getColumnIndex("good_id"));
				model.user = user;
				result.add(model);
			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(cursor);
		}
		return result;
	}
}
