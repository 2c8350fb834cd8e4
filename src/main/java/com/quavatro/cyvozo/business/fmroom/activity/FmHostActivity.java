package com.quavatro.cyvozo.business.fmroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.business.fmroom.dialog.FmCreateHostDialog;
import com.quavatro.cyvozo.business.fmroom.fragment.FmHostFragment;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.SubmoduleGroup;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;

/**
 * The FM host's screen: it opens with the create dialog (title, cover, location); once the room
 * is created the dialog calls showFragment and the host fragment runs the live, publishing
 * through this activity's video manager.
 */
public class FmHostActivity extends FmBaseActivity {
    public VideoManager mVideoManager;
    public FmHostFragment mFmHostFragment;
    private LiveModel liveModel;
    private String from;
    private FmCreateHostDialog createDialog;

    @Override
    protected SubmoduleGroup initSubModuleManager() {
        return new SubmoduleGroup(new ArrayList<>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_host);
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            liveModel = extras.getParcelable("data");
            from = extras.getString("from");
        }
        if (liveModel == null) {
            liveModel = new LiveModel();
        }
        RoomManager.ins().from = from;
        mVideoManager = new VideoManager(this);
        createDialog = new FmCreateHostDialog(this, liveModel);
        createDialog.show();
    }

    /** Shows the host fragment with the created room's bundle (live_info, POSITION_SWITCH, reopen). */
    public void showFragment(Bundle bundle) {
        LiveModel created = bundle.getParcelable("live_info");
        if (created != null) {
            liveModel = created;
        }
        mFmHostFragment = FmHostFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fm_host_container, mFmHostFragment)
                .commitNowAllowingStateLoss();
    }

    /** Starts publishing to the room's publish address. */
    public void doStartPlay() {
        startPlay();
    }

    @Override
    public void startPlay() {
        String url = RoomManager.ins().publish_addr;
        if (mVideoManager != null && !mVideoManager.isSending() && !TextUtils.isEmpty(url)) {
            mVideoManager.startSend(url, false);
        }
    }

    @Override
    public void stopPlay() {
        if (mVideoManager != null && mVideoManager.isSending()) {
            mVideoManager.stopSend();
        }
    }

    @Override
    protected void onDestroy() {
        if (createDialog != null) {
            createDialog.dismissSafely();
            createDialog = null;
        }
        stopPlay();
        super.onDestroy();
    }

    @Override
    public String getFrom() {
        return from == null ? "" : from;
    }

    @Override
    public LiveModel getLiveModel() {
        return liveModel;
    }

    @Override
    public String getRecommendTabKey() {
        return "";
    }

    @Override
    public int getSpecSearchType() {
        return 0;
    }

    @Override
    public String getSpecSearchWord() {
        return "";
    }
}
