/*
 * Fetches the lyric file of a queue entry and passes its bytes to a callback, along with a format
 * label and the track id. Invalid entries and entries without lyrics get null data straight away.
 * Otherwise the lyric type is checked to choose between the LRC cache loader and the DRC file
 * loader, and the path that loader reports is read into memory. Every delivery passes
 * model.track.id, so the model and its track must be non-null.
 */
package com.quavatro.cyvozo.business.room.acco.domain.lrc;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadUtil;
import com.quavatro.cyvozo.business.room.acco.domain.drc.DrcFileLoader;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.common.util.AppUtils2;

import java.io.File;

public class LrcLoader {
    /**
     * Receives the lyric bytes, or null when none could be loaded, together with a type label and
     * the track id.
     */
    public interface LoadCallback {
        public void onLoaded(byte[] data, String type, int id);
    }

    public static void load(final LoadCallback callback, final AccoModel model) {
        if (!AccoDownloadUtil.isValidModel(model)) {
            if (callback != null) {
                callback.onLoaded(null, "", model.track.id);
            }
            return;
        }

        if (!AccoDownloadUtil.hasLyric(model)) {
            if (callback != null) {
                callback.onLoaded(null, "", model.track.id);
            }
            return;
        }

        if (model.track.lyric.type.equals("")) {
            LrcCacheManager.getInstance(AppContext.getApplication())
                    .load(AccoDownloadUtil.getLrcPath(model),
                            (filepath) -> deliverLrcFile(callback, model, filepath));
        } else if (model.track.lyric.type.equals("")) {
            DrcFileLoader.getInstance(AppContext.getApplication())
                    .load(AccoDownloadUtil.getDrcPath(model),
                            (filepath) -> deliverDrcFile(callback, model, filepath));
        }
    }

    /**
     * Reads the whole file the loader reported; if the read returns nothing or the file is empty,
     * the callback gets null data.
     */
    private static void deliverLrcFile(LoadCallback callback, AccoModel model, String filePath) {
        if (callback == null) return;
        final byte[] bytes = AppUtils2.readFileBytes(new File(filePath));
        if (bytes == null || bytes.length == 0) {
            callback.onLoaded(null, "", model.track.id);
        } else {
            callback.onLoaded(bytes, "", model.track.id);
        }
    }

    private static void deliverDrcFile(LoadCallback callback, AccoModel model, String filePath) {
        if (callback == null) return;
        final byte[] bytes = AppUtils2.readFileBytes(new File(filePath));
        if (bytes == null || bytes.length == 0) {
            callback.onLoaded(null, "", model.track.id);
        } else {
            callback.onLoaded(bytes, "", model.track.id);
        }
    }
}
