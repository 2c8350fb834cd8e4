/*
 * Drives the eight-seat panel of a voice room: it places seated users into fixed seat views, shows
 * each seat's love score and honor flower, and floats a breathing-light overlay and a mute icon
 * over the host's anchor view. The seat list arrives through updateSeats, is copied into linkUsers
 * and rendered by refreshSlots, and then a score request runs whose result lands in the score
 * event handler and renders the seats again. A 500 ms Rx poll of voice power from the video
 * manager or player feeds updateHostHeadState, which lights either the viewer's own seat or the
 * host overlay. initViews must run before the setters, setLiveModel before updateSeats, and
 * registerEventBus before any event handler receives anything; release and removeOverlayViews undo
 * the poll and the overlays.
 */
package com.quavatro.cyvozo.business.audio.makefriend.presentation.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.business.audio.audience.AudioRoomActivity;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.domain.message.LinkCommandSender;
import com.quavatro.cyvozo.business.audio.link.presentation.host.AudioFriendClassesEvent;
import com.quavatro.cyvozo.business.audio.link.presentation.list.AudioRefreshLinkListEvent;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioHorizontalScrollTextView;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioLinkUsersView;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioRoomLinkUserCallback;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankEvent;
import com.quavatro.cyvozo.business.audio.makefriend.presentation.changetype.AudioFriendChangeClassesEvent;
import com.quavatro.cyvozo.business.audio.makefriend.presentation.changetype.MakeFriendChangeRoomTypeDialog;
import com.quavatro.cyvozo.business.audio.makefriend.presentation.love.MakeFriendLoveValueListDialog;
import com.quavatro.cyvozo.business.audio.makefriend.presentation.love.ResetLoveValueEvent;
import com.quavatro.cyvozo.sharecomponent.business.audioroom.ShareTracker;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.multilives.dialog.MultiAnnouncementDialog;
import com.quavatro.cyvozo.business.room.multilives.dialog.MultiAnnouncementEditDialog;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBox;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveAnnouncement;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveAnnouncementClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioLabel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRadioLianmai;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MakeFriendContainerView extends CustomBaseViewLinear implements View.OnClickListener, AudioRoomLinkUserCallback, MakeFriendLinkUserView.ClickLinkUserListener {

    private View usersContainer;
    private MakeFriendLinkUserView linkUserView1, linkUserView2, linkUserView3, linkUserView4, linkUserView5, linkUserView6, linkUserView7, linkUserView8;
    /**
     * Indexed by a seat's state value 0..7; refreshSlots and updateSeat look up a user's view as
     * linkUserViews[entity.state], so the order filled in initViews fixes which on-screen view
     * each seat number maps to.
     */
    private MakeFriendLinkUserView[] linkUserViews;
    /**
     * Holds the same MicSlotEntity objects passed to updateSeats; refreshSlots, updateSeatState
     * and the rank handler write state, position and level back into those objects in place.
     */
    private List<MicSlotEntity> linkUsers = new ArrayList<>();
    private AudioHorizontalScrollTextView titleText;
    private LiveModel liveModel;
    private Activity activity;
    private View anchorView;
    /**
     * Seat view of the logged-in user, recomputed on every refreshSlots pass and null when that
     * user is not seated; updateHostHeadState uses it to light the viewer's own seat instead of
     * the host overlay.
     */
    private MakeFriendLinkUserView myLinkUserView;
    /**
     * Created lazily on the first updateHostHeadState call that finds an anchor view, and added
     * outside this view's own hierarchy, so it has to be detached through removeOverlayViews.
     */
    private MakeFriendLinkHostHeadBreathLightView hostHeadView;
    /**
     * Created lazily by setMuteState and added to the window decor view, not to this layout.
     */
    private ImageView muteIcon;
    private VideoManager videoManager;
    private VideoPlayer videoPlayer;
    /**
     * Last value given to setMuteState; while it is true the voice poll never switches the
     * breathing light on.
     */
    private boolean muted;
    private boolean recording = false;
    private Subscription voiceSubscription;
    /**
     * Lets setLiveModel set the room-type button visibility only once, so later calls do not undo
     * what the AudioFriendClassesEvent handler shows.
     */
    private boolean firstLayout = true;
    /**
     * Cleared by hideHostHead; while false, a newly built overlay starts hidden and
     * updateHostHeadState stops copying the users container's visibility onto it.
     */
    Boolean hostHeadVisible = true;
    //点击空坑位监听
    private AudioLinkUsersView.EmptySlotListener emptySlotListener;
    //主播切换房间模式
    private Button type1Button, type2Button, roomTypeButton;
    //成员爱意值数据集合
    private List<MakeFriendAudiosLoveValue> loveValues = new ArrayList<MakeFriendAudiosLoveValue>();
    //上位中的嘉宾id
    private int pendingSlotIndex;
    //公告tv
    private TextView announcementView;
    //公告编辑icon
    private ImageView changeView;
    //私聊监听器
    private RoomUserInfoBaseDialog.DialogListener privateChatListener;

    public MakeFriendContainerView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.make_friend_container_layout;
    }

    /**
     * Wires the announcement text to the read-only dialog and the edit icon to the edit dialog,
     * collects the eight seat views, and ends with refreshSlots, which, while linkUsers is still
     * empty, binds every seat as empty.
     */
    @Override
    protected void initViews() {
        announcementView = (TextView) this.findViewById(R.id.tv_announcement);
        announcementView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnnouncement(false);
            }
        });
        changeView = (ImageView) this.findViewById(R.id.change);
        changeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnnouncement(true);
            }
        });
        titleText = (AudioHorizontalScrollTextView) this.findViewById(R.id.make_friend_title_text);
        linkUserView1 = (MakeFriendLinkUserView) this.findViewById(R.id.linkUserView1);
        linkUserView1.setiClickLinkUserView(this);
        linkUserView2 = (MakeFriendLinkUserView) this.findViewById(R.id.linkUserView2);
        linkUserView2.setiClickLinkUserView(this);
        linkUserView3 = (MakeFriendLinkUserView) this.findViewById(R.id.linkUserView3);
        linkUserView3.setiClickLinkUserView(this);
        linkUserView4 = (MakeFriendLinkUserView) this.findViewById(R.id.linkUserView4);
        linkUserView4.setiClickLinkUserView(this);
        linkUserView5 = (MakeFriendLinkUserView) this.findViewById(R.id.linkUserView5);
        linkUserView5.setiClickLinkUserView(this);
        linkUserView6 = (MakeFriendLinkUserView) this.findViewById(R.id.linkUserView6);
        linkUserView6.setiClickLinkUserView(this);
        linkUserView7 = (MakeFriendLinkUserView) this.findViewById(R.id.linkUserView7);
        linkUserView7.setiClickLinkUserView(this);
        linkUserView8 = (MakeFriendLinkUserView) this.findViewById(R.id.linkUserView8);
        linkUserView8.setiClickLinkUserView(this);
        linkUserViews = new MakeFriendLinkUserView[8];
        linkUserViews[0] = linkUserView1;
        linkUserViews[1] = linkUserView2;
        linkUserViews[2] = linkUserView3;
        linkUserViews[3] = linkUserView4;
        linkUserViews[4] = linkUserView5;
        linkUserViews[5] = linkUserView6;
        linkUserViews[6] = linkUserView7;
        linkUserViews[7] = linkUserView8;
        // Only the room-type button gets a click handler here; the two type buttons get no
        // listener and are shown or hidden by setLiveModel and the classes event.
        roomTypeButton = (Button) findViewById(R.id.btn_room_type);
        roomTypeButton.setOnClickListener(this);
        type1Button = (Button) findViewById(R.id.tv_type1);
        type2Button = (Button) findViewById(R.id.tv_type2);
        refreshSlots();
    }

    /**
     * A head tap on an empty seat (null entity) is handled like a seat tap; on an occupied seat it
     * starts the gift flow for that seat's user.
     */
    @Override
    public void onHeadClick(MicSlotEntity slotEntity, int positionInUsers) {
        if (null == slotEntity) {
            handleSlotClick(positionInUsers);
        } else {
            sendGiftToUser(slotEntity);
        }
    }

    /**
     * Opens the love-value list for the tapped seat, passing the viewer's role from
     * getAudienceType.
     */
    @Override
    public void onUserClick(MicSlotEntity slotEntity) {
        new MakeFriendLoveValueListDialog(getContext(), getAudienceType(), liveModel, slotEntity).show();
    }

    @Override
    public void onPositionClick(int positionInUsers) {
        handleSlotClick(positionInUsers);
    }

    /**
     * Returns 1 when the logged-in user created the room, 2 when that user occupies one of the
     * seats in linkUsers, and 3 otherwise; the owner check wins over a seat match. Example: a
     * non-owner whose uid equals the second entry's user.id gets 2.
     */
    public int getAudienceType() {
        int audienceType = 3;
        // isLiveOwner only needs a non-null argument here; it compares the room creator's id with
        // the logged-in uid.
        if (isLiveOwner(ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser()))
            audienceType = 1;
        else {
            for (int i = 0; i < linkUsers.size(); i++) {
                if (linkUsers.get(i).user != null) {
                    int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    if (linkUsers.get(i).user.id == userId)
                        audienceType = 2;
                }
            }
        }
        return audienceType;
    }

    /**
     * Must follow initViews, since it writes into titleText and the buttons, and should follow
     * setRecord, because recording is read here to hide the labels.
     */
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;

        // For audio-club and multi-video rooms the title falls back from the live name to the room
        // title to a default string built from the creator's nick; if all are missing the previous
        // text stays. Other rooms show the name as is, even when it is empty.
        if (liveModel.isAudioClub() || liveModel.isMulti4Video()) {
            if (!TextUtils.isEmpty(liveModel.name)) {
                titleText.setText(liveModel.name);
            } else if (liveModel.room != null && !TextUtils.isEmpty(liveModel.room.title)) {
                titleText.setText(liveModel.room.title);
            } else if (liveModel.creator != null) {
                titleText.setText(AppContext.getString(R.string.room_default_title, liveModel.creator.nick));
            }
        } else {
            titleText.setText(liveModel.name);
        }
        // The owner gets the edit icon instead of the announcement text; the type buttons are only
        // laid out on the first call.
        if (isLiveOwner(this.liveModel.creator)) {
            changeView.setVisibility(View.VISIBLE);
            announcementView.setVisibility(View.GONE);
            if (firstLayout) {
                firstLayout = false;
                type1Button.setVisibility(View.GONE);
                type2Button.setVisibility(View.GONE);
                roomTypeButton.setVisibility(View.VISIBLE);
            }
        } else {
            changeView.setVisibility(View.GONE);
            announcementView.setVisibility(View.VISIBLE);
            if (firstLayout) {
                firstLayout = false;
                type1Button.setVisibility(View.GONE);
                type2Button.setVisibility(View.GONE);
                roomTypeButton.setVisibility(View.GONE);
            }
        }
        //录屏模式不显示房间标签
        if (recording) {
            changeView.setVisibility(View.GONE);
            type1Button.setVisibility(View.GONE);
            type2Button.setVisibility(View.GONE);
            roomTypeButton.setVisibility(View.GONE);
        }
    }

    public void setPrivateChatListener(RoomUserInfoBaseDialog.DialogListener privateChatListener) {
        this.privateChatListener = privateChatListener;
    }

    /**
     * The argument is only checked for null; the result is true when the logged-in uid equals
     * liveModel.creator.id, and false while liveModel or its creator is unset.
     */
    protected boolean isLiveOwner(UserModel user) {
        boolean isOwner = false;

        if (user != null && liveModel != null && liveModel.creator != null) {
            int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (liveModel.creator.id == userId) {
                isOwner = true;
            }
        }
        return isOwner;
    }

    /**
     * Builds the 30 dp mute icon on first use, placed at the window position of the R.id.anchor
     * view; if the context is not an Activity or the anchor is missing, no icon is made and the
     * next call tries again.
     */
    public synchronized void setMuteState(boolean isMute) {
        muted = isMute;
        if (null == muteIcon && context instanceof Activity) {
            Activity activity = (Activity) context;
            View anchorView = activity.findViewById(R.id.anchor);
            if (anchorView != null) {
                int[] anchor = new int[2];
                anchorView.getLocationInWindow(anchor);
                muteIcon = new ImageView(context);
                muteIcon.setVisibility(View.GONE);
                muteIcon.setImageResource(R.drawable.make_friend_host_mute);
                muteIcon.setScaleType(ImageView.ScaleType.CENTER);

                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 30f),
                        DensityUtils.dpToPx(getContext(), 30f));
                // Window coordinates can serve as decor view margins because the decor view fills
                // the window.
                params.leftMargin = anchor[0];
                params.topMargin = anchor[1];
                decorView.addView(muteIcon, params);
            }
        }

        // Muting stops the breathing light at once; unmuting only hides the icon, and the light
        // starts again on the next poll tick above the threshold.
        if (isMute) {
            if (hostHeadView != null) {
                hostHeadView.stopBreath();
            }
            if (null != muteIcon) {
                muteIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != muteIcon) {
                muteIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With ownPlayer false and the viewer seated, the speaking state goes to the viewer's own seat
     * and the method returns before the overlay is touched; every other call drives the host
     * overlay, creating it on first use.
     */
    public synchronized void updateHostHeadState(boolean isSpeaking, boolean ownPlayer) {
        if (myLinkUserView != null && !ownPlayer) {
            if (isSpeaking) {
                myLinkUserView.setStatus(true);
            } else {
                myLinkUserView.setStatus(false);
            }
            return;
        }
        // First build: the overlay is sized to the anchor view. Inside AudioRoomActivity it goes
        // into the fragment's room_view with a top margin of 10 dp plus the status bar height when
        // immersive, e.g. at density 3 with a 72 px status bar, 30 + 72 = 102 px; elsewhere it
        // sits on the decor view at the anchor's window position.
        if (null == hostHeadView) {
            if (context instanceof Activity) {
                // The activity, anchorView and usersContainer fields are assigned only here.
                activity = (Activity) context;
                anchorView = activity.findViewById(R.id.anchor);
                usersContainer = activity.findViewById(R.id.users_container);
                if (anchorView != null) {
                    int anchor[] = new int[2];
                    anchorView.getLocationInWindow(anchor);
                    hostHeadView = new MakeFriendLinkHostHeadBreathLightView(context);
                    if (!hostHeadVisible) {
                        hostHeadView.setVisibility(View.GONE);
                    }
                    if (activity instanceof AudioRoomActivity) {
                        FrameLayout roomViewContainer = (FrameLayout) ((AudioRoomActivity) activity)
                                .getRoomFragment().getView().findViewById(R.id.room_view);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                anchorView.getWidth(), anchorView.getHeight());
                        params.leftMargin = anchor[0];
                        int extraMargin = RoomActivityHelper.isImmersive() ? StatusBarUtil.getStatusBarHeight(getContext()) : 0;
                        params.topMargin = DensityUtils.dpToPx(context, 10f) + extraMargin;
                        roomViewContainer.addView(hostHeadView, params);
                    } else {
                        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                anchorView.getWidth(), anchorView.getHeight());
                        params.leftMargin = anchor[0];
                        params.topMargin = anchor[1];
                        decorView.addView(hostHeadView, params);
                    }
                }
            }
        } else {
            // Later calls only follow width changes of the R.id.anchor view, resizing the overlay
            // and requesting layout when they differ; the height and position set at creation
            // stay.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                View usersContainer = activity.findViewById(R.id.anchor);
                if (usersContainer != null) {
                    int currentWidth = hostHeadView.getLayoutParams().width;
                    int newWidth = usersContainer.getWidth();
                    if (currentWidth != newWidth) {
                        hostHeadView.getLayoutParams().width = usersContainer.getWidth();
                        hostHeadView.requestLayout();
                    }
                }
            }
        }
        // usersContainer is only assigned when the overlay is first created. If the anchor view
        // was missing then, hostHeadView is still null and the visibility is left alone, as it is
        // while hideHostHead keeps the overlay hidden.
        if (hostHeadView != null && usersContainer != null && hostHeadVisible) {
            hostHeadView.setVisibility(usersContainer.getVisibility());
        }
        // The breath animation always follows isSpeaking, even while the overlay is hidden.
        if (isSpeaking) {
            if (hostHeadView != null) {
                hostHeadView.startBreath();
            }
        } else {
            if (hostHeadView != null) {
                hostHeadView.stopBreath();
            }
        }
    }

    /**
     * Read only by setLiveModel, so it has to be set before that call to take effect.
     */
    public void setRecord(boolean recording) {
        this.recording = recording;
    }

    /**
     * Replaces any running poll so it starts fresh; the poll checks videoManager first, so a
     * player only drives the overlay while no manager is set.
     */
    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
        cancelVoiceSubscription();
        subscribeVoicePower();
    }

    /**
     * A null or empty list clears every seat. Afterwards it always posts AudioRefreshLinkListEvent
     * and asks the server for fresh scores, so each seat update is followed by a second render
     * once the scores arrive.
     */
    @Override
    public void updateSeats(List<MicSlotEntity> users) {
        if (CollectionUtils.isEmpty(users)) {
            linkUsers.clear();
            refreshSlots();
        } else {
            linkUsers.clear();
            linkUsers.addAll(users);
            refreshSlots();
        }
        EventBus.getDefault().post(new AudioRefreshLinkListEvent());
        getScoreList();
    }

    /**
     * Reads liveModel.id and live_type, so setLiveModel must have run first. A successful response
     * with a body is handed straight to the score handler; a failure leaves loveValues as they
     * were.
     */
    private void getScoreList() {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        Observable<HttpResponse2<MakeFriendAudiosScoreEvent>> observable = LiveNetManager.getMakeFriendScoreList(new HttpCallback<HttpResponse2<MakeFriendAudiosScoreEvent>>() {
            @Override
            public void onSuccess(HttpResponse2<MakeFriendAudiosScoreEvent> httpResponse2) {
                if (httpResponse2.getResultEntity() != null) {
                    onEventMainThread(httpResponse2.getResultEntity());
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, liveModel.id, uid, liveModel.live_type);
        observable.subscribe(new DefaultSubscriber("MakeFriendContainerView-->getScoreList"));
    }

    /**
     * Returns the n-th seat, counting from 1, whose number no entry in users holds, where n is
     * positionIndexInUsers. Every entry counts, even one with a null user, and any state other
     * than -1 must lie in 0..7 to fit the array. Example: states {0, 2, -1} mark seats 0 and 2, so
     * n = 1 gives 1 and n = 2 gives 3. With fewer than n free seats the last free one found is
     * returned, or 0 if none; n = 0 also gives 0.
     */
    private int findFreeSlotIndex(int positionIndexInUsers, List<MicSlotEntity> users) {
        boolean[] positionIndexes = {false, false, false, false, false, false, false, false};
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).state != -1) {
                positionIndexes[users.get(i).state] = true;
            }
        }
        int currentPositionIndex = 0;
        int foundCount = 0;
        for (int i = currentPositionIndex; i < positionIndexes.length && foundCount < positionIndexInUsers; i++) {
            if (!positionIndexes[i]) {
                currentPositionIndex = i;
                foundCount++;
            }
        }
        return currentPositionIndex;
    }

    /**
     * Renders linkUsers onto the eight seat views: it places unplaced users, binds each seated
     * user with the last known city, shows the score from loveValues, marks the "head" and "last"
     * honor holders, and binds every seat no user claimed as empty. It also recomputes
     * myLinkUserView.
     */
    private void refreshSlots() {
        if (linkUsers == null) {
            return;
        }
        // Expects LocationManager to hold a last location already, since its city is read
        // directly.
        String temCityName = LocationManager.getInstance().getLastLocation().city;
        myLinkUserView = null;
        boolean[] slotsUsed = {false, false, false, false, false, false, false, false};
        // Seat numbers holding the "head" and "last" honors; -1 matches no view. If several users
        // carry the same honor, the last one in list order wins.
        int mostLoveScoreUser = -1;
        int mostLovedLoveScoreUser = -1;
        for (int i = 0; i < linkUsers.size(); i++) {
            if (linkUsers.get(i).user != null) {
                if (linkUsers.get(i).state == -1) {
                    // Each unplaced user asks for the first free slot. The assigned state is
                    // written back into the entity, so the next unplaced user sees that slot as
                    // taken and does not land on it, and the slot stays fixed on later refreshes.
                    linkUsers.get(i).state = findFreeSlotIndex(1, linkUsers);
                }
                // state is 0..7 at this point; two entries with the same state bind the same view,
                // and the later one is what shows.
                MakeFriendLinkUserView view = linkUserViews[linkUsers.get(i).state];
                int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                if (linkUsers.get(i).user.id == userId) {
                    myLinkUserView = view;
                }
                view.bind(linkUsers.get(i), temCityName);
                slotsUsed[linkUsers.get(i).state] = true;
                int score = applyLoveScore(linkUsers.get(i));
                String honor = getHonor(linkUsers.get(i));
                view.setLinkValueText(score);
                if (null != honor) {
                    if ("head".equals(honor)) {
                        mostLoveScoreUser = linkUsers.get(i).state;
                    } else if ("last".equals(honor)) {
                        mostLovedLoveScoreUser = linkUsers.get(i).state;
                    }
                }
            }
        }
        // Flower state is set on every seat each pass, so a seat that lost its honor also loses
        // the marker.
        for (int i = 0; i < linkUserViews.length; i++) {
            //选中状态
            if (i == mostLoveScoreUser) {
                linkUserViews[i].setFlowerState(1);
                //灰色状态
            } else if (i == mostLovedLoveScoreUser) {
                linkUserViews[i].setFlowerState(2);
                //无状态
            } else {
                linkUserViews[i].setFlowerState(0);
            }
            // Seats no user claimed above, including those of entries with a null user, are shown
            // as empty.
            if (!slotsUsed[i]) {
                linkUserViews[i].bind((MicSlotEntity) null, null);
            }
        }
    }

    /**
     * Finds the seat by user id and lights it when volume is above 50, e.g. 51 lights and 50 does
     * not; a seat whose position is 1, as set by updateSeatState, always shows silent.
     * slotEntity.user must be non-null, and the matched entry must already have a seat from
     * refreshSlots.
     */
    @Override
    public void updateSeat(MicSlotEntity slotEntity, int volume) {
        for (int i = 0; i < linkUsers.size(); i++) {
            if (linkUsers.get(i).user != null && linkUsers.get(i).user.id == slotEntity.user.id) {
                if (linkUsers.get(i).position == 1) {
                    linkUserViews[linkUsers.get(i).state].setStatus(false);
                    break;
                }
                if (volume > 50) {
                    linkUserViews[linkUsers.get(i).state].setStatus(true);
                } else {
                    linkUserViews[linkUsers.get(i).state].setStatus(false);
                }
                break;
            }
        }
    }

    /**
     * myLinkState is compared with user ids; every matching entry gets changeLinkState as its
     * position before the seats are redrawn, and updateSeat treats position 1 as silent.
     */
    @Override
    public void updateSeatState(int myLinkState, int changeLinkState) {
        for (int i = 0; i < linkUsers.size(); i++) {
            if (linkUsers.get(i) != null && linkUsers.get(i).user != null && myLinkState == linkUsers.get(i).user.id) {
                linkUsers.get(i).position = changeLinkState;
            }
        }
        refreshSlots();
    }

    /**
     * A state of 1 means muted; any other value unmutes.
     */
    @Override
    public void onCountChanged(int state) {
        setMuteState(state == 1);
    }

    @Override
    public void onRoomClosed() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void showLoveValues(List<MakeFriendAudiosLoveValue> list) {
    }

    @Override
    public void showTip(String cid) {
        ToastUtils.show(cid);
    }

    /**
     * forceMute 1 shows the muted-by-anchor toast; any other value shows the cancel text.
     */
    @Override
    public void onSeatRemoved(int forceMute) {
        if (forceMute == 1) {
            ToastUtils.show(AppContext.getString(R.string.audio_mute_by_anchor));
        } else {
            ToastUtils.show(AppContext.getString(R.string.audio_cancel_mute_by_anchor));
        }
    }

    public void setEmptySlotClickListener(AudioLinkUsersView.EmptySlotListener emptySlotListener) {
        this.emptySlotListener = emptySlotListener;
    }

    /**
     * The isRegistered check makes repeat calls harmless, since EventBus throws when the same
     * subscriber is registered twice.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Unlike setVideoPlayer this keeps a running poll, which reads the field on each tick and so
     * picks up the new manager anyway.
     */
    public void setVideoManager(VideoManager videoManager) {
        this.videoManager = videoManager;
        subscribeVoicePower();
    }

    /**
     * Nulling the field lets subscribeVoicePower start a new poll afterwards.
     */
    private void cancelVoiceSubscription() {
        if (voiceSubscription != null && !voiceSubscription.isUnsubscribed()) {
            voiceSubscription.unsubscribe();
        }
        voiceSubscription = null;
    }

    /**
     * Polls voice power every 500 ms from the start, delivered on the main thread, and drops ticks
     * the main thread cannot take. Above 50 and unmuted it reports speaking, at 50 or below
     * silent; while muted a loud reading changes nothing, so the light stays as setMuteState left
     * it.
     */
    private void subscribeVoicePower() {
        if (voiceSubscription != null && !voiceSubscription.isUnsubscribed()) {
            return;
        }
        voiceSubscription = Observable.interval(0L, 500, TimeUnit.MILLISECONDS).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable.fillInStackTrace() != null) {
                    Log.e("wei呼吸灯", throwable.fillInStackTrace().getClass().getName());
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onNext(Object o) {
                // videoManager wins when both are set and reports with ownPlayer false, so a
                // seated viewer sees their own seat light; videoPlayer readings always go to the
                // host overlay.
                if (videoManager != null) {
                    if (videoManager.getVoicePower() > 50) {
                        if (!muted) {
                            updateHostHeadState(true, false);
                        }
                    } else {
                        updateHostHeadState(false, false);
                    }
                } else if (videoPlayer != null) {
                    if (videoPlayer.getVoicePower() > 50) {
                        if (!muted) {
                            updateHostHeadState(true, true);
                        }
                    } else {
                        updateHostHeadState(false, true);
                    }
                }
            }
        });
    }

    /**
     * Detaching stops the poll and the speaking displays, but the overlays stay on the window
     * until removeOverlayViews is called.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Stops the poll, turns off speaking on the viewer's seat and the host overlay, pauses the
     * title scroll, silences all eight seats, drops both voice sources and hides the mute icon.
     * The two updateHostHeadState calls cover both routes: ownPlayer false reaches the viewer's
     * seat when seated, ownPlayer true always reaches the overlay.
     */
    public void release() {
        cancelVoiceSubscription();
        updateHostHeadState(false, false);
        updateHostHeadState(false, true);
        titleText.pauseScroll();
        linkUserView1.setStatus(false);
        linkUserView2.setStatus(false);
        linkUserView3.setStatus(false);
        linkUserView4.setStatus(false);
        linkUserView5.setStatus(false);
        linkUserView6.setStatus(false);
        linkUserView7.setStatus(false);
        linkUserView8.setStatus(false);
        // With both sources null, a later poll ticks without effect until a setter supplies a new
        // one.
        if (videoManager != null) {
            videoManager = null;
        }
        if (videoPlayer != null) {
            videoPlayer = null;
        }
        if (null != muteIcon) {
            muteIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the room-type button is handled; it opens the type dialog and logs the tap with the
        // live id.
        if (v.getId() == R.id.btn_room_type) {
            showRoomTypeDialog();
            TrackRadioLabel trackRadioLabel = new TrackRadioLabel();
            trackRadioLabel.live_id = liveModel.id;
            RoomTracker.track(trackRadioLabel);
        }
    }

    private void showRoomTypeDialog() {
        new MakeFriendChangeRoomTypeDialog(getContext(), liveModel.id).show();
    }

    /**
     * Gives up on a missing entity or user and on the viewer's own seat. The gift is sent only
     * when isLiveOwner is false for the seat's user, which, as isLiveOwner compares the creator
     * with the logged-in uid, means the viewer is not the room creator. Any exception is printed
     * and swallowed.
     */
    private void sendGiftToUser(MicSlotEntity slotEntity) {
        if (slotEntity == null || slotEntity.user == null) {
            return;
        }
        try {
            String liveType = liveModel != null ? liveModel.live_type : "";
            UserModel mCurrentUserId = slotEntity.user;

            //不能给自己送礼物
            if (isCurrentUser(mCurrentUserId)) {
                return;
            }
            //主播
            if (!isLiveOwner(mCurrentUserId)) {
                AudioUserLinkPresenter.getInstance().sendGift(slotEntity);
                trackLinkAction(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * False for null; otherwise compares the user's id with the logged-in uid.
     */
    protected boolean isCurrentUser(UserModel user) {
        if (user == null) {
            return false;
        }

        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        return user.id == userId;
    }

    /**
     * The enter value separates a host-seat entry from a guest-seat entry; within this class only
     * false is passed.
     */
    private void trackLinkAction(boolean isHost) {
        TrackGiftBox trackGiftBox = new TrackGiftBox();
        trackGiftBox.obj_id = liveModel.id;
        trackGiftBox.obj_uid = liveModel.creator != null ? String.valueOf(liveModel.creator.id) : "";
        if (isHost) {
            trackGiftBox.enter = "radio_mai";
        } else {
            trackGiftBox.enter = "radio_mai_link";
        }
        trackGiftBox.buz_id = String.valueOf(1702);
        RoomTracker.track(trackGiftBox);
    }

    /**
     * Does nothing until liveModel and its creator are set. The creator is handed to
     * emptySlotListener when one is registered, and without a listener falls through to the guest
     * path. A guest already linking sends a slot command for the tapped position; one not yet
     * linking sends a link request with empty text and logs it with pos "2".
     */
    private void handleSlotClick(int positionInUsers) {
        if (liveModel == null || liveModel.creator == null) {
            return;
        }
        int myUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        //如果是主播
        if (liveModel.creator.id == myUserId) {
            if (emptySlotListener != null) {
                emptySlotListener.onEmptySlotClick();
                return;
            }
        }
        //嘉宾连麦申请
        if (AudioUserLinkPresenter.getInstance().getLinking()) {
            LinkCommandSender.getInstance().sendNewDisSlot(myUserId, positionInUsers);
        } else {
            AudioUserLinkPresenter.getInstance().sendLinkText("");
            TrackRadioLianmai trackRadioLianmai = new TrackRadioLianmai();
            trackRadioLianmai.live_id = liveModel.id;
            trackRadioLianmai.live_uid = liveModel.creator == null ? "" : String.valueOf(liveModel.creator.id);
            trackRadioLianmai.role = ShareTracker.resolveRole(liveModel, false);
            trackRadioLianmai.pos = "2";
            RoomTracker.track(trackRadioLianmai);
        }
    }

    /**
     * The breathing light was added to room_view when the activity is AudioRoomActivity, so it is
     * removed from whichever parent holds it. Removing a view that is not a child does nothing.
     */
    public void removeOverlayViews() {
        //移除静音标签
        if (null != muteIcon && context instanceof Activity) {
            Activity activity = (Activity) context;
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            decorView.removeView(muteIcon);
        }
        //移除呼吸灯
        if (hostHeadView != null) {
            hostHeadView.reset();
            if (context instanceof Activity) {
                if (hostHeadView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) hostHeadView.getParent()).removeView(hostHeadView);
                }
            }
        }
        //移除静音标签
        if (null != muteIcon) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                decorView.removeView(muteIcon);
            }
        }
    }

    /**
     * Also called directly from getScoreList. A null score list empties loveValues, so
     * refreshSlots sets every level to 0 and clears all honors.
     */
    public void onEventMainThread(MakeFriendAudiosScoreEvent event) {
        loveValues.clear();
        if (event.getScore() != null) {
            loveValues.addAll(event.getScore());
        }
        //成员排行榜更新
        refreshSlots();
    }

    public void onEventMainThread(ResetLoveValueEvent event) {
        //成员爱意值重置
        showResetMenu(event);
    }

    /**
     * The first item resets the user named by the event; the second passes -1, meaning every seat.
     * The dialog is cancelled before the command goes out.
     */
    private void showResetMenu(final ResetLoveValueEvent event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        CharSequence[] items = new CharSequence[]{"清空当前主播", "全部清空"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (which == 0) {
                    sendClassSlotsForUser(event.seatIndex, event.liveId, event.userId);
                } else {
                    sendClassSlotsForUser(event.seatIndex, event.liveId, -1);
                }
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Handles the server result of a reset sent by sendClassSlotsForUser; errorCode 0 is success
     * and any other code is ignored. pendingSlotIndex holds the user id of a single reset, or -1
     * for a reset of all, in which case every entry's level is zeroed.
     */
    public void onEventMainThread(MakeFriendRankEvent event) {
        if (event.errorCode == 0) {
            if (pendingSlotIndex != -1) {
                for (MicSlotEntity entity : linkUsers) {
                    // Entries with a null user are skipped, as refreshSlots itself skips such
                    // entries.
                    if (entity.user != null && entity.user.id == pendingSlotIndex) {
                        entity.level = 0;
                        refreshSlots();
                        break;
                    }
                }
            } else {
                for (MicSlotEntity entity : linkUsers) {
                    entity.level = 0;
                }
                refreshSlots();
            }
        }
    }

    /**
     * Records the target in pendingSlotIndex for the rank handler before sending. The first
     * parameter receives event.seatIndex from showResetMenu. A single reset sends the user id in
     * the array; a reset of all (-1) sends 0 in its place.
     */
    private void sendClassSlotsForUser(int liveType, String liveId, int userId) {
        pendingSlotIndex = userId;
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (userId != -1) {
            LinkCommandSender.getInstance().sendClassSlots(liveType, uid, liveId, new int[]{userId});
        } else {
            LinkCommandSender.getInstance().sendClassSlots(liveType, uid, liveId, new int[]{0});
        }

    }

    /**
     * Copies the score of the first loveValues entry with this user's id into slotEntity.level and
     * returns it; with no match the level becomes 0. slotEntity.user must be non-null, which
     * refreshSlots ensures.
     */
    private int applyLoveScore(MicSlotEntity slotEntity) {
        for (MakeFriendAudiosLoveValue loveValue : loveValues) {
            if (loveValue.getUid() == slotEntity.user.id) {
                slotEntity.level = loveValue.getScore();
                return slotEntity.level;
            }
        }
        slotEntity.level = 0;
        return 0;
    }

    /**
     * Honor of the first entry with this user's id, or "" when none matches; the value from
     * getHonor may itself be null, which refreshSlots checks.
     */
    private String getHonor(MicSlotEntity slotEntity) {
        for (MakeFriendAudiosLoveValue loveValue : loveValues) {
            if (loveValue.getUid() == slotEntity.user.id) {
                return loveValue.getHonor();
            }
        }
        return "";
    }

    public void onEventMainThread(AudioFriendChangeClassesEvent event) {
        if (event == null) {
            return;
        }
    }

    /**
     * The owner sees the room-type button labelled with the class name; others see both type
     * buttons with the name on the second. liveModel must be set, since its creator is read here.
     */
    public void onEventMainThread(AudioFriendClassesEvent event) {
        if (event == null) {
            return;
        }
        if (isLiveOwner(liveModel.creator)) {
            type1Button.setVisibility(View.GONE);
            type2Button.setVisibility(View.GONE);
            roomTypeButton.setVisibility(View.VISIBLE);
            roomTypeButton.setText(event.name);
        } else {
            type1Button.setVisibility(View.VISIBLE);
            type2Button.setVisibility(View.VISIBLE);
            roomTypeButton.setVisibility(View.GONE);
            type2Button.setText(event.name);
        }
    }

    /**
     * hostHeadVisible is also read by updateHostHeadState, so the overlay stays shown or hidden
     * across poll ticks. The mute icon comes back only if the last mute state was on.
     */
    public void showHostHead() {
        hostHeadVisible = true;
        if (null != hostHeadView) {
            hostHeadView.setVisibility(View.VISIBLE);
        }
        if (null != muteIcon) {
            if (muted) {
                muteIcon.setVisibility(View.VISIBLE);
            } else {
                muteIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clearing the flag keeps the poll from making the overlay visible again through the
     * container's visibility.
     */
    public void hideHostHead() {
        hostHeadVisible = false;
        if (null != hostHeadView) {
            hostHeadView.setVisibility(View.GONE);
        }
        if (null != muteIcon) {
            muteIcon.setVisibility(View.GONE);
        }
    }

    public void setOnChangeBtnClickListener(final OnClickListener listener) {
    }

    /**
     * Sets live_type on the shared liveModel before either dialog opens; the change persists, so
     * later getScoreList calls send this value too. isEdit comes from the edit icon, which only
     * the owner sees.
     */
    private void openAnnouncement(boolean isEdit) {
        liveModel.live_type = "audiolive";
        if (isEdit) {
            new MultiAnnouncementEditDialog(getContext(), liveModel).show();
            trackAnnouncementEdit();
        } else {
            new MultiAnnouncementDialog(getContext(), liveModel).show();
            trackAnnouncementClick();
        }
    }

    /**
     * Both announcement events are logged with the same live_type; only the edit event carries a
     * button value.
     */
    private void trackAnnouncementEdit() {
        TrackLiveAnnouncement trackLiveAnnouncement = new TrackLiveAnnouncement();
        trackLiveAnnouncement.button = "1";
        trackLiveAnnouncement.live_type = "mradio";
        RoomTracker.track(trackLiveAnnouncement);
    }

    private void trackAnnouncementClick() {
        TrackLiveAnnouncementClick click = new TrackLiveAnnouncementClick();
        click.live_type = "mradio";
        RoomTracker.track(click);
    }
}
