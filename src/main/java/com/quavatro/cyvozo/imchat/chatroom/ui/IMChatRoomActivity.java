/*
 * Hosts a chat page for one peer user: the intent's user and selected extras are handed to an
 * IMChattingView shown through showPage, and that view then receives back, keyboard, permission
 * and call callbacks from here. A per-instance verify code ties this page to voice-call events
 * arriving over EventBus, which are dropped unless their code matches, and the page is registered
 * with CallSession as a call entry from onCreate until onDestroy. The proximity sensor, listened
 * to only while resumed, switches PlayerManager audio between speakerphone and earpiece, and
 * greet-gift events place a gift-box fragment over the chat view.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.fmroom.provider.DefaultFmRoomFragmentProvider;
import com.quavatro.cyvozo.business.fmroom.provider.FmRoomFragmentProvider;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.PlayerManager;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.call.control.CallSession;
import com.quavatro.cyvozo.imchat.call.event.CallJumpEvent;
import com.quavatro.cyvozo.imchat.call.event.CallPlaceholderEvent;
import com.quavatro.cyvozo.imchat.call.event.CallResultEvent;
import com.quavatro.cyvozo.imchat.call.guard.CallGuard;
import com.quavatro.cyvozo.imchat.call.guard.StringHelper;
import com.quavatro.cyvozo.imchat.call.info.CallPageInfo;
import com.quavatro.cyvozo.imchat.call.service.CallLauncher;
import com.quavatro.cyvozo.imchat.call.view.ChatCallView;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessageStub;
import com.quavatro.cyvozo.imchat.event.GiftBoxDismissEvent;
import com.quavatro.cyvozo.imchat.event.GreetGiftEvent;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class IMChatRoomActivity extends OnePageSwipebackActivity implements SensorEventListener, View.OnClickListener, AndroidFragmentApplication.Callbacks, PermissionHelper.PermissionCallbacks, ChatCallView, IMChattingView.ExitCallback {
    /**
     * Needed by onProximityChanged, which does nothing while this is null.
     */
    private AudioManager audioManager = null;
    /**
     * Last keyboard state seen by checkKeyboardVisibility; only that layout listener updates it,
     * so on other devices it stays false.
     */
    private boolean keyboardShown;

    /**
     * Only obtained on Android M and later; while it is null no proximity listener is ever
     * registered and sensor-driven audio switching never happens.
     */
    private SensorManager sensorManager = null;
    private Sensor proximitySensor = null;
    private IMChattingView chattingView;
    /**
     * Gift-box fragment currently attached to the box_frag container, or null once a
     * GiftBoxDismissEvent has removed it.
     */
    Fragment fragment;

    // 特定机型上通过布局变化判断软键盘是否弹起
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public int getPrePageStyle() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);

        int screenHeight = DensityUtils.getScreenHeight(this);
        // On this one device model the keyboard is detected by watching global layout changes; the
        // lambda captures the screen height read once above, so the threshold does not follow
        // later size changes.
        if ("LYA-AL00".equals(Build.MODEL)) {
            keyboardShown = false;
            layoutListener = () -> checkKeyboardVisibility(screenHeight);
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.chatting_bg));
        }

        // The onEventMainThread methods below are the handlers this registration enables;
        // onDestroy undoes both this and the CallSession entry.
        EventBus.getDefault().register(this);
        CallSession.getInstance().addCallEntry(this);
    }

    /**
     * The keyboard counts as shown when the visible frame ends more than a quarter of the screen
     * above the bottom: with a height of 2000, a frame bottom of 1200 gives 800 > 500 (shown),
     * while 1900 gives 100 (hidden).
     */
    private void checkKeyboardVisibility(int screenHeight) {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int heightDiff = screenHeight - (r.bottom);
        boolean isKeyboardShown = heightDiff > screenHeight / 4;
        // onKeyboardChange fires only on a transition, so repeated layout passes in the same state
        // do nothing.
        if ((keyboardShown && !isKeyboardShown) || (!keyboardShown && isKeyboardShown)) {
            keyboardShown = isKeyboardShown;
            onKeyboardChange(keyboardShown);
        }
    }

    /**
     * Only the shown case acts: the chat list scrolls to the bottom so the newest messages stay
     * visible above the keyboard.
     */
    public void onKeyboardChange(boolean shown) {
        if (shown) {
            if (chattingView != null) {
                chattingView.scrollToBottom();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resumed flag backs isVisible, which the call side reads through the ChatCallView
        // interface.
        resumed = true;

        if (sensorManager != null) {
            // Registered on each resume and unregistered in onPause, so sensor events only arrive
            // while the page is in front.
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (chattingView != null) {
            // The relation to the peer is re-requested on every resume, not only the first.
            chattingView.requestUserRelation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;

        if (chattingView != null) {
            // The chat view is told about the pause before the sensor listener is released.
            chattingView.onHostPause();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(IMChatRoomActivity.this);
        }
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.inke_color_5;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with addCallEntry in onCreate.
        CallSession.getInstance().removeCallEntry(this);

        // Passing true switches output back to speakerphone if it was off; this runs even when no
        // sensor was used, since onProximityChanged only checks audioManager.
        onProximityChanged(true);

        EventBus.getDefault().unregister(IMChatRoomActivity.this);
    }

    /**
     * Back is handled in steps, each of which can stop it: the chat view may consume it, then
     * confirmExitCall may show the leave-call dialog, and only after both is the exit flag marked
     * and the default back handling run.
     */
    @Override
    public void onBackPressed() {
        if (chattingView != null) {
            if (chattingView.handleBackPressed()) {
                return;
            }
        }
        if (confirmExitCall()) {
            return;
        }
        if (chattingView != null){
            chattingView.markExitFlag();
        }
        super.onBackPressed();
    }

    /**
     * Without extras there is no peer to chat with, so the activity closes at once.
     */
    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }
        Bundle b = intent.getExtras();
        UserModel user = (UserModel) b.getSerializable("user_info");
        int peerType = b.getInt("peer_type", 0);

        // Only the listed keys are forwarded; missing string keys become null, missing booleans
        // false and a missing msgLabel 0.
        Bundle extras = new Bundle();
        extras.putString("real_from", b.getString("real_from"));
        extras.putBoolean("is_shield", getIntent().getBooleanExtra("is_shield", false));
        extras.putString("follow_from", b.getString("follow_from"));
        extras.putBoolean("gift_show", getIntent().getBooleanExtra("gift_show", false));
        extras.putString("ENTER", b.getString("ENTER"));
        extras.putString("pv_enter", b.getString("pv_enter"));
        extras.putString("pv_manner", b.getString("pv_manner"));
        extras.putBoolean("pop_up_key_board", b.getBoolean("pop_up_key_board"));
        extras.putBoolean("isNeedGreet", b.getBoolean("isNeedGreet"));
        extras.putInt("msgLabel", b.getInt("msgLabel"));
        ViewParam param = new ViewParam();
        param.data = user;
        param.peerType = peerType;
        param.extras = extras;

        mUser = user;

        // showPage creates the chat view, so currentView can only be read after it.
        showPage(IMChattingView.class, param);

        // The code must exist before setVerifyCode and before dealCallAction, which may start a
        // call page that carries it.
        generateVerifyCode();

        chattingView = (IMChattingView) currentView;
        chattingView.setBackClickListener(this);
        chattingView.setChattingViewCallBack(this);
        chattingView.setVerifyCode(verifyCode);

        dealCallAction(b, user);
    }

    /**
     * Derived from this instance's hash code, so each activity instance gets its own value to
     * match against event codes.
     */
    private void generateVerifyCode() {
        String v = StringHelper.identity(this.hashCode() + "");
        verifyCode = v;
    }

    /**
     * verifyCode is compared with incoming call events; linkId and callFrom hold the latest call
     * details that startCallPage hands to CallLauncher.
     */
    private String verifyCode;
    private String linkId;
    private int callFrom;

    /**
     * The call page opens straight away only when the extras flag the launch as a call and a user
     * is present; each failed check is logged under the paidvoice tag and leaves a plain chat
     * page. A missing call_from gives -1.
     */
    private void dealCallAction(Bundle moreBundle, UserModel user) {
        if (moreBundle == null) {
            IKLog.info("paidvoice", "call in:dealCallAction null");
            return;
        }
        boolean isCallAction = moreBundle.getBoolean("call_cation", false);
        if (!isCallAction) {
            IKLog.info("paidvoice", "call in:dealCallAction null action error");
            return;
        }
        if (user == null) {
            IKLog.info("paidvoice", "call in:dealCallAction user null");
            return;
        }
        String linkId = moreBundle.getString("call_linkid");
        int callFrom = moreBundle.getInt("call_from", -1);
        this.linkId = linkId;
        this.callFrom = callFrom;

        startCallPage();
    }

    /**
     * Mirrors onBackPressed for the back button, except that it closes with finish instead of the
     * default back handling.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            if (chattingView!=null){
                if (chattingView.handleBackPressed()){
                    return;
                }
            }
            if (confirmExitCall()){
                return;
            }
            if (chattingView!=null){
                chattingView.markExitFlag();
            }
            finish();
        }
    }

    /**
     * Each granted result is passed on to the chat view together with its request code.
     */
    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        if (i == 9992) {
            chattingView.onPermissionResult(i, list);
        } else {
            if (chattingView != null) {
                chattingView.onPermissionResult(i, list);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // Only the first denied permission decides the dialog: if it equals the first entry of the
        // record or audio permission set, a settings dialog for that whole set is shown; any other
        // denial shows nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        if (list.get(0).equals(PermissionManager.RECORD_PERMISSIONS[0])) {
            PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.RECORD_PERMISSIONS), "取消", false);
        } else if (list.get(0).equals(PermissionManager.AUDIO_PERMISSIONS[0])) {
            PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.AUDIO_PERMISSIONS), "取消", false);
        }
    }

    /**
     * PermissionHelper is given this activity as its PermissionCallbacks, which is how the two
     * methods above receive results.
     */
    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        PermissionHelper.onRequestPermissionsResult(i, strings, ints, this);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event == null || event.values == null) {
            return;
        }

        // 通话状态下，不对传感器逻辑的处理
        if (CallSession.getInstance().isTalking()) {
            return;
        }

        // true is passed only when the reading equals the sensor's maximum range exactly; any
        // other reading passes false, which moves playback to the earpiece.
        if (event.values[0] == proximitySensor.getMaximumRange()) {
            onProximityChanged(true);
        } else {
            onProximityChanged(false);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    /**
     * Saved by the false branch of onProximityChanged so playback can resume after the audio route
     * changes.
     */
    private boolean wasPlaying;
    private int playbackPosition;

    /**
     * With a wired headset plugged in, routing is left alone; an exception from that check is
     * swallowed and routing goes ahead.
     */
    private void onProximityChanged(boolean near) {
        if (audioManager == null) {
            return;
        }
        try {
            if (audioManager.isWiredHeadsetOn()) {
                return;
            }
        } catch (Exception e) {

        }
        // The switch back to speakerphone in normal mode, with voice-call volume at its maximum,
        // happens only if the speaker was off, so repeated calls change nothing.
        if (near) {
            wasPlaying = false;

            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
        } else {
            // Nothing is rerouted unless PlayerManager is playing right now; otherwise the
            // earpiece switch waits for a later sensor event that finds audio playing.
            if (!PlayerManager.getInstance().isPlaying()) {
                return;
            }
            wasPlaying = true;
            playbackPosition = PlayerManager.getInstance().getCurrentPosition();
            PlayerManager.getInstance().pause();
            // From Lollipop the mode is set to communication and AudioSystem.setForceUse is
            // invoked by reflection, with failures only printed; older versions use in-call mode
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }

                try {
                    Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
                    Method setForceUse = audioSystemClass.getMethod("setForceUse", Integer.TYPE, Integer.TYPE);
                    setForceUse.invoke(null, 1, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            }
            // Speakerphone is turned off and voice-call volume raised to its maximum only when the
            // speaker was on.
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
            }
            // Playback restarts on the main thread after the reroute, moved back 1600 from where
            // it paused and clamped at zero: a pause at 5000 resumes at 3400, a pause at 1000
            // resumes at 0.
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {

                @Override
                public void call() {
                    if (wasPlaying) {
                        PlayerManager.getInstance().seekTo(Math.max(0, playbackPosition - 1600));
                        PlayerManager.getInstance().start();
                    }
                }
            }, 0, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Creates and updates the gift-box fragment; showGiftBox and the non-greet event path both
     * skip their work when this is null.
     */
    FmRoomFragmentProvider fmRoomFactory = new DefaultFmRoomFragmentProvider();
    /**
     * Gift URLs shown so far, without duplicates; this class only adds to it, and the whole list
     * goes to each new gift box.
     */
    public ArrayList<String> giftUrls = new ArrayList<>();

    /**
     * Returns true only if something was added: with a cache of [a, b], input [b, c] adds c and
     * returns true, input [a] adds nothing and returns false, and an empty or null input returns
     * false.
     */
    private boolean addGiftUrls(List<String> urls) {
        boolean result = false;
        if (!CollectionUtils.isEmpty(urls)) {
            if (CollectionUtils.isEmpty(giftUrls)) {
                giftUrls.addAll(urls);
                result = true;
            } else {
                for (String url : urls) {
                    boolean b = true;
                    for (String cache : giftUrls) {
                        if (cache.equals(url)) {
                            b = false;
                            break;
                        }
                    }
                    if (b) {
                        giftUrls.add(url);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * A box is built only when the event brings at least one unseen URL. next records whether URLs
     * were cached before this event and chooses between replacing the fragment in box_frag and
     * adding the first one; either way a new full-size container with that id is first added to
     * the chat view.
     */
    private void showGiftBox(GreetGiftEvent event) {
        if (fmRoomFactory == null) {
            return;
        }
        if (event != null && !CollectionUtils.isEmpty(event.giftUrls)) {
            boolean next = true;
            if (CollectionUtils.isEmpty(giftUrls)) {
                next = false;
            }
            if (addGiftUrls(event.giftUrls)) {
                Bundle arg = new Bundle();
                arg.putString("BOX_GIFT_TYPE", "CHAT_FAST_GIFT");
                arg.putStringArrayList("GIFT_URLS", giftUrls);
                fragment = fmRoomFactory.createFragment(arg);
                FrameLayout frameLayout = new FrameLayout(this);
                frameLayout.setId(R.id.box_frag);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                chattingView.addView(frameLayout);
                if (next) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.box_frag, fragment).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.box_frag, fragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Hides the chat page's call status view whenever a placeholder event arrives.
     */
    public void onEventMainThread(CallPlaceholderEvent event) {
        if (chattingView != null) {
            chattingView.setCallStatusViewGone();
        }
    }

    /**
     * Greet events open or refresh the gift box; other events only pass their single giftUrl to
     * the provider through updateData and create no view.
     */
    public void onEventMainThread(GreetGiftEvent event) {
        if (event.greet) {
            //打招呼礼物
            showGiftBox(event);
        } else {
            if (fmRoomFactory != null) {
                Bundle arg = new Bundle();
                arg.putString("BOX_GIFT_TYPE", "CHAT_FAST_GIFT");
                arg.putString("GIFT_URL", event.giftUrl);
                fmRoomFactory.updateData(arg);
            }
        }


    }

    /**
     * The removal is committed now rather than queued, then the field is cleared so a repeated
     * dismiss does nothing.
     */
    public void onEventMainThread(GiftBoxDismissEvent event) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            fragment = null;
        }
    }


    /**
     * Runs before every touch is dispatched so swipe-back always follows the current call state.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        updateSwipeGesture();
        return super.dispatchTouchEvent(ev);
    }

    private void updateSwipeGesture() {
        if (getSwipeLayout() == null) {
            return;
        }
        // 通话状态不能滑动
        if (CallSession.getInstance().isTalking()) {
            // The enable flag is only written when it differs from the wanted value.
            if (getSwipeLayout().getSwipeGestureEnable()) {
                getSwipeLayout().setSwipeGestureEnable(false);
            }
        } else {
            if (!getSwipeLayout().getSwipeGestureEnable()) {
                getSwipeLayout().setSwipeGestureEnable(true);
            }
        }
    }

    /**
     * Results failing the equalNonEmpty check against this page's code are logged and dropped. A
     * connected result is also dropped while CallSession reports no talk, whereas a not-connected
     * result with a matching code always reaches the chat view.
     */
    public void onEventMainThread(CallResultEvent event) {
        if (!StringHelper.equalNonEmpty(verifyCode, event.verifyCode)) {
            IKLog.info("paidvoice", "onEventMainThread CallHangUpEvent mVerifyStr error!!!");
            return;
        }
        if (event.connected) {
            if (!CallSession.getInstance().isTalking()) return;
        }


        chattingView.updateCallTime(event.callTime, event.connected);
    }

    /**
     * Acts only during a call and for events carrying this page's code; the call activity opens at
     * the event's x and y rather than at the chat view's call status position.
     */
    public void onEventMainThread(CallJumpEvent event) {
        if (!CallSession.getInstance().isTalking()) {
            IKLog.info("paidvoice", "onEventMainThread CallSpreadEvent not talking");
            return;
        }
        if (!StringHelper.equalNonEmpty(event.verifyCode, verifyCode)) {
            IKLog.info("paidvoice", "onEventMainThread CallSpreadEvent verify error.");
            return;
        }

        CallPageInfo pageInfo = new CallPageInfo(3);
        pageInfo.mShowWay = 3;
        pageInfo.mX = event.x;
        pageInfo.mY = event.y;
        pageInfo.mVerifyCode = verifyCode;
        CallLauncher.startCallActivity(this, pageInfo);
    }

    /**
     * 0 means no user, either before handleIntent has run or when the intent held none.
     */
    @Override
    public int getUid() {
        if (mUser != null) {
            return mUser.id;
        }
        return 0;
    }

    @Override
    public boolean isVisible() {
        return resumed;
    }

    private UserModel mUser;
    private boolean resumed;

    /**
     * Called from the call side to open the call page for a new link; the values are kept so later
     * launches use the latest link.
     */
    @Override
    public void showCallPage(String linkId, int callFrom) {
        this.linkId = linkId;
        this.callFrom = callFrom;
        IKLog.info("paidvoice", "showCallPage:" + linkId);
        startCallPage();
    }

    /**
     * Uses buildCallPageInfo(2), so the page position comes from the chat view's call status view.
     */
    private void startCallPage() {
        IKLog.info("paidvoice", "call in:startCallPage");
        CallLauncher.startCallIn(this, mUser, linkId, callFrom, verifyCode, buildCallPageInfo(2));
    }

    /**
     * Page info is handed out only for the current peer's uid; any other uid, or no user, gets
     * null.
     */
    @Override
    public CallPageInfo getPageInfo(int uid) {
        if (mUser != null && mUser.id == uid) {
            return buildCallPageInfo(1);
        }
        return null;
    }

    /**
     * Same uid rule as getPageInfo, so another peer's call cannot read this page's code.
     */
    @Override
    public String getVerifyCode(int uid) {
        if (mUser != null && mUser.id == uid) {
            return verifyCode;
        }
        return null;
    }

    /**
     * With a chat view, the position comes from its call status view and a non-positive x is
     * replaced by the screen width, so {0, 300} becomes {screenWidth, 300}. Without a chat view,
     * mX and mY stay as CallPageInfo starts them.
     */
    private CallPageInfo buildCallPageInfo(int whereFrom) {
        CallPageInfo pageInfo = new CallPageInfo(whereFrom);
        if (chattingView != null) {
            int position[] = chattingView.getCallStatusPos();
            if (position[0] <= 0) {
                position[0] = WindowUtils.getScreenWidth(AppContext.getContext());
            }
            pageInfo.mX = position[0];
            pageInfo.mY = position[1];
        }
        return pageInfo;
    }

    /**
     * Returns whatever CallGuard.showLeaveCallDialog returns, which both back paths treat as
     * consuming the exit; choosing leave in that dialog runs phoneOut and closes this page.
     */
    private boolean confirmExitCall() {
        return CallGuard.showLeaveCallDialog(IMChatRoomActivity.this, new CallGuard.LeaveCallback() {
            @Override
            public void onLeave() {
                CallLauncher.phoneOut(IMChatRoomActivity.this);
                finish();
            }
        });
    }

    /**
     * A link id for any other uid is ignored.
     */
    @Override
    public void setLinkId(String linkId, int uid) {
        if (mUser != null && mUser.id == uid) {
            this.linkId = linkId;
        }
    }

    /**
     * The money string is sent as message text with the given type.
     */
    @Override
    public void autoSendMsg(int type, String money) {
        if (chattingView != null) {
            chattingView.sendText(money, type);
        }
    }

    /**
     * Exit requested by the chat view: it gets a back press and the exit flag, then a
     * ChatMessageStub is posted on EventBus before the page closes.
     */
    @Override
    public void doExit() {
        if (chattingView != null) {
            chattingView.handleBackPressed();
            chattingView.markExitFlag();
        }
        EventBus.getDefault().post(new ChatMessageStub());
        finish();
    }

    /**
     * 0 when there is no chat view yet.
     */
    @Override
    public int getIndex() {
        if (chattingView != null) {
            return chattingView.getIndex();
        }
        return 0;
    }

    @Override
    public void exit() {
    }

}
