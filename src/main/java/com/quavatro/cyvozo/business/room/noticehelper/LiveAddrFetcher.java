/*
 * Fetches the pull-stream address for the receiver of a RoomLiveNotice and hands it to an
 * AddrCallback. loadLiveAddr drops null notices and audio receivers (streamType 2).
 * requestLiveAddr then checks liveid and liver_uid and sends the request with the logged-in user's
 * uid. A successful reply with a non-empty stream_addr goes to onAddrReadyWithDelay when the delay
 * is positive, otherwise to onAddrReady. Failures and empty data are only logged. release clears
 * the callback, so replies that arrive later are dropped.
 */
package com.quavatro.cyvozo.business.room.noticehelper;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;
import com.quavatro.cyvozo.business.room.entity.live.LiveAddrModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class LiveAddrFetcher {

    /**
     * The delay is handed to the receiver unchanged; the fetcher itself does not wait.
     */
    public interface AddrCallback {

        void onAddrReady(String liveId, String addr);

        void onAddrReadyWithDelay(String liveId, String addr, long delay);
    }

    private static final String TAG = "b";

    /**
     * Set to null by release, and read again when each reply arrives.
     */
    private AddrCallback callback;

    public LiveAddrFetcher(AddrCallback callback) {
        this.callback = callback;
    }

    public void loadLiveAddr(final RoomLiveNotice notice, long delay) {

        if (notice == null || notice.mReceiverInfo == null) {
            NoticeLog.logText(TAG, "LiveAddr receivor is null");
            return;
        }

        // Audio receivers need no pull address.
        if (notice.mReceiverInfo.streamType == 2) {
            return;
        }
        requestLiveAddr(notice, delay);
    }

    /**
     * 请求直播间拉流地址
     */
    public void requestLiveAddr(final RoomLiveNotice liveNotice, final long delayMs) {

        // Only loadLiveAddr checks liveNotice and mReceiverInfo for null, so direct callers must
        // pass both non-null.
        if (TextUtils.isEmpty(liveNotice.mReceiverInfo.liveid) || TextUtils.isEmpty(liveNotice.mReceiverInfo.liver_uid)) {
            NoticeLog.logText(TAG, "LiveAddrHelper id error");
            return;
        }

        NoticeLog.logText(TAG, "LiveAddrHelper getLiveAddr:" + "\n" + "id=" + liveNotice.mReceiverInfo.liveid + "\nuid=" + liveNotice.mReceiverInfo.liver_uid +
                          "\ntype=" + liveNotice.mReceiverInfo.live_type);


        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        LiveNetManager.requestLiveAddr(new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                handleResponse((HttpResponse2<LiveAddrModel>) response);
            }

            public void handleResponse(HttpResponse2<LiveAddrModel> response) {
                NoticeLog.logText(TAG, "LiveAddrHelper onSuccess:");
                // The callback is read when the reply arrives, so calling release before then
                // stops delivery.
                if (response != null && callback != null) {
                    if (response.isSuccess() && liveNotice != null && liveNotice.mReceiverInfo != null) {
                        LiveAddrModel dt = response.getResultEntity();
                        NoticeLog.logText(TAG, "LiveAddrHelper onSuccess data ok");
                        if (dt != null && dt.data != null && !TextUtils.isEmpty(dt.data.stream_addr)) {
                            // A delay of 0 or less takes the immediate onAddrReady path.
                            if (delayMs > 0) {
                                callback.onAddrReadyWithDelay(liveNotice.mReceiverInfo.liveid, dt.data.stream_addr, delayMs);
                            } else {
                                callback.onAddrReady(liveNotice.mReceiverInfo.liveid, dt.data.stream_addr);
                            }
                        } else {
                            NoticeLog.logText(TAG, "LiveAddrHelper data null");
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure never reaches the callback.
                NoticeLog.logText(TAG, "onFail msg:" + msg);
            }
        }, liveNotice.mReceiverInfo.liveid, liveNotice.mReceiverInfo.liver_uid, liveNotice.mReceiverInfo.live_type, uid).subscribe();
    }

    public void release() {
        callback = null;
    }
}
