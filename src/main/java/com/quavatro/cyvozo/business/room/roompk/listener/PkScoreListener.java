/*
 * Extends SurfaceControlProvider with callbacks for PK score, the two users, messages, time and
 * the ready, result and finished stages.
 */
package com.quavatro.cyvozo.business.room.roompk.listener;

import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.room.roompk.ui.message.SurfaceControlProvider;

public interface PkScoreListener extends SurfaceControlProvider {
    void onReset();
    /**
     * The score arrives as a double, the same type PkDataSource.getPkScore returns.
     */
    void onScoreChanged(double score);
    void onUsersUpdated(PKUserInfo host, PKUserInfo guest);
    void showMessage(String message);
    void onTimeChanged(int time);
    void onPkReady();
    void onResultShown();
    void onPkFinished();
}
