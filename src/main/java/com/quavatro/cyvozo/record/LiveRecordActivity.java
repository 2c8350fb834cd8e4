/*
 * Hosts a live-record room screen. onCreate reads the LiveModel and the source string from the
 * intent, adds LiveRecordFragment into the room container, and starts the Spine gift view. It also
 * closes the other floating entries, registers with the IM chat host and the EventBus, and creates
 * a default Flutter view on RoomManager. Lifecycle callbacks pause, resume and stop gifts and
 * track visibility, and onDestroy undoes the registrations and stops the fragment's playback. Back
 * presses go to the fragment, and EventBus events open either a private chat or a fans-guard card
 * dialog.
 */
package com.quavatro.cyvozo.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvozo.gift.spine.ui.SpineGiftView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.business.room.guard.domain.track.GuardTrackHelper;
import com.quavatro.cyvozo.business.room.guard.presentation.buy.FansGuardCardDialog;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.activity.RoomBaseActivity;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.event.CodeEvent;
import com.quavatro.cyvozo.business.room.ui.event.IndexEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.business.room.userinfo.dialog.IntHolder;
import com.quavatro.cyvozo.imchat.api.entity.CallRoomHost;
import com.quavatro.cyvozo.imchat.api.IMChatHost;
import com.quavatro.cyvozo.inkecommand.api.CommandAnnotation;
import com.quavatro.cyvozo.increase.user.audiorec.AudioRecEntryManager;
import com.quavatro.cyvozo.increase.user.floatlive.FloatLiveManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;

import de.greenrobot.event.EventBus;
import rx.subscriptions.CompositeSubscription;

@StatusBarStyle
@CommandAnnotation
public class LiveRecordActivity extends RoomBaseActivity implements CallRoomHost {

