/*
 * Cancels a scheduler while tolerating a null argument, and logs any Throwable from cancel instead
 * of passing it to the caller.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.callbacks;

import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.logger.IKLog;

public class TimerUtils {

    public static void releaseTimer(DelayedTaskScheduler timer) {
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Throwable e) {
                IKLog.error("TimerUtils", "releaseTimer", e);
            }
        }
    }
}
