package com.quavatro.cyvozo.business.room.ui.fragment.submodules;

import com.quavatro.cyvozo.business.room.proxy.pendant.RoomPendantView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.lang.ref.WeakReference;

/**
 * Runs the pendant of a live that is not public but carries a pub_stat: once started the
 * pendant's floating windows run, and release stops them.
 */
public class PubStatController {

    private final LiveModel liveModel;
    private final int roomKind;
    private WeakReference<RoomPendantView> viewRef;
    private boolean started = false;

    public PubStatController(LiveModel liveModel, int roomKind) {
        this.liveModel = liveModel;
        this.roomKind = roomKind;
    }

    public void bindView(RoomPendantView view) {
        this.viewRef = view == null ? null : new WeakReference<>(view);
    }

    public void start() {
        RoomPendantView view = viewRef == null ? null : viewRef.get();
        if (view == null || liveModel == null || liveModel.pub_stat == 0) {
            return;
        }
        started = true;
        view.onResume();
    }

    public void release() {
        RoomPendantView view = viewRef == null ? null : viewRef.get();
        if (started && view != null) {
            view.onStop();
        }
        started = false;
        viewRef = null;
    }
}
