package com.quavatro.cyvozo.business.audio.anchor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.business.audio.anchor.prelive.AudioCreateRoomDialog;
import com.quavatro.cyvozo.business.audio.base.AudioRoomBaseActivity;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoManager;

/**
 * The host's audio room screen: it opens with the create dialog (title, cover, share, location);
 * once the room is created the dialog calls showFragment and the host fragment runs the live,
 * publishing the host's voice through this activity's video manager.
 */
public class AudioCreateRoomActivity extends AudioRoomBaseActivity {
    public AudioCreateRoomFragment mCreateRoomFragment;
    private VideoManager videoManager;
    private LiveModel liveModel;
    private AudioCreateRoomDialog createDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_create_room);
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        String topic = null;
        String from = null;
        if (extras != null) {
            topic = extras.getString("topic_name");
            liveModel = extras.getParcelable("data");
            from = extras.getString("from");
        }
        if (liveModel == null) {
            liveModel = new LiveModel();
        }
        RoomManager.ins().from = from;
        videoManager = new VideoManager(this);
        createDialog = new AudioCreateRoomDialog(this, videoManager, topic, liveModel, from);
        createDialog.show();
    }

    /** Shows the host fragment with the created room's bundle (LIVE_MODEL, share_params, POSITION_SWITCH). */
    public void showFragment(Bundle bundle) {
        mCreateRoomFragment = new AudioCreateRoomFragment();
        mCreateRoomFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.audio_create_room_container, mCreateRoomFragment)
                .commitNowAllowingStateLoss();
    }

    /** Starts publishing the host's stream to the room's publish address. */
    public void startPublish(String publishAddr) {
        if (videoManager != null && !videoManager.isSending() && !TextUtils.isEmpty(publishAddr)) {
            videoManager.startSend(publishAddr, false);
        }
    }

    public void stopPublish() {
        if (videoManager != null && videoManager.isSending()) {
            videoManager.stopSend();
        }
    }

    @Override
    protected void onDestroy() {
        if (createDialog != null && createDialog.isShowing()) {
            createDialog.dismiss();
        }
        createDialog = null;
        stopPublish();
        super.onDestroy();
    }

    @Override
    public void initWindowEnterAnim() {
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
    }

    @Override
    public LiveModel getCurrentLiveModel() {
        return mCreateRoomFragment != null && mCreateRoomFragment.live != null ? mCreateRoomFragment.live : liveModel;
    }

    @Override
    public int getRoomType() {
        return ROOM_TYPE;
    }
}
