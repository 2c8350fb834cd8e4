/*
 * Loads a live's info by id and retries through a Handler until the result has both a live and its
 * creator, then passes it to a ModelCallback. Empty results, incomplete lives and failures
 * schedule the shared retry task one second later, and that task gives up after three runs over
 * the task's lifetime. execute starts the first request; cancel stops further retries and
 * delivery.
 */
package com.quavatro.cyvozo.business.room.liveinfo;

import android.os.Handler;

import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.callback.ModelCallback;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class LiveInfoTask {

    private ModelCallback<LiveResultModel> liveCallback;
    private Handler handler;
    private String liveId;
    /**
     * Volatile so a cancel made on another thread is seen by the response and retry code.
     */
    private volatile boolean cancelled;
    /**
     * 重试任务
     */
    private Runnable retryTask = new Runnable() {

        // Counts retries for this task's whole life; it is never reset, so a second execute gets
        // no fresh retries.
        private int retryCount = 0;

        @Override
        public void run() {
            if (cancelled || this.retryCount >= 3) {
                // Clears any other pending copy of this task before giving up.
                handler.removeCallbacks(retryTask);
                return;
            }
            this.retryCount++;
            LiveNetManager
                    .getLiveInfo(requestCallback, liveId)
                    .subscribe(new DefaultSubscriber("LiveInfoTask-liveInfoRetryTask"));
        }
    };

    private HttpCallback<HttpResponse2<LiveResultModel>> requestCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            handleResponse((HttpResponse2) response);
        }

        public void handleResponse(HttpResponse2<LiveResultModel> model) {
            if (cancelled) {
                return;
            }
            LiveResultModel data = model.getResultEntity();
            if (data == null) {
                handler.postDelayed(retryTask, 1000);
                return;
            }
            // A live without a creator counts as incomplete and is retried like an empty result.
            if (data.live == null || data.live.creator == null) {
                handler.postDelayed(retryTask, 1000);
            } else {
                if (handler != null) {
                    // Pending retries are removed before delivery so a late retry does not fetch
                    // again after success.
                    handler.removeCallbacks(retryTask);
                }

                if (liveCallback != null) {
                    liveCallback.onModelGotten(data);
                }
            }
        }

        @Override
        public void onFail(int code, String reason) {
            // Failures retry only while not cancelled and a handler exists.
            if (handler != null && !cancelled) {
                handler.postDelayed(retryTask, 1000);
            }
        }
    };

    public LiveInfoTask(ModelCallback<LiveResultModel> liveCallback, Handler handler) {
        this.liveCallback = liveCallback;
        this.handler = handler;
    }

    public void execute(Object... objects) {
        // The first argument must be the live id as a String; a missing or other-type argument
        // throws.
        liveId = (String) objects[0];
        LiveNetManager
                .getLiveInfo(requestCallback, liveId)
                .subscribe(new DefaultSubscriber("LiveInfoTask-execute"));
    }

    /**
     * Nulls the field for later requests; a response to a request already sent is ignored and
     * posts no further retry.
     */
    public void cancel() {
        cancelled = true;
        requestCallback = null;
        handler.removeCallbacks(retryTask);
    }

}
