/*
 * Base class for the room overlay panels: it gives them no-op lifecycle hooks plus shortcuts that
 * forward to the shared RoomFragmentCallback. Accessors such as getLiveModel, getRoomView,
 * getContentView and getActivity read straight through to that callback on every call, so they
 * reflect the room's current state and nothing is cached here. Detaching runs and then empties the
 * queued tasks.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间页面逻辑组件基类
 */

public abstract class BaseRoomPresenter implements RoomLifecycle {
    /**
     * Queued work for detach time, held in insertion order; the list's own monitor guards both
     * iteration and clearing.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    protected final RoomFragmentCallback room;
    /**
     * Zero unless the two-argument constructor sets it; the panels here read 1 as "look up views
     * in the content view" and anything else as "look up views in the center room view".
     */
    private int mode = 0;

    protected BaseRoomPresenter(RoomFragmentCallback room) {
        this.room = room;
    }

    protected BaseRoomPresenter(RoomFragmentCallback room, int mode) {
        this.room = room;
        this.mode = mode;
    }

    protected int getMode() {
        return this.mode;
    }

    protected LiveModel getLiveModel() {
        return this.room.getLiveModel();
    }

    protected View getRoomView() {
        return this.room.getCenterView();
    }

    protected View getContentView() {
        return this.room.getContentView();
    }

    protected Handler getHandler() {
        return this.room.getHandler();
    }

    protected int getRoomType() {
        return this.room.getRoomType();
    }

    protected RoomFragmentCallback getRoom() {
        return this.room;
    }

    protected Activity getActivity() {
        return this.room.getActivity2();
    }

    protected String getRoomId() {
        return this.room.getRoomId();
    }

    protected boolean isLive() {
        return this.room.isLive();
    }

    protected void showMessage(String message) {
        this.room.showMessage(message);
    }

    @Override
    public void onDetach() {
        // Subclasses call super.onDetach() first, so queued tasks run before they dispose their
        // own resources.
        runPendingTasks();
    }

    /**
     * Runs every queued task in order under the list lock, then clears the list so a second call
     * runs nothing; a task that throws stops the loop and leaves the list uncleared.
     */
    public void runPendingTasks() {
        synchronized (this.pendingTasks) {
            for (Runnable runnable : this.pendingTasks) {
                runnable.run();
            }

            this.pendingTasks.clear();
        }
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onCreate(Bundle data) {
    }


    @Override
    public void onViewBound(View fragmentView) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

}
