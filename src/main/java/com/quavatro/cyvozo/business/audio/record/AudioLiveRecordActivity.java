/*
 * Hosts playback of a recorded audio live room. It reads the LiveModel and entry source from the
 * launching intent, stores the source on the shared RoomManager, and attaches an
 * AudioLiveRecordFragment that does the room work. The activity passes lifecycle calls on to the
 * spine gift view, sends the back key to the fragment, and closes the float-live and audio-rec
 * entries while it is open. EventBus events delivered on the main thread open a private chat
 * dialog or a fans guard card dialog. What onCreate sets up is undone in onDestroy: the Flutter
 * native view is released, the handler and subscriptions are cleared, and the EventBus
 * registration is removed.
 */
package com.quavatro.cyvozo.business.audio.record;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvozo.gift.spine.ui.SpineGiftView;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.business.audio.base.AudioRoomBaseActivity;
import com.quavatro.cyvozo.business.room.guard.presentation.buy.FansGuardCardDialog;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.event.CodeEvent;
import com.quavatro.cyvozo.business.room.ui.event.IndexEvent;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.business.room.userinfo.dialog.IntHolder;
import com.quavatro.cyvozo.increase.user.audiorec.AudioRecEntryManager;
import com.quavatro.cyvozo.increase.user.floatlive.FloatLiveManager;
import com.quavatro.cyvozo.inkecommand.api.CommandAnnotation;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import de.greenrobot.event.EventBus;
import rx.subscriptions.CompositeSubscription;

@StatusBarStyle
@CommandAnnotation
public class AudioLiveRecordActivity extends AudioRoomBaseActivity {
    /**
     * Intent extra key for the Serializable LiveModel read in onCreate.
     */
    public static final String LIVE_MODEL = "live_model";
    /**
     * Intent extra key for the entry source string, which is copied into RoomManager.from.
     */
    public static final String PARAM_FROM = "param_from";
    private static final String TAG = "AudioLiveRecordActivity";
    protected LiveModel mLiveModel = null;
    /**
     * Assigned only by showFragment and null until then, which is why back handling and cleanup
     * check it first.
     */
    private AudioLiveRecordFragment liveRecordDialog = null;
    private String from;
    private long startTime;
    /**
     * Unsubscribed in onDestroy; in RxJava 1, anything added to a CompositeSubscription after that
     * is unsubscribed at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private SpineGiftView spineView;

    public AudioLiveRecordActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSPARENT);

        setContentView(getLayoutId());

        RoomActivityHelper.init(this);

        // Either extra may be absent, leaving mLiveModel or from null; both are passed on as they
        // are.
        mLiveModel = (LiveModel) getIntent().getSerializableExtra(LIVE_MODEL);
        from = getIntent().getStringExtra(PARAM_FROM);

        // RoomManager is a shared singleton, so this overwrites the source each time an activity
        // of this class is created.
        RoomManager.ins().from = from;

        Bundle params = new Bundle();
        params.putSerializable("LIVE_MODEL", mLiveModel);
        showFragment(params);

        // Must come after showFragment, which assigns liveRecordDialog; posting earlier would send
        // null.
        MessageDispatcher.getInstance().post(3050, 0, 0, liveRecordDialog);

        startTime = System.currentTimeMillis();

        spineView = (SpineGiftView) this.findViewById(R.id.spine_container);

        spineView.onStart();

        spineView.showNormalHint(3);
        // Closes the floating live window and the audio-rec entry while this room is shown.
        FloatLiveManager.getInstance().notifyClose();
        AudioRecEntryManager.getInstance().notifyClose();
        // Pairs with the unregister at the end of onDestroy; the onEventMainThread methods receive
        // events only while registered.
        EventBus.getDefault().register(this);
        RoomManager.ins().createDefaultFlutterNativeView();
    }

    /**
     * Creates a new fragment on each call and adds it into R.id.fragment_room. A second call adds
     * a second fragment, and the field keeps only the newer one.
     */
    public void showFragment(Bundle params) {
        liveRecordDialog = AudioLiveRecordFragment.newInstance(params);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_room, liveRecordDialog).commit();
    }

    public AudioLiveRecordFragment getLiveRecordDialog() {
        return liveRecordDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (spineView != null) {
            spineView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (spineView != null) {
            spineView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (spineView != null) {
            spineView.stopGift();
        }
    }

    @Override
    public void finish() {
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
        // Pairs with createDefaultFlutterNativeView at the end of onCreate.
        RoomManager.ins().releaseFlutterNativeView();
        super.onDestroy();
        if (liveRecordDialog != null) {
            liveRecordDialog.autoPlay = false;
        }
        // Passing null removes every pending callback and message on the inherited handler, so
        // none of them runs against a destroyed activity.
        this.mHandler.removeCallbacksAndMessages(null);
        this.subscriptions.unsubscribe();

        if (spineView != null) {
            spineView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    protected void cleanRoomGiftsManager() {
        if (liveRecordDialog != null) {
            liveRecordDialog.releaseResources();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handed to the fragment when one exists; otherwise it falls through
        // to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (liveRecordDialog != null) {
                liveRecordDialog.handleBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(IndexEvent event) {
        // A zero index is ignored; any other value is opened as the private chat target.
        if (event != null && event.index != 0) {
            DMGT.gotoRoomPrivateChatDialogById(this, event.index, 1, false, "", "mess", "live");
        }
    }

    public void onEventMainThread(CodeEvent event) {
        // A zero code does nothing. A positive code is used as the anchor id, and a negative one
        // falls back to the current creator: code 42 opens the card for id 42, and code -1 opens
        // it for RoomManager's creator. Page type 4 sets this path apart from the IntHolder one.
        if (event != null && event.code != 0) {
            FansGuardCardDialog fansGuardDialog = new FansGuardCardDialog(this);
            int creatorId = RoomManager.ins().getCurrentCreatorId();
            if (event.code > 0) {
                creatorId = event.code;
            }
            fansGuardDialog.setAnchorInfo(creatorId, RoomManager.ins().roomId);
            fansGuardDialog.setPageType(4);
            fansGuardDialog.show();
        }
    }

    public void onEventMainThread(IntHolder intHolder) {
        // Applies the same rule as the CodeEvent handler to intHolder.value, but shows the card
        // with page type 3.
        if (intHolder != null && intHolder.value != 0) {
            FansGuardCardDialog fansGuardDialog = new FansGuardCardDialog(this);
            int creatorId = RoomManager.ins().getCurrentCreatorId();
            if (intHolder.value > 0) {
                creatorId = intHolder.value;
            }
            fansGuardDialog.setAnchorInfo(creatorId, RoomManager.ins().roomId);
            fansGuardDialog.setPageType(3);
            fansGuardDialog.show();
        }
    }

    @Override
    public int getRoomType() {
        return 2;
    }
}
