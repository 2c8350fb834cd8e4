package com.quavatro.cyvozo.verification.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavatro.cyvozo.routercomponent.core.RouterManager;
import com.wellara.core.framework.ServiceLocator;

import org.json.JSONObject;

/**
 * The risk-control check the server asks for: its id (rid), whether a check is running, and the
 * time it may take. A risk answer (dm_error 605) carries the verification link, which is opened
 * through the router; its "verification" page shows the dialog with the answer's message.
 */
public final class Verifications {

    /** Told when a check was not finished in its time. */
    public interface TimeoutCallback {
        void onTimeout(String rid);
    }

    /** The check is dropped when its time runs out. */
    public static final TimeoutCallback defaultCallback = rid -> getInstance().reset();

    private static final int ERROR_RISK = 605;
    private static final Verifications INSTANCE = new Verifications();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile String rid = "";
    private volatile String typeConfig = "";
    private volatile boolean verifying;
    private Runnable timeout;

    public static Verifications getInstance() {
        return INSTANCE;
    }

    /** Starts with no check running. */
    public void init() {
        reset();
    }

    public boolean isVerifying() {
        return verifying;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid == null ? "" : rid;
        verifying = !TextUtils.isEmpty(this.rid);
    }

    /** The message the verification dialog shows: the last risk answer's. */
    public String getTypeConfig() {
        return typeConfig;
    }

    /** Ends the running check as passed. */
    public synchronized void finishVerification() {
        verifying = false;
        cancelTimer();
    }

    /** Forgets the check: no rid, none running, no timer. */
    public synchronized void reset() {
        rid = "";
        verifying = false;
        cancelTimer();
    }

    /** The running check must end within millis, else callback is told (on the main thread). */
    public synchronized void startTimer(long millis, TimeoutCallback callback) {
        cancelTimer();
        verifying = true;
        final String timedRid = rid;
        timeout = () -> {
            synchronized (Verifications.this) {
                timeout = null;
                if (!verifying) {
                    return;
                }
            }
            callback.onTimeout(timedRid);
        };
        handler.postDelayed(timeout, millis);
    }

    /**
     * A risk answer ({dm_error, error_msg, data: {url, backupUrl}}): with dm_error 605 the link (url,
     * else backupUrl) is opened with message kept for the dialog. Returns whether a link was opened.
     */
    public boolean handleRisk(String riskJson, String message) {
        JSONObject risk;
        try {
            risk = new JSONObject(riskJson);
        } catch (Exception e) {
            return false;
        }
        JSONObject data = risk.optJSONObject("data");
        if (risk.optInt("dm_error") != ERROR_RISK || data == null) {
            return false;
        }
        String link = data.optString("url");
        if (TextUtils.isEmpty(link)) {
            link = data.optString("backupUrl");
        }
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        typeConfig = message == null ? "" : message;
        Context context = ServiceLocator.getInstance().getTopActivity();
        if (context == null) {
            context = ServiceLocator.getInstance().getContext();
        }
        return RouterManager.getInstance().skipLink(context, link, "verification");
    }

    private void cancelTimer() {
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
    }
}
