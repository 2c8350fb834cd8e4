/*
 * Draws the seat strip of a voice room: a scrolling room title, the host avatar, and four guest
 * seat avatars that are shown in pairs. The presenter drives it through AudioRoomLinkUserCallback.
 * updateSeats replaces the users list and refreshSlots redraws every seat from it, while
 * updateSeat and updateSeatState change single seats matched by user id. setVideoManager or
 * setmVideoPlayer starts a 500 ms Rx poll that reads voice power on the main thread and toggles
 * the host avatar's status; reset, which also runs on detach, stops it. Clicks open the gift box,
 * send gifts through the presenter, post a change event or start the empty-seat flow.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.presentation.list.AudioRefreshLinkListEvent;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.sharecomponent.business.audioroom.ShareTracker;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.event.ChangeBtnClickEvent;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.event.OpenGiftBoxEvent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBox;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioLianmai;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class AudioLinkUsersView extends CustomBaseViewRelative implements View.OnClickListener, AudioRoomLinkUserCallback {

    private static final String TAG = "AudioLinkUsersView";

    /**
     * Called when the room owner taps a seat that has no user; see onEmptySlotClicked.
     */
    public interface EmptySlotListener {
        void onEmptySlotClick();
    }

    private ImageView changeButton;
    private AudioHorizontalScrollTextView scrollText;
    private AudioRoomLinkUserHeadView hostHeadView;
    private AudioRoomLinkUserHeadView headView1;
    private AudioRoomLinkUserHeadView headView2;
    private AudioRoomLinkUserHeadView headView3;
    private AudioRoomLinkUserHeadView headView4;
    /**
     * Guest seats only, without the host; index i shows users.get(i), and updateSeat relies on
     * that order.
     */
    private AudioRoomLinkUserHeadView[] headViews;

    /**
     * Seat list as last passed to updateSeats, in display order; entries or their user may be
     * null, and updateSeatState changes positions in place.
     */
    private List<MicSlotEntity> users = new ArrayList<>();

    /**
     * Layout params of li_left and li_right, kept so refreshSlots can set the margins on their
     * facing sides.
     */
    private RelativeLayout.LayoutParams leftLayoutParams;
    private RelativeLayout.LayoutParams rightLayoutParams;

    private VideoPlayer videoPlayer = null;
    private VideoManager videoManager;
    private LiveModel liveModel;

    private RoomUserInfoBaseDialog.DialogListener privateChatListener;

    /**
     * When true, setLiveModel hides the change button even for the owner; setLiveModel reads the
     * flag, so setRecord has to come first to affect the button.
     */
    private boolean isRecording = false;

    private EmptySlotListener emptySlotListener;

    private TreeMap<Long, MicSlotEntity> sortedSlots = new TreeMap<>(new Comparator<Long>() {
        @Override
        public int compare(Long first, Long second) {
            return first.compareTo(second);
        }
    });

    public void setEmptySlotClickListener(EmptySlotListener emptySlotListener) {
        this.emptySlotListener = emptySlotListener;
    }

    public AudioLinkUsersView(Context context, AttributeSet set) {
        super(context, set);
    }

    public AudioLinkUsersView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_room_link_users;
    }


    /**
     * A null model returns early, leaving the previous title and avatar on screen.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        if (this.liveModel == null) {
            return;
        }

        scrollText.setText(liveModel.name);
        if (this.liveModel.creator != null) {
            hostHeadView.setImage(this.liveModel.creator.portrait);
        }


        // The button is shown only to the owner, and the recording check below runs afterwards, so
        // recording always hides it.
        if (isLiveOwner(this.liveModel.creator)) {
            changeButton.setVisibility(VISIBLE);
        } else {
            changeButton.setVisibility(GONE);
        }

        if (this.isRecording) {
            changeButton.setVisibility(GONE);
        }

        hostHeadView.setStatus(false);
        hostHeadView.setInVisible();
    }

    public void setPrivateChatListener(RoomUserInfoBaseDialog.DialogListener privateChatListener) {
        this.privateChatListener = privateChatListener;
    }

    public void setVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
        // Repeated calls keep the running poll because subscribeVoicePower returns while a
        // subscription is active.
        subscribeVoicePower();
    }

    public void setmVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
        // Unsubscribing first forces a new poll instead of keeping the existing one; the title
        // scroll is then started or resumed.
        unsubscribeVoicePower();
        subscribeVoicePower();
        scrollText.startScroll();
    }

    private void unsubscribeVoicePower() {
        if (null != voicePowerSubscription && !voicePowerSubscription.isUnsubscribed()) {
            voicePowerSubscription.unsubscribe();
        }
        // Cleared even when already unsubscribed, so the next subscribeVoicePower always builds a
        // fresh poll.
        voicePowerSubscription = null;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRoomClosed() {

    }

    /**
     * Stops the poll, clears the status of all five avatars, drops both audio sources and pauses
     * the title; polling restarts only after another setVideoManager or setmVideoPlayer.
     */
    public void reset() {
        unsubscribeVoicePower();
        this.hostHeadView.setStatus(false);
        this.headView1.setStatus(false);
        this.headView2.setStatus(false);
        this.headView3.setStatus(false);
        this.headView4.setStatus(false);
        if (null != videoManager) {
            videoManager = null;
        }
        if (null != videoPlayer) {
            videoPlayer = null;
        }
        scrollText.pauseScroll();
    }

    private Subscription voicePowerSubscription;

    private void subscribeVoicePower() {
        // An active subscription is kept, so two polls never toggle the host avatar at the same
        // time.
        if (voicePowerSubscription != null && !voicePowerSubscription.isUnsubscribed()) {
            return;
        }
        // Emits at once and then every 500 ms; ticks that arrive while the main thread lags are
        // dropped, and observeOn moves the view updates onto the main thread.
        voicePowerSubscription = Observable.interval(0L, 500L, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After onError the interval ends and the subscription reports itself
                        // unsubscribed, so polling stops until subscribeVoicePower runs again and
                        // creates a new one.
                        if (e.fillInStackTrace() != null) {
                            Log.e("dev呼吸灯", e.fillInStackTrace().getClass().getName());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // The tick count itself is not used; each tick only samples the current
                        // power.
                        onVoicePowerTick((Long) o);
                    }

                    public void onVoicePowerTick(Long tick) {
                        // videoManager takes precedence when both sources are set; with neither
                        // set, the avatar is left as it is.
                        if (videoManager != null) {
                            int power = videoManager.getVoicePower();
                            // A power above 50 turns status on only when getPlay() is false; 50 or
                            // less turns it off. For example, 60 while not playing calls
                            // setStatus(true), and 40 calls setStatus(false).
                            if (power > 50) {
                                if (!AudioLinkUsersView.this.hostHeadView.getPlay()) {
                                    AudioLinkUsersView.this.hostHeadView.setStatus(true);
                                }
                            } else {
                                AudioLinkUsersView.this.hostHeadView.setStatus(false);
                            }
                        } else if (videoPlayer != null) {
                            int power = videoPlayer.getVoicePower();
                            if (power > 50) {
                                if (!AudioLinkUsersView.this.hostHeadView.getPlay()) {
                                    AudioLinkUsersView.this.hostHeadView.setStatus(true);
                                }
                            } else {
                                AudioLinkUsersView.this.hostHeadView.setStatus(false);
                            }
                        }
                    }
                });
    }

    @Override
    public void initViews() {
        // Looks up children of the layout named by getLayoutId; the setters and callbacks below
        // use these fields, so this must run before them.
        leftLayoutParams = (RelativeLayout.LayoutParams) this.findViewById(R.id.li_left).getLayoutParams();
        rightLayoutParams = (RelativeLayout.LayoutParams) this.findViewById(R.id.li_right).getLayoutParams();


        changeButton = (ImageView) this.findViewById(R.id.change);
        scrollText = (AudioHorizontalScrollTextView) this.findViewById(R.id.scrollTextView);
        changeButton.setOnClickListener(this);

        this.hostHeadView = (AudioRoomLinkUserHeadView) this.findViewById(R.id.link_user_0);
        hostHeadView.setStatus(false);
        hostHeadView.setOnClickListener(this);

        this.headView1 = (AudioRoomLinkUserHeadView) this.findViewById(R.id.link_user_1);
        headView1.setStatus(false);
        // Guest seats start hidden until refreshSlots shows them.
        headView1.setVisibility(GONE);
        headView1.setOnClickListener(this);

        this.headView2 = (AudioRoomLinkUserHeadView) this.findViewById(R.id.link_user_2);
        headView2.setStatus(false);
        headView2.setVisibility(GONE);
        headView2.setOnClickListener(this);

        this.headView3 = (AudioRoomLinkUserHeadView) this.findViewById(R.id.link_user_3);
        headView3.setStatus(false);
        headView3.setVisibility(GONE);
        headView3.setOnClickListener(this);

        this.headView4 = (AudioRoomLinkUserHeadView) this.findViewById(R.id.link_user_4);
        headView4.setStatus(false);
        headView4.setVisibility(GONE);
        headView4.setOnClickListener(this);

        headViews = new AudioRoomLinkUserHeadView[4];

        headViews[0] = headView1;
        headViews[1] = headView2;
        headViews[2] = headView3;
        headViews[3] = headView4;
    }

    private void resetUsers() {
    }

    @Override
    public void updateSeats(List<MicSlotEntity> userList) {
        // Null and empty lists both clear the seats, and the refresh event is posted in either
        // case.
        if (CollectionUtils.isEmpty(userList)) {
            users.clear();
            refreshSlots();
        } else {
            users.clear();
            users.addAll(userList);
            resetUsers();
            refreshSlots();
        }
        EventBus.getDefault().post(new AudioRefreshLinkListEvent());

    }

    @Override
    public void updateSeat(MicSlotEntity slot, int audioLevel) {
        MicSlotEntity slotEntity;

        // Finds the stored seat whose user id matches the incoming slot; pos then indexes
        // headViews, tying list order to avatar order.
        int pos = -1;
        for (int index = 0; index < users.size(); index++) {
            // Assumes the incoming slot has a non-null user; stored slots without one are skipped.
            if (users.get(index) == null || users.get(index).user == null) {
                continue;
            }
            if (users.get(index).user.id == slot.user.id) {
                pos = index;
                break;
            }
        }

        if (pos != -1) {
            slotEntity = users.get(pos);
            // Position 1 forces status off whatever the level. Otherwise a level above 50 turns it
            // on unless the avatar is already playing: position 0 with level 70 calls
            // setStatus(true).
            if (slotEntity.position == 1) {
                headViews[pos].setStatus(false);
            } else if (audioLevel > 50) {
                if (!headViews[pos].getPlay()) {
                    headViews[pos].setStatus(true);
                }
            } else {
                headViews[pos].setStatus(false);
            }
        }
    }

    /*更新对应的userslot 被禁言/开麦的状态*/
    @Override
    public void updateSeatState(int uid, int position) {
        // Every entry with this uid is updated; all seats are then redrawn so their mute state and
        // status follow the new position.
        for (MicSlotEntity slot : users) {
            if (slot == null || slot.user == null) {
                continue;
            }
            if (uid == slot.user.id) {
                slot.position = position;
            }
        }
        refreshSlots();
    }

    @Override
    public void onCountChanged(int onSeatCount) {
        // A count of 1 sets the host's mute state and a count of 0 turns its status on; any other
        // count clears both.
        this.hostHeadView.setMuteState(onSeatCount == 1);
        hostHeadView.setStatus(onSeatCount == 0);
    }

    @Override
    public void showTip(String tip) {
        ToastUtils.show(tip);
    }


    @Override
    public void showLoveValues(List<MakeFriendAudiosLoveValue> loveValues) {

    }

    @Override
    public void onSeatRemoved(int position) {
        // Position 1 shows the audio_mute_by_anchor string; any other value shows
        // audio_cancel_mute_by_anchor.
        if (position == 1) {
            ToastUtils.show(AppContext.getString(R.string.audio_mute_by_anchor));
        } else {
            ToastUtils.show(AppContext.getString(R.string.audio_cancel_mute_by_anchor));
        }
    }

    private void hideAllSlots() {
        headView1.setVisibility(View.GONE);
        headView1.setStatus(false);

        headView2.setVisibility(View.GONE);
        headView2.setStatus(false);

        headView3.setVisibility(View.GONE);
        headView3.setStatus(false);

        headView4.setVisibility(View.GONE);
        headView4.setStatus(false);

    }

    private void refreshSlots() {
        // Every guest seat is first hidden and its status cleared, so seats not shown by the case
        // below stay hidden.
        hideAllSlots();
        // Seats appear in pairs: one user shows two seats with a placeholder in the second, and
        // three users show four with a placeholder in the fourth. Zero or more than four users
        // match no case, so all guest seats stay hidden.
        switch (users.size()) {
            case 1:
                headView1.setVisibility(View.VISIBLE);
                headView2.setVisibility(View.VISIBLE);
                // With two seats visible, li_left and li_right get 25 dp margins on their facing
                // sides; the four-seat cases use -2 dp instead.
                leftLayoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 25f);
                rightLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 25f);

                // A slot without a user shows an empty image and a one-space nickname; its status
                // stays cleared from hideAllSlots and its mute state is not touched.
                if (users.get(0).user != null) {
                    headView1.setImage(users.get(0).user.portrait);
                    headView1.setNickName(users.get(0).user.nick);
                    headView1.setMuteState(users.get(0).position == 1);
                    // Position 1 marks the seat muted and position 0 turns its status on; any
                    // other position leaves both off.
                    headView1.setStatus(users.get(0).position == 0);
                } else {
                    headView1.setImage("");
                    headView1.setNickName(" ");
                }

                // The unused seat of an odd count is a placeholder with the img_default image, no
                // nickname and both flags off.
                headView2.setImage("img_default");
                headView2.setNickName("");
                headView2.setMuteState(false);
                headView2.setStatus(false);
                break;
            case 2:
                headView1.setVisibility(View.VISIBLE);
                headView2.setVisibility(View.VISIBLE);
                leftLayoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 25f);
                rightLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 25f);

                if (users.get(0).user != null) {
                    headView1.setImage(users.get(0).user.portrait);
                    headView1.setNickName(users.get(0).user.nick);
                    headView1.setMuteState(users.get(0).position == 1);
                    headView1.setStatus(users.get(0).position == 0);
                } else {
                    headView1.setImage("");
                    headView1.setNickName(" ");
                }

                if (users.get(1).user != null) {
                    headView2.setImage(users.get(1).user.portrait);
                    headView2.setNickName(users.get(1).user.nick);
                    headView2.setMuteState(users.get(1).position == 1);
                    headView2.setStatus(users.get(1).position == 0);
                } else {
                    headView2.setImage("");
                    headView2.setNickName(" ");
                }
                break;
            case 3:
                headView1.setVisibility(View.VISIBLE);
                headView2.setVisibility(View.VISIBLE);
                headView3.setVisibility(View.VISIBLE);
                headView4.setVisibility(View.VISIBLE);
                leftLayoutParams.rightMargin = -DensityUtils.dpToPx(getContext(), 2f);
                rightLayoutParams.leftMargin = -DensityUtils.dpToPx(getContext(), 2f);

                if (users.get(0).user != null) {
                    headView1.setImage(users.get(0).user.portrait);
                    headView1.setNickName(users.get(0).user.nick);
                    headView1.setMuteState(users.get(0).position == 1);
                    headView1.setStatus(users.get(0).position == 0);
                } else {
                    headView1.setImage("");
                    headView1.setNickName(" ");
                }

                if (users.get(1).user != null) {
                    headView2.setImage(users.get(1).user.portrait);
                    headView2.setNickName(users.get(1).user.nick);
                    headView2.setMuteState(users.get(1).position == 1);
                    headView2.setStatus(users.get(1).position == 0);
                } else {
                    headView2.setImage("");
                    headView2.setNickName(" ");
                }

                if (users.get(2).user != null) {
                    headView3.setImage(users.get(2).user.portrait);
                    headView3.setNickName(users.get(2).user.nick);
                    headView3.setMuteState(users.get(2).position == 1);
                    headView3.setStatus(users.get(2).position == 0);
                } else {
                    headView3.setImage("");
                    headView3.setNickName(" ");
                }

                // Fourth seat filler for three users, set the same way as the second seat in the
                // one-user case.
                headView4.setImage("img_default");
                headView4.setNickName("");
                headView4.setMuteState(false);
                headView4.setStatus(false);
                break;
            case 4:
                headView1.setVisibility(View.VISIBLE);
                headView2.setVisibility(View.VISIBLE);
                headView3.setVisibility(View.VISIBLE);
                headView4.setVisibility(View.VISIBLE);

                leftLayoutParams.rightMargin = -DensityUtils.dpToPx(getContext(), 2f);
                rightLayoutParams.leftMargin = -DensityUtils.dpToPx(getContext(), 2f);

                if (users.get(0).user != null) {
                    headView1.setImage(users.get(0).user.portrait);
                    headView1.setNickName(users.get(0).user.nick);
                    headView1.setMuteState(users.get(0).position == 1);
                    headView1.setStatus(users.get(0).position == 0);
                } else {
                    headView1.setImage("");
                    headView1.setNickName(" ");
                }

                if (users.get(1).user != null) {
                    headView2.setImage(users.get(1).user.portrait);
                    headView2.setNickName(users.get(1).user.nick);
                    headView2.setMuteState(users.get(1).position == 1);
                    headView2.setStatus(users.get(1).position == 0);
                } else {
                    headView2.setImage("");
                    headView2.setNickName(" ");
                }

                if (users.get(2).user != null) {
                    headView3.setImage(users.get(2).user.portrait);
                    headView3.setNickName(users.get(2).user.nick);
                    headView3.setMuteState(users.get(2).position == 1);
                    headView3.setStatus(users.get(2).position == 0);
                } else {
                    headView3.setImage("");
                    headView3.setNickName(" ");
                }

                if (users.get(3).user != null) {
                    headView4.setImage(users.get(3).user.portrait);
                    headView4.setNickName(users.get(3).user.nick);
                    headView4.setMuteState(users.get(3).position == 1);
                    headView4.setStatus(users.get(3).position == 0);
                } else {
                    headView4.setImage("");
                    headView4.setNickName(" ");
                }
                break;
            default:
                // Only the host avatar is made visible here; the guest seats stay hidden after
                // hideAllSlots.
                hostHeadView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the poll and pauses the title through reset.
        reset();
    }


    /**
     * Replaces this view as the change button's listener, so onClick no longer posts
     * ChangeBtnClickEvent; a null listener keeps the current one.
     */
    public void setOnChangeBtnClickListener(OnClickListener listener) {
        if (listener == null) {
            return;
        }

        if (this.changeButton != null) {
            this.changeButton.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Seat ids link_user_1 to link_user_4 map to users indices 0 to 3; a seat past the end of
        // the list counts as empty.
        if (id == R.id.link_user_0) {
            if (liveModel != null) {
                onHostClicked(liveModel.creator);
            }
        } else if (id == R.id.link_user_1) {
            if (users.size() >= 1) {
                onUserClicked(users.get(0));
            } else {
                onEmptySlotClicked();
            }
        } else if (id == R.id.link_user_2) {
            if (users.size() >= 2) {
                onUserClicked(users.get(1));
            } else {
                onEmptySlotClicked();
            }
        } else if (id == R.id.link_user_3) {
            if (users.size() >= 3) {
                onUserClicked(users.get(2));
            } else {
                onEmptySlotClicked();
            }
        } else if (id == R.id.link_user_4) {
            if (users.size() >= 4) {
                onUserClicked(users.get(3));
            } else {
                onEmptySlotClicked();
            }
        } else if (id == R.id.change) {
            EventBus.getDefault().post(new ChangeBtnClickEvent());
        }

    }


    /**
     * Nothing happens for a null slot or a slot without a user. The logged-in user's own seat also
     * stops here, and so does any click while the logged-in user owns the room, before any gift is
     * sent.
     */
    private void onUserClicked(MicSlotEntity slot) {
        if (slot == null || slot.user == null) {
            return;
        }

        // Exceptions from the presenter or from tracking are printed instead of leaving the click
        // handler.
        try {
            UserModel user = slot.user;
            if (isCurrentUser(user)) {
                return;
            }

            if (isLiveOwner(user)) {
                return;
            }
            AudioUserLinkPresenter.getInstance().sendGift(slot);
            trackLinkAction(false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void onHostClicked(UserModel user) {
        if (user == null) {
            return;
        }
        try {
            // The owner tapping the host avatar gets nothing; other users open the gift box and
            // are tracked with the host entry.
            if (isLiveOwner(user)) {
                return;
            }
            EventBus.getDefault().post(new OpenGiftBoxEvent());
            trackLinkAction(true);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 是不是主播
     */
    protected boolean isLiveOwner(UserModel user) {
        // Compares the room creator's id with the logged-in uid; the argument only has to be
        // non-null, and its own id is not read.
        if (user == null || liveModel == null || liveModel.creator == null) {
            return false;
        }
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int userId = loginService.getUid();
        if (liveModel.creator.id == userId) {
            return true;
        }
        return false;
    }

    /**
     * 当前用户
     */
    protected boolean isCurrentUser(UserModel user) {
        if (user == null) {
            return false;
        }

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int userId = loginService.getUid();
        // Matches the argument's id against the uid from the login service.
        if (user.id == userId) {
            return true;
        }
        return false;
    }

    public void setRecord(boolean isRecording) {
        this.isRecording = isRecording;
    }

    /**
     * enter separates host avatar clicks (radio_mai) from seat clicks (radio_mai_link); the room
     * id and creator id come from liveModel.
     */
    private void trackLinkAction(boolean isAnchor) {
        TrackGiftBox model = new TrackGiftBox();
        model.obj_id = liveModel.id;
        model.obj_uid = liveModel.creator != null ? String.valueOf(liveModel.creator.id) : "";
        if (isAnchor) {
            model.enter = "radio_mai";
        } else {
            model.enter = "radio_mai_link";
        }
        model.buz_id = String.valueOf(1700);
        RoomTracker.track(model);
    }

    private void onEmptySlotClicked() {
        // The click is ignored when there is no room or no creator.
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int userId = loginService.getUid();
        // The owner gets the listener callback, which expects setEmptySlotClickListener to have
        // been called; any other user sees the apply dialog and a TrackRadioLianmai event is
        // tracked.
        if (liveModel.creator.id == userId) {
            emptySlotListener.onEmptySlotClick();
        } else {
            AudioUserLinkPresenter.getInstance().showApplyDialog("");

            TrackRadioLianmai event = new TrackRadioLianmai();
            event.live_id = this.liveModel.id;
            event.live_uid = this.liveModel.creator == null ? "" : String.valueOf(this.liveModel.creator.id);
            event.role = ShareTracker.resolveRole(this.liveModel, false);
            event.pos = "2";
            RoomTracker.track(event);
        }
    }
}
