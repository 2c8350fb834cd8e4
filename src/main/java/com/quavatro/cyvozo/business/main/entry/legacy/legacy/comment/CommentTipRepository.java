/*
 * Persists comment-prompt state in PreferenceManager and applies the date rules that decide when
 * to invoke the show callback. The first call only records today as first_in_time; later calls
 * compare today against that date or against last_comment_tip_time. A has_commented flag, set by
 * markCommented, disables prompting, while the refusal counter is only read and incremented here
 * and checked by the caller.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.legacy.comment;

import android.text.TextUtils;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.wellara.core.framework.ServiceLocator;

public class CommentTipRepository implements CommentTipStorage {
    private static final int CONTENT_STRING_ID = R.string.scontent;
    private static final int TYPE_STRING_ID = R.string.stype;

    /**
     * Invoked at most once per showCommentTip call, synchronously, when the date rules allow a
     * prompt.
     */
    public interface CommentTipCallback {
        void onShowCommentTip();
    }

    @Override
    public int getRefusedTime() {
        // Defaults to 0 when no refusal has been stored.
        int refusedTime = PreferenceManager.getInstance().getInt("refused_time", 0);
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("Refused Time:" + refusedTime);
        }
        return refusedTime;
    }

    @Override
    public void showCommentTip(CommentTipCallback callback) {
        boolean hasCommented = PreferenceManager.getInstance().getBoolean("has_commented", false);
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("init:hasCommented:" + hasCommented);
        }
        if (!hasCommented) {
            String currentDate;
            String firstInTime = PreferenceManager.getInstance().getString("first_in_time", "");
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("init:firstInTime:" + firstInTime);
            }
            // On the first run nothing is shown; storing today starts the day count used by later
            // calls.
            if (TextUtils.isEmpty(firstInTime)) {
                currentDate = DateTimeUtils.getTodayString();
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info("init:currentDate:" + currentDate);
                }
                PreferenceManager.getInstance().putString("first_in_time", currentDate);
                PreferenceManager.getInstance().apply();
                return;
            }
            currentDate = DateTimeUtils.getTodayString();
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("init:currentDate:" + currentDate);
            }
            int daysBetweenTwoDays = DateTimeUtils.daysBetween(firstInTime, currentDate);
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("init:daysBetweenTwoDays:" + daysBetweenTwoDays);
            }
            String lastCommentTime = PreferenceManager.getInstance().getString("last_comment_tip_time", "");
            // Worked example: with first_in_time D and no last_comment_tip_time, the tip shows
            // when daysBetween reports 1 (day D+1), is skipped for 2 through 14, and shows again
            // from 15 on.
            if (daysBetweenTwoDays == 1 && TextUtils.isEmpty(lastCommentTime)) {
                callback.onShowCommentTip();
                return;
            }
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("init:lastCommentDay:" + lastCommentTime);
            }
            // Once a last tip time exists, only the gap from it counts, and it must be at least 15
            // days.
            if (!TextUtils.isEmpty(lastCommentTime)) {
                int daysBetweenLastComment = DateTimeUtils.daysBetween(lastCommentTime, currentDate);
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info("init:daysBetweenLastComment:" + daysBetweenLastComment);
                }
                if (daysBetweenLastComment >= 15) {
                    callback.onShowCommentTip();
                    return;
                }
                return;
            }
            daysBetweenTwoDays = DateTimeUtils.daysBetween(firstInTime, currentDate);
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("init:daysBetweenLastComment:" + daysBetweenTwoDays);
            }
            // Reached only when there is no last tip time and the first-visit gap is not 1.
            if (daysBetweenTwoDays >= 15) {
                callback.onShowCommentTip();
            }
        }
    }

    @Override
    public void incrementRefusedTime() {
        // Read-modify-write of the stored count, starting from 0 when it is absent.
        int refusedTime = PreferenceManager.getInstance().getInt("refused_time", 0) + 1;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("showCommentTip:refusedTime:" + refusedTime);
        }
        PreferenceManager.getInstance().putInt("refused_time", refusedTime);
        PreferenceManager.getInstance().apply();
    }

    @Override
    public void markCommented() {
        // Once this is set, showCommentTip returns without checking dates.
        PreferenceManager.getInstance().putBoolean("has_commented", true);
        PreferenceManager.getInstance().apply();
    }
}