    public static final String LIVE_MODEL = "live_model";
    public static final String PARAM_FROM = "param_from";
    protected LiveModel mLiveModel = null;
    private LiveRecordFragment recordDialog = null;
    private long createTime;   //创建时间
    private SpineGiftView spineView;
    private boolean resumed = false;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(getLayoutId());
        RoomActivityHelper.init(this);
        // getSerializableExtra yields null when the extra is absent; in that case mLiveModel and
        // the fragment's argument both hold null.
        mLiveModel = (LiveModel) getIntent().getSerializableExtra(LIVE_MODEL);
        from = getIntent().getStringExtra(PARAM_FROM);
        // The source is copied onto the RoomManager singleton as well as kept in this activity.
        RoomManager.ins().from = from;
        Bundle fragmentParams = new Bundle();
        // The fragment receives the model under the key "LIVE_MODEL", which differs from this
        // activity's intent key "live_model".
        fragmentParams.putSerializable("LIVE_MODEL", mLiveModel);
        showFragment(fragmentParams);
        // This runs after showFragment, so the object posted with the message is the new fragment
        // and not null.
        MessageDispatcher.getInstance().post(3050, 0, 0, recordDialog);
        createTime = System.currentTimeMillis();
        // findViewById depends on setContentView above; the layout must contain spine_container,
        // or the onStart call below throws.
        spineView = findViewById(R.id.spine_container);
        spineView.onStart();
        spineView.showNormalHint(3);
        //关闭其他的悬浮窗
        FloatLiveManager.getInstance().notifyClose();
        AudioRecEntryManager.getInstance().notifyClose();
        // The IM chat service may be absent, hence the null check; onDestroy repeats the same
        // lookup to unregister.
        IMChatHost manager = ServiceLocator.getInstance().getService(IMChatHost.class);
        if (manager != null)
            manager.registerRoom(this);
        // Registration enables the onEventMainThread handlers below; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        RoomManager.ins().createDefaultFlutterNativeView();
    }

    public void showFragment(Bundle bundle) {
        recordDialog = LiveRecordFragment.newInstance(bundle);
        // commit() schedules the transaction, so the fragment is attached later and not by the
        // time this method returns.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_room, recordDialog).commit();
    }

    public LiveRecordFragment getLiveRecordDialog() {
        return recordDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed backs isVisible, so the room counts as visible only between onResume and
        // onPause.
        resumed = true;
        if (spineView != null) {
            spineView.resumeGift();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (spineView != null) {
            spineView.pauseGift();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != spineView) {
            spineView.stopGift();
        }
    }

    @Override
    public void finish() {
        // Gift resources are cleared and the slide-out animation applied on every finish,
        // including finishRoom called by the IM host.
        super.finish();
        cleanRoomGiftsManager();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    @Override
    public void initWindowEnterAnim() {
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
    }

    @Override
    public LiveModel getCurrentLiveModel() {
        return mLiveModel;
    }


    public int getLayoutId() {
        return R.layout.activity_liverecord;
    }


    @Override
    protected void onDestroy() {
        // The Flutter view created at the end of onCreate is released before the superclass
        // teardown.
        RoomManager.ins().releaseFlutterNativeView();
        super.onDestroy();
        IMChatHost manager = ServiceLocator.getInstance().getService(IMChatHost.class);
        if (manager != null)
            manager.unregisterRoom(this);
        // Removing every callback and message from the inherited handler keeps queued work from
        // running after destroy.
        mHandler.removeCallbacksAndMessages(null);
        // After unsubscribe the composite cannot be reused; anything added to it later is
        // unsubscribed at once.
        subscriptions.unsubscribe();
        if (spineView != null) {
            spineView.onDestroy();
        }
        if (recordDialog != null) {
            recordDialog.stopPlay();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        IKLog.error("LiveRecordFragment onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        IKLog.error("LiveRecordFragment onTrimMemory level:", level);
    }

    protected void cleanRoomGiftsManager() {
        if (null != recordDialog) {
            recordDialog.clearRoomResources();
        }
    }

    /**
     * 拦截返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed whenever the fragment exists, so the default back handling runs only
        // without it, and leaving is up to the fragment's onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (recordDialog != null) {
                recordDialog.onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isVisible() {
        return resumed;
    }


    /**
     * 进入私信
     *
     * @param indexEvent
     */
    public void onEventMainThread(IndexEvent indexEvent) {
        // An index of 0 is ignored; any other index, e.g. 12345, opens the private chat dialog for
        // that id.
        if (indexEvent != null && indexEvent.index != 0) {
            DMGT.gotoRoomPrivateChatDialogById(this, indexEvent.index, 1, false, "", "mess", "live");
        }
    }


    public void onEventMainThread(CodeEvent codeEvent) {
        if (codeEvent != null && codeEvent.code != 0) {
            FansGuardCardDialog mFansGuardCardDialog = new FansGuardCardDialog(this);
            // A positive code is used as the creator id, and a negative one falls back to the
            // room's current creator, e.g. -1 gives RoomManager's current creator id.
            int creatorId = codeEvent.code > 0 ? codeEvent.code : RoomManager.ins().getCurrentCreatorId();
            String roomId = RoomManager.ins().roomId;
            mFansGuardCardDialog.setAnchorInfo(creatorId, roomId);
            mFansGuardCardDialog.setPageType(4);
            mFansGuardCardDialog.show();
        }
    }

    public void onEventMainThread(IntHolder state) {
        if (state != null && state.value != 0) {
            FansGuardCardDialog mFansGuardCardDialog = new FansGuardCardDialog(this);
            // Same rule as for CodeEvent: a positive value is the creator id and a negative one
            // falls back to the current creator, but this path also sets an open source and uses
            // page type 3 instead of 4.
            int creatorId = state.value > 0 ? state.value : RoomManager.ins().getCurrentCreatorId();
            String roomId = RoomManager.ins().roomId;
            mFansGuardCardDialog.setAnchorInfo(creatorId, roomId);
            mFansGuardCardDialog.setOpenSource(GuardTrackHelper.getLiveTypeName(RoomManager.ins().currentLive), "3");
            mFansGuardCardDialog.setPageType(3);
            mFansGuardCardDialog.show();
        }
    }

    @Override
    public void gotoRoomRecordShareDialog(Activity activity, LiveModel liveModel, String from, String ch, RecordShareEntity recordShareEntity) {

    }

    @Override
    public void finishRoom() {
        this.finish();
    }

    @Override
    public int getCallRoomType() {
        // Both type queries on this host return 2.
        return 2;
    }

    @Override
    public Context getRoomContext() {
        return this;
    }

    @Override
    public int getRoomType() {
        return 2;
    }
}
