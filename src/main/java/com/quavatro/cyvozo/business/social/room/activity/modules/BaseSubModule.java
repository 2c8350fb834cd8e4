/*
 * Base for the room activity's sub-modules. It keeps the owning activity, reads the activity's tab
 * key and the shared search keyword, and runs any queued tasks once when the activity is
 * destroyed.
 */
package com.quavatro.cyvozo.business.social.room.activity.modules;

import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.social.room.activity.SocialRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseSubModule implements ActivityListener {

    protected final SocialRoomActivity activity;

    private final List<Runnable> pendingTasks = new ArrayList<>();

    public BaseSubModule(SocialRoomActivity activity) {
        this.activity = activity;
    }

    protected String getTabKey() {
        return activity.tabkey;
    }

    protected String getSpecSearchKeyword() {
        return RoomActivity.specSearchKeyword;
    }

    /**
     * Copies the queue and clears it while holding the lock, so the tasks run outside the lock and
     * a second destroy call does not run them again.
     */
    private synchronized List<Runnable> drainPendingTasks() {
        List<Runnable> result = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        return result;
    }

    @Override
    public void onDestroy() {
        Iterables.forEach(drainPendingTasks(), Runnable::run);
    }
}
