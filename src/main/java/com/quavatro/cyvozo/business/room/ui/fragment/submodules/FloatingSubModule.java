package com.quavatro.cyvozo.business.room.ui.fragment.submodules;

import android.view.View;
import android.view.ViewStub;

import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.business.room.ui.view.RoomVideoRecordView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The floating record panel of a room screen: inflated on first use, it hands the panel's record
 * flags (0 start, 1 complete, 3 cancel, 4 hide) to the listener it was made with.
 */
public class FloatingSubModule extends RoomSubmoduleBase {

    private final RoomVideoRecordView.LiveRecordListener recordListener;
    private RoomVideoRecordView recordView;

    public FloatingSubModule(RoomFragmentView fragment, RoomVideoRecordView.LiveRecordListener recordListener) {
        super(fragment);
        this.recordListener = recordListener;
    }

    private RoomVideoRecordView ensureRecordView() {
        if (recordView == null && getView() != null) {
            View stub = getView().findViewById(R.id.live_record_video_stub);
            if (stub instanceof ViewStub) {
                recordView = (RoomVideoRecordView) ((ViewStub) stub).inflate();
            } else if (stub instanceof RoomVideoRecordView) {
                recordView = (RoomVideoRecordView) stub;
            }
            if (recordView != null) {
                recordView.setOnLiveRecordListener(recordListener);
                recordView.setActivity(getActivity());
                LiveModel live = getLiveModel();
                if (live != null && live.creator != null) {
                    recordView.setLiveid(live.id);
                    recordView.setUid(live.creator.id);
                }
            }
        }
        return recordView;
    }

    /** Starts the timer of a take once capturing has begun. */
    public void resume() {
        if (ensureRecordView() != null && recordView.isRecording()) {
            recordView.startRecord();
        }
    }

    /** Drops the running take, keeping the panel open. */
    public void pause() {
        if (recordView != null && recordView.isTiming()) {
            recordView.cancelRecord();
        }
    }

    public void stop() {
        if (recordView != null) {
            recordView.stopRecord();
        }
    }

    /** Whether the record panel is open. */
    public boolean isActive() {
        return recordView != null && recordView.isRecording();
    }

    @Override
    public void onRelease() {
        if (recordView != null) {
            recordView.release();
            recordView = null;
        }
        super.onRelease();
    }
}
