/*
 * Lets subclasses read and write RoomActivity's fields, its main handler and its
 * RoomRefreshLivesSubModule through protected accessors, and holds tasks until the room pauses.
 * Tasks passed to enqueue stay in a list until onPause, from RoomSubModuleCallbacks, takes them
 * all and runs them.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import android.os.Handler;
import android.os.IBinder;

import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.RoomSubModuleCallbacks;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.RoomRefreshLivesSubModule;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

public class RoomActivityAccessor implements RoomSubModuleCallbacks {
    protected final RoomActivity roomActivity;
    /**
     * Guarded by this object's monitor; only the synchronized enqueue and drainPending touch it.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();

    public RoomActivityAccessor(RoomActivity roomActivity) {
        this.roomActivity = roomActivity;
    }

    protected RoomActivity getRoomActivity() {
        return roomActivity;
    }

    protected RoomFragmentView getRoomFragment() {
        return roomActivity.roomFragment;
    }

    protected LiveModel getLiveModel() {
        return roomActivity.currentLiveModel;
    }

    protected long getSecretUserId() {
        // Returns the refresh interval from RoomRefreshLivesSubModule, not a field of
        // RoomActivity.
        return roomActivity.subModule(RoomRefreshLivesSubModule.class).getRefreshInterval();
    }

    protected List<LiveModel> getLiveModels() {
        return roomActivity.liveModels;
    }

    protected boolean isSecretLive() {
        // Result comes from the sub-module's allowRequest.
        return roomActivity.subModule(RoomRefreshLivesSubModule.class).allowRequest();
    }

    protected String getRoomKey() {
        return roomActivity.recommendTabKey;
    }

    protected int getRoomType() {
        return roomActivity.searchType;
    }

    protected String getSpecSearchKeyword() {
        return RoomActivity.specSearchKeyword;
    }

    protected IBinder getWindowToken() {
        return roomActivity.roomRootView.getWindowToken();
    }

    protected void setSecretUserId(long secretUserId) {
        roomActivity.subModule(RoomRefreshLivesSubModule.class).setSecretUserId(secretUserId);
    }

    protected Handler getHandler() {
        return roomActivity.mainHandler;
    }

    protected boolean isRecording() {
        // Reads and writes the activity's channelRoom flag, not the recording controller's state.
        return roomActivity.channelRoom;
    }

    protected void setRecording(boolean recording) {
        roomActivity.channelRoom = recording;
    }

    /**
     * Shares the lock with drainPending, so a task added from another thread either lands in the
     * current snapshot or waits for the next pause.
     */
    protected synchronized void enqueue(Runnable r) {
        pendingTasks.add(r);
    }

    private synchronized List<Runnable> drainPending() {
        // The copy and clear happen under the lock, but the tasks run after it is released. A task
        // that calls enqueue therefore adds to the emptied list and runs at the next onPause, not
        // during this one.
        ArrayList<Runnable> snapshot = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        return snapshot;
    }

    @Override
    public void onPause() {
        // Each pause empties the queue, so every drained task runs once.
        Iterables.forEach(drainPending(), Runnable::run);
    }
}
