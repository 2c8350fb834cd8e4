/*
 * Keeps a user playlist in the "playlist" table of the DatabaseStore service and builds the list
 * of songs that can be added, from the device media store and from downloaded accompaniments.
 * fetchAllLocalSongs merges both sources into PlaylistSongModel objects sorted by size, largest
 * first. addSongByPath picks one of those songs by path and inserts it through insertRecord, and
 * queryAll reads the table back with the most recently added first. The row id is the model's
 * path, so exists, deleteById and removeById all look rows up by it. removeById also drops the
 * matching download from AccoDownloadManager, and writes lock on the store's blob object.
 */
package com.quavatro.cyvozo.business.local.music.playlist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadManager;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadUtil;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.storagecomponent.api.DatabaseStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaylistDataDao {
    /**
     * Returns 0 for a null model or a missing store, -1 when the insert throws, and otherwise the
     * new row id cast to int.
     */
    public static int insertRecord(PlaylistSongModel model) {
        if (null == model) {
            return 0;
        }
        IKLog.debug("AudioMusic Track PlaylistDataDao insertRecord model=" + model);
        int id = -1;
        DatabaseStore databaseStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (databaseStore == null) {
            return 0;
        }
        try {
            // Writes hold the store's blob monitor, so they run one at a time with any other code
            // that locks the same object.
            synchronized (databaseStore.getBlob()) {
                ContentValues values = new ContentValues();
                // Fields map to fixed columns that queryAll reads back: path goes to id, size to
                // create_time, addTime to duration and album to filepath, while add_time gets the
                // current clock time.
                values.put("id", model.path);
                values.put("create_time", model.size);
                values.put("add_time", System.currentTimeMillis());
                values.put("name", model.title);
                values.put("author", model.artist);
                values.put("source", model.source);
                values.put("duration", model.addTime);
                values.put("filepath", model.album);
                id = (int) databaseStore.insert("playlist", null, values);
                IKLog.debug("AudioMusic Track PlaylistDataDao insertRecord id=" + id);
            }
        } catch (Exception ex) {
            IKLog.debug("AudioMusic Track PlaylistDataDao insertRecord error e=" + ex.getMessage() + " | " + ex.toString());
        }
        return id;
    }

    /**
     * Returns the number of rows deleted, or 0 when the store is unavailable.
     */
    public static int deleteById(String id) {
        DatabaseStore databaseStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (databaseStore == null) {
            return 0;
        }
        synchronized (databaseStore.getBlob()) {
            return databaseStore.delete("playlist", "id=?", new String[]{id});
        }
    }

    public static void removeById(String id) {
        List<AccoModel> list = AccoDownloadManager.getInstance().getDownloadedModels();
        AccoModel removedModel = null;
        // Downloads are matched on their track id as a string; if several match, the last one in
        // the list is the one removed.
        for (AccoModel m : list) {
            if (m == null || m.track == null) {
                continue;
            }
            String trackId = String.valueOf(m.track.id);
            if (!TextUtils.isEmpty(trackId) && trackId.equals(id)) {
                removedModel = m;
            }
        }
        if (removedModel != null) {
            AccoDownloadManager.getInstance().remove(removedModel);
        }
        // The playlist row is deleted whether or not a download matched.
        deleteById(id);

    }

    /**
     * Adds the local song at the path to the playlist; 0 when no local song has that path.
     */
    public static int addSongByPath(String path) {
        // The whole song list is rebuilt on each call, so every lookup rescans the media store and
        // the downloads.
        ArrayList<PlaylistSongModel> songs = fetchAllLocalSongs();
        if (songs == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        for (PlaylistSongModel song : songs) {
            // The first song whose path matches is inserted, and insertRecord's result is returned
            // unchanged.
            if (song != null && path.equals(song.path)) {
                return insertRecord(song);
            }
        }
        return 0;
    }

    public static ArrayList<PlaylistSongModel> queryAll() {
        ArrayList<PlaylistSongModel> result = new ArrayList<>();
        DatabaseStore databaseStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (databaseStore == null) {
            return result;
        }
        Cursor cursor = databaseStore.rawQuery("select * from playlist order by add_time desc", new String[0]);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                PlaylistSongModel entity = new PlaylistSongModel();
                entity.path = cursor.getString(cursor.getColumnIndex("id"));
                entity.size = cursor.getLong(cursor.getColumnIndex("create_time"));
                // The add_time column holds the insert time, so after a round trip duration holds
                // when the song was added and addTime holds its length.
                entity.duration = cursor.getLong(cursor.getColumnIndex("add_time"));
                entity.title = cursor.getString(cursor.getColumnIndex("name"));
                entity.artist = cursor.getString(cursor.getColumnIndex("author"));
                entity.source = cursor.getInt(cursor.getColumnIndex("source"));
                entity.addTime = cursor.getLong(cursor.getColumnIndex("duration"));
                entity.album = cursor.getString(cursor.getColumnIndex("filepath"));

                result.add(entity);
            }
        } catch (Exception e) {
            // A read error ends the loop and returns the rows read so far; the cursor is closed in
            // every case.
            e.printStackTrace();

        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return result;
    }

    public static boolean exists(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        DatabaseStore databaseStore = ServiceLocator.getInstance().getService(DatabaseStore.class);
        if (databaseStore == null) {
            return false;
        }
        // Returns true when at least one row has this id.
        Cursor cursor = databaseStore.rawQuery("select * from playlist where id == ?", new String[]{id});
        if (cursor == null) {
            return false;
        }
        boolean result = false;
        try {
            result = cursor.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return result;
    }

    public static ArrayList<PlaylistSongModel> fetchAllLocalSongs() {
        ArrayList<PlaylistSongModel> ret  = new ArrayList<>();
        Context context = AppContext.getApplication();

        ContentResolver contentResolver = context.getContentResolver();
        // No selection is given, so every row of the external audio table is read; IS_MUSIC is
        // passed as the sort order, and sortList reorders the result afterwards.
        Cursor cursor = contentResolver.query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                null, null, MediaStore.Audio.Media.IS_MUSIC);
        if (cursor == null) {
            // A null cursor makes the method return null rather than an empty list, and
            // addSongByPath checks for that.
            return null;
        }

        while (cursor.moveToNext()) {
            PlaylistSongModel entity = new PlaylistSongModel();
            entity.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
            entity.artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            entity.album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            // DURATION is in milliseconds and becomes whole seconds: 59999 gives 59, which the
            // one-minute check below skips.
            entity.addTime = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) / 1000;
            entity.source = 0;
            // size holds DATE_ADDED here; it later forms part of the path and also drives the
            // sort.
            entity.size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
            if (isFlacFile(entity.album)) {
                continue;
            }
            if (entity.addTime < 1 * 60) {
                continue;
            }
            entity.title = stripExtension(entity.title);
            // A local song's path joins its stripped title and its date value: a title of
            // "song.mp3" with size 42 gives "song-42".
            entity.path = entity.title + "-" + entity.size;
            ret.add(entity);
        }
        cursor.close();

        List<AccoModel> downloaded = AccoDownloadManager.getInstance().getDownloadedModels();
        for (AccoModel m : downloaded) {
            if (m == null || m.track == null) {
                continue;
            }
            PlaylistSongModel entity = new PlaylistSongModel();
            // Downloaded songs use the track id as path, source 1, their create time as size and
            // the audio length as addTime (0 when there is no audio).
            entity.path = String.valueOf(m.track.id);
            entity.title = m.track.name;
            entity.artist = m.track.singer != null ? m.track.singer.name: "";
            entity.album = AccoDownloadUtil.getDecodePath(m);
            entity.addTime = m.track.audio != null ? m.track.audio.length : 0;
            entity.source = 1;
            entity.size = m.createTime;
            ret.add(entity);
        }
        IKLog.debug("AudioMusic Track PlaylistDataDao.fetchAllLocalSongs  size=" + ret.size());
        sortList(ret);
        return ret;
    }

    private static boolean isFlacFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String extension ="";
        // Only the text after the last dot counts, and a trailing dot leaves the extension empty;
        // the match is case-sensitive, so only a lowercase "flac" extension is skipped.
        int index = path.lastIndexOf('.');
        if (index > -1 && (index < path.length() - 1)) {
            extension = path.substring(index + 1);
        }
        if ("flac".equals(extension)) {
            return true;
        }
        return false;
    }

    private static String stripExtension(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        // Everything from the last dot onward is dropped, so "a.b.mp3" gives "a.b"; a title
        // without a dot is returned unchanged, and an empty or null title becomes "".
        int index = title.lastIndexOf('.');
        if (index > -1 && (index < title.length())) {
            return title.substring(0, index);
        }
        return title;
    }

    private static void sortList(List<PlaylistSongModel> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        try {
            // Sorts by size in descending order, which is the date value for local songs and the
            // create time for downloads; equal sizes compare as 0, so the stable sort keeps their
            // order.
            Collections.sort(list, new Comparator<PlaylistSongModel>() {
                @Override
                public int compare(PlaylistSongModel o1, PlaylistSongModel o2) {
                    //由高到底
                    if (o1.size != o2.size) {
                        return o1.size < o2.size ? 1 : -1;
                    }
                    return 0;
                }
            });
        } catch (Exception ex) {
        }
    }

}
