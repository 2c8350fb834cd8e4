/*
 * Adapts LiveRecordCtrl's record requests to the module's generic HttpCallback. Each fetch calls
 * onStart synchronously, builds the request, starts it with subscribe() and reports the outcome
 * through onResult. A successful packet is cast to HttpResponse2 and unwrapped. A null response or
 * a null entity yields (null, -1), the same as a transport failure. Otherwise the model is passed
 * with the code that ErrorCodeUtil derives from its dm_error. The two methods differ only in which
 * LiveRecordCtrl call they use and the parameters they pass.
 */
package com.quavatro.cyvozo.record.list.model;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRecordListModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.ErrorCodeUtil;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.record.model.LiveRecordCtrl;

public class RecordListApiImpl implements RecordListApi {

    @Override
    public void fetchRecords(int skip, int limit, final HttpCallback<LiveRecordListModel> callback) {
        // onStart runs before the request is built, so the caller's loading state is in place
        // before any result can arrive.
        callback.onStart();

        LiveRecordCtrl.getRecordCircle(new com.quavatro.cyvozo.network.http.HttpCallback() {

            @Override
            public void onSuccess(HttpResponse packet) {
                // This is an unchecked cast; the packet is assumed to be a HttpResponse2 carrying
                // LiveRecordListModel.
                handleResponse((HttpResponse2<LiveRecordListModel>) packet);
            }

            // Each missing layer collapses into code -1, so callers only need to check the code
            // and whether the model is null.
            public void handleResponse(HttpResponse2<LiveRecordListModel> stateResponse) {
                if (stateResponse == null) {
                    callback.onResult(null, -1);
                    return;
                }

                LiveRecordListModel model = stateResponse.getResultEntity();
                if (model == null) {
                    callback.onResult(null, -1);
                    return;
                }

                // ErrorCodeUtil turns dm_error into the caller-facing code. The presenters treat
                // only 0 as success.
                callback.onResult(model, ErrorCodeUtil.getErrorCode(model.dm_error));
            }

            @Override
            public void onFail(int http_code, String msg) {
                // The HTTP status and message are dropped, so every transport failure reaches the
                // caller as (null, -1).
                callback.onResult(null, -1);
            }
        }, skip, limit).subscribe(new DefaultSubscriber("HomeFollowModelImpl requestRecord()"));
    }


    @Override
    public void fetchRecordsPage(int uid, int skip, int limit, int type_id, final HttpCallback<LiveRecordListModel> callback) {
        callback.onStart();
        // uid and type_id are passed ahead of skip and limit, an argument order different from
        // this method's own signature.
        LiveRecordCtrl.getRecordList(new com.quavatro.cyvozo.network.http.HttpCallback() {

            @Override
            public void onSuccess(HttpResponse packet) {
                // Same unchecked cast as in fetchRecords.
                handleResponse((HttpResponse2<LiveRecordListModel>) packet);
            }

            public void handleResponse(HttpResponse2<LiveRecordListModel> stateResponse) {
                if (stateResponse == null) {
                    callback.onResult(null, -1);
                    return;
                }

                LiveRecordListModel model = stateResponse.getResultEntity();
                if (model == null) {
                    callback.onResult(null, -1);
                    return;
                }

                callback.onResult(model, ErrorCodeUtil.getErrorCode(model.dm_error));
            }

            @Override
            public void onFail(int http_code, String msg) {
                callback.onResult(null, -1);
            }
        }, uid, type_id, skip, limit).subscribe();
    }
}
