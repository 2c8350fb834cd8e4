package com.quavatro.cyvozo.business.room.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.cyvozo.business.room.ui.dialog.CreateRoomDialog;
import com.quavatro.cyvozo.business.room.ui.fragment.CreateRoomFragment;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoManager;

/**
 * The creator's live screen: it opens with the create dialog (title, cover, share, location);
 * once the room is created the dialog calls showFragment and the creator fragment runs the live
 * through this activity's video manager.
 */
public class CreateRoomActivity extends RoomBaseActivity {
    public CreateRoomFragment mCreateRoomFragment;
    public VideoManager mVideoManager;
    private LiveModel liveModel;
    private CreateRoomDialog createDialog;
    private View socialRoomBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room);
        socialRoomBg = findViewById(R.id.create_room_social_bg);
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
        mVideoManager = new VideoManager(this);
        createDialog = new CreateRoomDialog(this, mVideoManager, topic, liveModel, from);
        createDialog.show();
    }

    /** Shows the creator fragment with the created room's bundle (LIVE_MODEL, share_params, ...). */
    public void showFragment(Bundle bundle, boolean findHomieMode) {
        bundle.putBoolean("FIND_HOMIE_MODE", findHomieMode);
        mCreateRoomFragment = new CreateRoomFragment();
        mCreateRoomFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.create_room_container, mCreateRoomFragment)
                .commitNowAllowingStateLoss();
    }

    /** Shows or hides the social room's background behind the link seats. */
    public void setSocialRoomBgVisible(int visibility) {
        if (socialRoomBg != null) {
            socialRoomBg.setVisibility(visibility);
        }
    }

    /** Resizes the room's content to the link layout: width and height of the video, seat row height. */
    public void resetRoomSocialLink(int width, int height, int seatHeight) {
        View container = findViewById(R.id.create_room_container);
        if (container == null) {
            return;
        }
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = width;
        params.height = height + seatHeight;
        container.setLayoutParams(params);
    }

    @Override
    public RoomFragmentView getRoomBaseFragment() {
        return mCreateRoomFragment instanceof RoomFragmentView ? (RoomFragmentView) mCreateRoomFragment : null;
    }

    @Override
    protected void onDestroy() {
        if (createDialog != null && createDialog.isShowing()) {
            createDialog.dismiss();
        }
        createDialog = null;
        if (mVideoManager != null && mVideoManager.isSending()) {
            mVideoManager.stopSend();
        }
        super.onDestroy();
    }

    @Override
    public void initWindowEnterAnim() {
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
    }

    /** The creator's screen records nothing of its own; sharing a record is the viewer screens' job. */
    @Override
    public void gotoRoomRecordShareDialog(Activity activity, LiveModel currentLiveModel, String input, String filePath, RecordShareEntity recordShareEntity) {
    }

    @Override
    public LiveModel getCurrentLiveModel() {
        return mCreateRoomFragment != null && mCreateRoomFragment.liveModel != null ? mCreateRoomFragment.liveModel : liveModel;
    }

    @Override
    public int getRoomType() {
        return CREATE_ROOM_TYPE;
    }
}
