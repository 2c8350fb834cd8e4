/*
 * Serves as the abstract base that every room sub-module in this package extends. It implements
 * RoomSubModuleListener with empty lifecycle callbacks, so a subclass overrides only those it
 * needs. Its protected getters read room state straight from the owning RoomFragment2. It also
 * keeps a queue of Runnables that addPendingTask fills and onStop drains, so a subclass that
 * overrides onStop must call super.onStop to keep that behaviour.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.os.Bundle;
import android.view.View;

import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSubModule implements RoomSubModuleListener {

    /**
     * Zero unless the two-argument constructor sets it; subclasses read it through getMode to
     * choose which container holds their views.
     */
    private int mode = 0;
    private final List<Runnable> pendingTasks = new ArrayList<>();
    protected final RoomFragment2 fragment;

    protected BaseSubModule(RoomFragment2 fragment) {
        this.fragment = fragment;
    }

    protected BaseSubModule(RoomFragment2 fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    protected int getMode() {
        return mode;
    }

    protected LiveModel getLiveModel() {
        return fragment.getLiveModel();
    }

    protected View getRoomView() {
        return fragment.getRoomView();
    }

    protected View getContentView() {
        return fragment.getSpineContainer();
    }

    protected RoomFragment2 getFragment() {
        return fragment;
    }

    protected RoomActivity getRoomActivity() {
        return (RoomActivity) fragment.getActivity2();
    }


    protected String getRoomCode() {
        return fragment.getRoomId();
    }

    protected boolean isLive() {
        return fragment.isInteractive();
    }

    protected String getRoomLabel() {
        return fragment.getRoomLabel();
    }



    public void addPendingTask(Runnable runnable) {
        // Locked on the list itself so adds from other threads cannot interleave with the drain in
        // runPendingTasks.
        synchronized (pendingTasks) {
            pendingTasks.add(runnable);
        }
    }

    protected void showMessage(String notify) {
        fragment.setRoomName(notify);
    }

    protected boolean isFullScreen() {
        return fragment.isFullScreen();
    }

    @Override
    public void onStop() {
        runPendingTasks();
    }

    private void runPendingTasks() {
        // Runs the tasks in insertion order under the lock, then empties the list so a later
        // onStop does not run them again.
        synchronized (pendingTasks) {
            for (Runnable r : pendingTasks) {
                r.run();
            }
            pendingTasks.clear();
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View rootView) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }
}
