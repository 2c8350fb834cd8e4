/*
 * Declares what a room host exposes: the activity class, the current live and its id, and indexed
 * labels. It also covers state checks, pause, refresh and release calls, and helpers for share
 * dialogs, countdowns and messages.
 */
package com.quavatro.cyvozo.legacy.business.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

public interface RoomHost {
    /**
     * Returns a raw Class, so callers get no compile-time check of its type.
     */
    Class getActivityClass();

    LiveModel getCurrentLive2();

    String getCurrentId();

    String getLabel(int index);

    boolean checkPermission(String first, String second);

    void finishRoomPage(Activity activity);

    boolean isActive();

    boolean isMuted();

    boolean isReady();

    void pause();

    void refresh();

    void release();

    void setLabel(int index, String label);

    void setMode(int mode);

    void setStatus(int status);

    void showShareDialog(Activity activity, boolean isLandspace, int mode, String htmlUrl, String imageUrl, List<String> content);

    void startCountdown(Activity activity, String countdown, Handler handler, int timeInSecond);

    void showMessage(Context context, String message);

    void showMessage(Context context, String type, String message);
}
