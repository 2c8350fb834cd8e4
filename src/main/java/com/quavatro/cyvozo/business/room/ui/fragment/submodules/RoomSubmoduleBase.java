package com.quavatro.cyvozo.business.room.ui.fragment.submodules;

import android.app.Activity;
import android.view.View;

import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.record.LiveRecordActivity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * One part of a room's screen (share, ads, train...) that lives as long as the screen: it is
 * created with the screen, given the screen's view once it is made, and released when the screen
 * goes (SubModuleManager).
 */
public abstract class RoomSubmoduleBase {

    protected final RoomFragmentView fragment;
    private View view;

    protected RoomSubmoduleBase(RoomFragmentView fragment) {
        this.fragment = fragment;
    }

    protected Activity getActivity() {
        return fragment.getActivity2();
    }

    protected LiveModel getLiveModel() {
        return fragment.getLiveModel();
    }

    /** Whether the screen plays a recorded live (a replay) rather than a live one. */
    protected boolean isReplay() {
        return getActivity() instanceof LiveRecordActivity;
    }

    /** The screen's view; null before it is made. */
    protected View getView() {
        return view;
    }

    public void onCreate() {
    }

    public void onViewCreated(View v) {
        this.view = v;
    }

    public void onRelease() {
        this.view = null;
    }
}
