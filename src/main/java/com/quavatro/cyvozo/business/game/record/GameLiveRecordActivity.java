/*
 * Hosts playback of a recorded live session. It reads a LiveModel from the launching intent,
 * attaches or reuses a GameLiveRecordFragment in the content frame, binds a presenter to it, and
 * runs a spine gift overlay through the activity lifecycle. It registers on EventBus in onCreate
 * and unregisters in onDestroy. While registered, its main-thread handlers switch between
 * fullscreen landscape and portrait, show or hide gifts, resume gifts and pass on back presses.
 * Room data in RoomDataCleaner is reset on create and cleared on finish and on destroy, and in
 * landscape the back key first returns to portrait instead of closing.
 */
package com.quavatro.cyvozo.business.game.record;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.cyvozo.gift.spine.ui.SpineGiftView;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.business.fmroom.manager.RoomDataCleaner;
import com.quavatro.cyvozo.business.game.live.event.BackPressEvent;
import com.quavatro.cyvozo.business.game.live.event.GiftResumeEvent;
import com.quavatro.cyvozo.business.game.live.event.StateEvent;
import com.quavatro.cyvozo.business.game.live.event.VisibilityEvent;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.activity.RoomBaseActivity;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.increase.user.audiorec.AudioRecEntryManager;
import com.quavatro.cyvozo.increase.user.floatlive.FloatLiveManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.cyvozo.sharecomponent.api.entity.annotation.ShareEnabled;

import de.greenrobot.event.EventBus;

@StatusBarStyle
@ShareEnabled
public class GameLiveRecordActivity extends RoomBaseActivity {
    private LiveModel liveModel = null;
    /**
     * Intent extra key under which the caller must put a Serializable LiveModel; getUrl reads it
     * back.
     */
    public static final String LIVE_MODEL = "liveModel";
    private GameLiveRecordFragment fragment;
    private SpineGiftView spineView;
    /**
     * Reset in onCreate, while clearRunDataOnce is reached from both finish and onDestroy, so it
     * can run twice for one instance.
     */
    private RoomDataCleaner dataHelper = new RoomDataCleaner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.game_activity_common);
        RoomActivityHelper.init(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.inke_color_29)));
        // getUrl has to run before initFragment and setCurrentLive because both use liveModel; a
        // missing extra only requests finish(), and the remaining setup still runs.
        getUrl();
        initFragment();
        RoomManager.ins().setCurrentLive(liveModel);
        EventBus.getDefault().register(this);
        // Hides the floating live and audio-rec entry points while this screen is open.
        FloatLiveManager.getInstance().notifyHide();
        AudioRecEntryManager.getInstance().notifyHide();
        this.dataHelper.reset();
    }

    public void clearRoomMangerData() {
        this.dataHelper.clearRunDataOnce();
    }

    public void getUrl() {
        this.liveModel = (LiveModel) getIntent().getSerializableExtra(LIVE_MODEL);
        if (this.liveModel == null) {
            finish();
        }
    }

    /**
     * Reuses a fragment already in contentFrame, such as one restored after recreation, so a
     * second one is not added; in both branches the current model is pushed into it. The spine
     * view must exist in game_activity_common, since onStart is called on it without a null check.
     */
    private void initFragment() {
        if (this.fragment == null) {
            this.fragment = (GameLiveRecordFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        }
        if (this.fragment == null) {
            this.fragment = new GameLiveRecordFragment();
            this.fragment.setLiveModel(this.liveModel);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentFrame, this.fragment);
            // commitAllowingStateLoss lets the add go through even after state was saved, though
            // the transaction may then be lost on restore.
            ft.commitAllowingStateLoss();
        } else {
            this.fragment.setLiveModel(this.liveModel);
        }
        this.spineView = (SpineGiftView) findViewById(R.id.spine_container);
        this.spineView.onStart();
        this.spineView.showNormalHint(4);
        // The presenter is not stored here; its constructor calls fragment.attachPresenter, so the
        // fragment holds the reference.
        new GameLiveRecordPresenter(this.fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // spineView is only assigned inside initFragment, so each lifecycle call checks it for
        // null.
        if (this.spineView != null) {
            this.spineView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.spineView != null) {
            this.spineView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.spineView != null) {
            this.spineView.stopGift();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearRoomMangerData();
        // Mirrors the register in onCreate, so EventBus stops delivering events to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        if (this.spineView != null) {
            this.spineView.onDestroy();
        }
    }

    /**
     * Acts only for recordings with rotate == 1. visible true, posted by RecordVideoController's
     * fullscreen button, turns on fullscreen, forces landscape and hides the spine overlay with 0;
     * false returns to portrait and shows it with 1.
     */
    public void onEventMainThread(VisibilityEvent event) {
        if (event == null) {
            return;
        }
        if (this.liveModel.rotate == 1) {
            if (event.visible) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setSpineAlpha(0.0f);
                return;
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setSpineAlpha(1.0f);
        }
    }

    public void onEventMainThread(BackPressEvent event) {
        if (event == null) {
            return;
        }
        onBackPressed();
    }

    /**
     * state true shows gift animations (alpha 1) and false hides them (alpha 0); the event is
     * ignored until spineView exists.
     */
    public void onEventMainThread(StateEvent stateEvent) {
        if (stateEvent == null || this.spineView == null) {
            return;
        }
        if (stateEvent.state) {
            this.spineView.setGiftAlpha(1.0f);
        } else {
            this.spineView.setGiftAlpha(0.0f);
        }
    }

    public void onEventMainThread(GiftResumeEvent event) {
        if (this.spineView != null) {
            this.spineView.resumeGift();
        }
    }

    private void setSpineAlpha(float alpha) {
        if (this.spineView == null) {
            return;
        }
        this.spineView.setLandHide(alpha);
    }

    /**
     * When the fragment reports LAND, a back press only goes back to portrait and shows the spine
     * overlay again; any other screen value takes the normal back path, which finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        switch (this.fragment.getScreen()) {
            case LAND:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setSpineAlpha(1.0f);
                return;
            default:
                super.onBackPressed();
                return;
        }
    }

    @Override
    public void gotoRoomRecordShareDialog(Activity activity, LiveModel model, String lp, String live_record, RecordShareEntity recordShareEntity) {
    }

    @Override
    public void initWindowEnterAnim() {
    }

    @Override
    public LiveModel getCurrentLiveModel() {
        return this.liveModel;
    }

    @Override
    public void finish() {
        // Room data is cleared as soon as leaving starts rather than waiting for onDestroy, and
        // the exit slide set right after finish mirrors the slide-in from onCreate.
        super.finish();
        clearRoomMangerData();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    public int getRoomType() {
        return 0;
    }
}
