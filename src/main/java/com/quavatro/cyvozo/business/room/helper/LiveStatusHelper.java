/*
 * Decides asynchronously whether an id leads to a live broadcast or to a recording, and reports
 * the outcome through LiveStatusCallback. checkLiveStatus first asks for the current live session.
 * When none is live, it falls back to the record list and searches it for the id. Each response
 * path ends in one callback: onLiveFound, onRecordFound, onRecordNotFound, or onError for a failed
 * request or an empty record response.
 */
package com.quavatro.cyvozo.business.room.helper;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishModel;
import com.quavatro.cyvozo.legacy.business.api.entity.LiveNowPublishResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRecordListModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;

public class LiveStatusHelper {
    public static void checkLiveStatus(LiveStatusCallback callback, String id, int count) {
        // A null callback or an empty id ends silently, since there is no callback to report it.
        if (callback == null || TextUtils.isEmpty(id)) {
            return;
        }

        // A count of zero or less skips both requests and reports the given id as live at once.
        if (count <= 0) {
            callback.onLiveFound(id);
            return;
        }

        // 判断是否正在直播
        checkCurrentLive(callback,id, count);
    }

    private static void checkCurrentLive(LiveStatusCallback callback,String userId,int count) {
        LiveNetManager.getLiveNowPublish(new HttpCallback<HttpResponse2<LiveNowPublishResultModel>>() {
            @Override
            public void onSuccess(HttpResponse2<LiveNowPublishResultModel> model) {
                LiveNowPublishResultModel result = model.getResultEntity();
                // A missing result, a non-zero dm_error, a live without an id, or a live that is
                // neither an HQ room nor in status 1 all fall through to the record check.
                if (result != null && result.dm_error == 0) {
                    LiveNowPublishModel liveNow = result.live;
                    if (liveNow != null && !TextUtils.isEmpty(liveNow.id)) {
                        String liveId = liveNow.id;
                        if (liveNow.isHqRoom() || liveNow.status == 1) {
                            // Reports the live session's own id, not the id that was passed in.
                            callback.onLiveFound(liveId);
                            return;
                        }
                    }
                }
                // 检测是否有录屏
                checkRecord(callback,userId, count);
            }

            @Override
            public void onFail(int code, String strMsg) {
                // A failed live request ends here with onError, and the record check is not tried.
                callback.onError(userId, count);
            }
        }, count).subscribe(new DefaultSubscriber<HttpResponse2<LiveNowPublishResultModel>>("LiveStatusHelper handleUserCurrentLive()"));
    }

    private static void checkRecord(LiveStatusCallback callback,String userId,int count) {
        HttpCallback<HttpResponse2<LiveRecordListModel>> cb_list = new HttpCallback<HttpResponse2<LiveRecordListModel>>() {
            @Override
            public void onSuccess(HttpResponse2<LiveRecordListModel> result) {
                if (result == null) {
                    callback.onError(userId, count);
                    return;
                }

                LiveRecordListModel liveRecord = result.getResultEntity();
                if (liveRecord == null) {
                    callback.onError(userId, count);
                    return;
                }

                // A null record list counts as no recording, unlike a null result entity, which is
                // reported as an error.
                if (liveRecord.records == null) {
                    callback.onRecordNotFound(userId, count);
                    return;
                }

                LiveModel recordLiveModel = null;
                for (int i = 0; i < liveRecord.records.size(); i++) {
                    LiveModel record = liveRecord.records.get(i);
                    // The first record whose id equals the passed id, ignoring case, and whose
                    // record_url is non-empty is chosen, so ids "ab" and "AB" match.
                    if (userId.equalsIgnoreCase(record.id) && !TextUtils.isEmpty(record.record_url)) {
                        recordLiveModel = record;
                        break;
                    }
                }

                if (recordLiveModel == null) {
                    callback.onRecordNotFound(userId, count);
                } else {
                    callback.onRecordFound(recordLiveModel);
                }
            }

            @Override
            public void onFail(int code, String strMsg) {
                callback.onError(userId, count);
            }
        };

        LiveRecordCtrl.getRecordList(cb_list, count, 0, 0, 4)
                .subscribe(new DefaultSubscriber<HttpResponse2<LiveRecordListModel>>("LiveStatusHelper handleRecord()"));
    }

    /**
     * onRecordNotFound and onError hand back the id and count that were passed in.
     */
    public interface LiveStatusCallback{
        void onRecordFound(LiveModel liveRecord);

        void onLiveFound(String liveId);

        void onRecordNotFound(String userId, int count);

        void onError(String userId, int count);
    }
}
