/*
 * Receives FileUploadDispatcher's result for an image upload started by CastPicManager. A parsable
 * body with dm_error 0 hands the returned URL to the manager's publishImage. A failure, an
 * unparsable body or a non-zero dm_error resets the cast card, shows a failure toast and posts
 * retryRunnable one second later.
 */
package com.quavatro.cyvozo.business.audio.castpic.domain.upload;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.castpic.domain.CastPicManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadCallback implements FileUploadDispatcher.UploadCallback {

    private CastPicManager manager;
    /**
     * Bound to the main looper, so retryRunnable runs on the main thread whichever thread the
     * dispatcher reports from.
     */
    private Handler mainHandler;
    // Reschedules itself every second, at most three times
    private Runnable retryRunnable = new Runnable() {

        private int retryCount = 0;

        @Override
        public void run() {
            if (retryCount >= 3) {
                mainHandler.removeCallbacks(retryRunnable);
                return;
            }
            retryCount++;
            mainHandler.postDelayed(retryRunnable, 1000);
        }
    };

    public ImageUploadCallback(CastPicManager manager) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void onFailure(int statusCode, String responseString, Throwable throwable) {
        manager.resetCastCard();
        ToastUtils.show(AppContext.getString(R.string.account_upload_fail));
        mainHandler.postDelayed(retryRunnable, 1000);
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        // jsonObj stays null when parsing fails, so a malformed body takes the failure branch
        // below.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optInt yields 0 when dm_error is absent, so a body without that key counts as success.
        if (jsonObj == null || jsonObj.optInt("dm_error") != 0) {
            manager.resetCastCard();
            ToastUtils.show(AppContext.getString(R.string.account_upload_fail));
            mainHandler.postDelayed(retryRunnable, 1000);
            return;
        }

        try {
            // Pending retry posts are cancelled before publishing. optString yields "" when "url"
            // is absent, so publishImage may receive an empty URL.
            mainHandler.removeCallbacks(retryRunnable);
            String newImageUrl = jsonObj.optString("url");
            manager.publishImage(newImageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
