/*
 * Inflates the room's video-record view on the first startRecording and forwards record commands
 * to it. On inflation the view is bound once to the listener, the activity, the live id, the
 * creator uid and the room label. The other methods do nothing until the view exists, and onStop
 * releases it.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.view.ViewStub;

import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.view.RoomVideoRecordView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class VideoRecordModule extends BaseSubModule {
    private RoomVideoRecordView recordView;
    /**
     * Set before inflation so the stub is never inflated twice. If inflation throws, the flag
     * stays set with no view, and the check in startRecording then fails.
     */
    private boolean recordInited = false;
    private final RoomVideoRecordView.LiveRecordListener recordListener;

    public VideoRecordModule(RoomFragment2 roomFragment, RoomVideoRecordView.LiveRecordListener liveRecordListener) {
        super(roomFragment);
        recordListener = liveRecordListener;
    }

    private void ensureInflated() {
        if (recordInited) {
            return;
        }

        recordInited = true;
        recordView = (RoomVideoRecordView) ((ViewStub) getRoomActivity().findViewById(R.id.live_record_video_stub)).inflate();
        bindRecordView();
    }

    private void bindRecordView() {
        recordView.setOnLiveRecordListener(recordListener);
        recordView.setActivity(getRoomActivity());
        LiveModel live = getLiveModel();
        // The live id and uid are set only when both the live and its creator are present.
        if (live != null && live.creator != null) {
            recordView.setLiveid(live.id);
            recordView.setUid(live.creator.id);
        }
        recordView.setType(getRoomLabel());
    }

    public void startRecording(int type) {
        ensureInflated();
        // Stops with a state failure instead of calling show on a null view.
        PkAssertions.ensureState(recordView != null);
        recordView.show(type);
    }

    public boolean isRecording() {
        return recordView != null && recordView.isRecording();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (recordView != null) {
            recordView.release();
        }
    }

    public void pauseRecording() {
        if (recordView != null) {
            recordView.startRecord();
        }
    }

    public void resumeRecording() {
        if (recordView != null) {
            recordView.cancelRecord();
        }
    }

    /**
     * The paused state is read from the view's isTiming and is false before inflation.
     */
    public boolean isRecordPaused() {
        return recordView != null && recordView.isTiming();
    }

    public void stopRecording() {
        if (recordView != null) {
            recordView.stopRecord();
        }
    }
}
