/*
 * Shared base for the Eden room's sub-modules. It keeps the owning fragment and reads the live
 * model, root view, activity and room id from it on each call instead of caching them. Lifecycle
 * callbacks are empty by default, except onStop, which drains the pending task list.
 */
package com.quavatro.cyvozo.business.audio.eden.room.submodule;

import android.os.Bundle;
import android.view.View;

import com.quavatro.cyvozo.business.audio.eden.room.EdenRoomActivity;
import com.quavatro.cyvozo.business.audio.eden.room.EdenRoomFragment;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomSubModuleListener;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRoomSubModule implements RoomSubModuleListener {
    private final List<Runnable> pendingTasks = new ArrayList<>();
    protected final EdenRoomFragment room;
    private int state = 0;

    protected BaseRoomSubModule(EdenRoomFragment room) {
        this.room = room;
    }

    protected LiveModel getLiveModel() {
        return room.getLiveModel();
    }

    protected View getRootView() {
        return room.getRootView();
    }

    @Override
    public void onStop() {
        // The three subclasses here call super.onStop first, so queued tasks run before their own
        // teardown.
        runPendingTasks();
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onViewCreated(View roomView) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }

    protected EdenRoomActivity getActivity() {
        // The cast assumes the fragment's host is an EdenRoomActivity.
        return (EdenRoomActivity) room.getActivity2();
    }

    protected String getRoomId() {
        return room.getLiveId() ;
    }

    public void runPendingTasks() {
        // Tasks run in insertion order while the list is locked, and the list is cleared only
        // after all of them have run. A task that throws skips the rest of the tasks and the
        // clear.
        synchronized (this.pendingTasks) {
            for (Runnable task : this.pendingTasks) {
                task.run();
            }
            this.pendingTasks.clear();
        }
    }

}
