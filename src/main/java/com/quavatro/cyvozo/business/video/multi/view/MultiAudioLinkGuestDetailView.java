/*
 * Shows one guest seat of a multi-person audio link: nickname, seat number, mute icon, love score,
 * up to three top-contributor avatars, a cap pendant and a blur overlay. Seat state arrives
 * through onLinkStateChanged, which stores the seat entity, switches between the two seat layouts
 * and then requests the room's score list. The entry in that list that matches the seated user
 * feeds onLoveValueUpdated and onRankListUpdated. setClubPresenter should be called first, because
 * the score request, the rank dialog and quitting the mic all return early while liveModel is
 * null. Taps go to a seat-selection callback, the rank dialog or a quit confirmation.
 */
package com.quavatro.cyvozo.business.video.multi.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.audience.view.CapPendantView;
import com.quavatro.cyvozo.business.audio.club.domain.link.ClubLinkSender;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioClubPresenter;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubPermissionManager;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankModel;
import com.quavatro.cyvozo.business.audio.union.listener.UnionLinkUserCallback;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkNetManager;
import com.quavatro.cyvozo.business.video.multi.MultiVideoCallbacks;
import com.quavatro.cyvozo.business.video.multi.MultiVideoConfig;
import com.quavatro.cyvozo.business.video.multi.view.dialog.MultiVideoLinkLoveRankListDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Implements the data listener so an outside controller can push seat, score and rank updates
 * straight into this view, and is its own click listener for the tappable areas.
 */
public class MultiAudioLinkGuestDetailView extends FrameLayout implements View.OnClickListener, MultiVideoCallbacks.MultiLinkDataListener {

    private View linkFuncArea, contributeContainer;
    private TextView slotText, nameText, scoreText;
    private ImageView muteIcon, scoreImage;
    private MicSlotEntity audioLinkInfo;
    private int slot;
    UnionLinkUserCallback containerListener;
    /**
     * Stays -1 until onSeatChanged first runs; only the value 1 shows the mute icon.
     */
    private int mute = -1;
    private SimpleDraweeView firstAvatar, secondAvatar, thirdAvatar;
    /**
     * Holds the last non-empty rank list received; empty or null updates leave it unchanged, so
     * getRankList may return an older list.
     */
    private List<MakeFriendRankModel> rankList = new ArrayList<>();
    private boolean isHost;
    private LiveModel liveModel;
    private AudioClubPresenter clubPresenter;
    private Dialog dialog;
    private CapPendantView capPendant;
    private MultiAudioLinkBlurView blurView;
    private View slotLayout;
    private LinearLayout hostSlotLayout;

    public MultiAudioLinkGuestDetailView(Context context) {
        super(context);
        initViews();
    }

    public MultiAudioLinkGuestDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MultiAudioLinkGuestDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The view is half the adapted screen width, and the height follows from the aspect ratio;
        // the int cast truncates, so an adapted width of 1081 gives 540.
        int width = (int) (ScreenLayoutUtil.getAdaptedWidth() * 1.0 / 2.0);
        int height = (int) (width * 1.0 / MultiVideoConfig.aspectRatio);
        // With attachToRoot set to true, inflate returns this frame itself, so the size set below
        // applies to the whole detail view; its layout params may still be null before it has a
        // parent.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_multi_video_4_link_guest_detail, this, true);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);

        // Because view is this frame, view.findViewById and findViewById search the same tree.
        contributeContainer = view.findViewById(R.id.contribute_container);
        contributeContainer.setOnClickListener(this);
        linkFuncArea = view.findViewById(R.id.link_func_area);
        linkFuncArea.setOnClickListener(this);
        slotText = (TextView) findViewById(R.id.txt_slot);
        nameText = (TextView) findViewById(R.id.name);
        scoreText = (TextView) findViewById(R.id.score);
        firstAvatar = (SimpleDraweeView) findViewById(R.id.contribution_first);
        secondAvatar = (SimpleDraweeView) findViewById(R.id.contribution_second);
        thirdAvatar = (SimpleDraweeView) findViewById(R.id.contribution_three);
        muteIcon = (ImageView) findViewById(R.id.mute);
        scoreImage = (ImageView) findViewById(R.id.score_img);
        capPendant = (CapPendantView) findViewById(R.id.cap);
        slotLayout = findViewById(R.id.slot_layout);
        hostSlotLayout = (LinearLayout) findViewById(R.id.host_slot_layout);
        blurView = (MultiAudioLinkBlurView) view.findViewById(R.id.link_audio_view);
    }


    /**
     * Builds the quit confirmation with an empty title and keeps it in dialog so endLink can close
     * it; confirming dismisses it and ends the link, cancelling only dismisses it.
     */
    public void showCloseDialog() {
        dialog = DialogHelper.createTwoButton(getContext(), "", AppContext.getString(R.string.inke_cancle), AppContext.getString(R.string.confirm), new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                endLink();

            }
        });
    }

    /**
     * Needs liveModel from setClubPresenter. The quit-mic message is built only from the
     * presenter's seat count, version, own slot and live types, and is skipped when there is no
     * presenter, although the dialog is still cleared.
     */
    private void endLink() {
        if (liveModel == null) {
            IKLog.info("MultiLinkMessageObserver", "MultiLinkGuestDetailView-endSend liveModel NullException");
            return;
        }
        if (clubPresenter != null) {
            ClubLinkSender.sendQuitMic(clubPresenter.getMaxSeats(), clubPresenter.getVersion(), clubPresenter.getMySlot(), clubPresenter.getLiveType(), clubPresenter.getSubLiveType());

        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * liveModel is read from the presenter at this moment only; passing null keeps the previous
     * liveModel.
     */
    public void setClubPresenter(AudioClubPresenter clubPresenter) {
        this.clubPresenter = clubPresenter;
        if (this.clubPresenter != null) {
            liveModel = this.clubPresenter.getLiveModel();
        }
    }


    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    @Override
    public void onLinkStateChanged(boolean isHost, MicSlotEntity audioLinkInfo) {
        this.isHost = isHost;
        this.audioLinkInfo = audioLinkInfo;

        if (audioLinkInfo == null) {
            return;
        }
        if (audioLinkInfo.state == 0) {
            slotLayout.setVisibility(GONE);
            hostSlotLayout.setVisibility(VISIBLE);
        } else {
            slotLayout.setVisibility(VISIBLE);
            hostSlotLayout.setVisibility(GONE);
        }
        UserModel userModel = audioLinkInfo.user;
        if (userModel == null) {
            IKLog.info("MultiLinkMessageObserver", "MultiLinkGuestDetailView-showDetail userModel NullException");

            return;
        }
        // Gender 0 gets the red heart; every other value gets the blue one.
        if (userModel.gender == 0) {
            scoreImage.setImageResource(R.drawable.make_friend_link_heart_red);
        } else {
            scoreImage.setImageResource(R.drawable.make_friend_link_heart_blue);
        }
        String nick = userModel.nick;
        nameText.setText(nick);

        slotText.setText(String.valueOf(slot));
        // The seat's position value is passed on as the mute flag, so position 1 shows the mute
        // icon.
        onSeatChanged(audioLinkInfo.position);
        // Safe to read audioLinkInfo.user inside getScoreList only because it was checked for null
        // just above.
        getScoreList();
        IKLog.info("MultiAudioLinkGuestDeta", "audioLinkInfo.seat_type: " + audioLinkInfo.muteState);
        // 押麦蒙层处理
        if (audioLinkInfo.muteState == 1) {
            blurView.showUser(audioLinkInfo);
        } else {
            blurView.hide();
        }
    }

    private void getScoreList() {
        if (liveModel == null) {
            return;
        }
        // The user id is captured now, so a later onLinkStateChanged for another user does not
        // change which entry this response applies to; slot, however, is read from the field when
        // the response arrives.
        final int userId = audioLinkInfo.user.id;
        // The filter drops failed responses and empty score lists, so applyScoreEvent only runs
        // when there is at least one entry to match.
        MultiLinkNetManager.requestScoreListByType(null, liveModel.id, 1, ClubWidgetHelper.getRoomType(liveModel), liveModel.live_type).filter(new Func1<HttpResponse2<MakeFriendAudiosScoreEvent>, Boolean>() {
            @Override
            public Boolean call(HttpResponse2<MakeFriendAudiosScoreEvent> event) {
                return event != null
                        && event.isSuccess()
                        && event.getResultEntity() != null
                        && event.getResultEntity().getScore() != null
                        && event.getResultEntity().getScore().size() > 0;
            }
        }).map(new Func1<HttpResponse2<MakeFriendAudiosScoreEvent>, MakeFriendAudiosScoreEvent>() {
            @Override
            public MakeFriendAudiosScoreEvent call(HttpResponse2<MakeFriendAudiosScoreEvent> httpResponse) {
                return httpResponse.getResultEntity();
            }
        }).doOnNext(new Action1<MakeFriendAudiosScoreEvent>() {
            @Override
            public void call(MakeFriendAudiosScoreEvent event) {
                applyScoreEvent(event, userId, slot);
            }
        }).subscribe(new DefaultSubscriber("MultiAudioLinkGuestDetailView----getScoreList"));

    }

    /**
     * Scans every entry and applies each one whose uid matches userId; if several match, the last
     * one decides what is shown.
     */
    private void applyScoreEvent(MakeFriendAudiosScoreEvent event, int userId, int slot) {
        if (event == null || CollectionUtils.isEmpty(event.getScore())) {
            return;
        }

        for (int i = 0; i < event.getScore().size(); i++) {
            MakeFriendAudiosLoveValue love = event.getScore().get(i);
            if (love.getUid() == userId) {
                onLoveValueUpdated(love);
                onRankListUpdated(love.getRankList());
            }
        }
    }

    public List<MakeFriendRankModel> getRankList() {
        return rankList;
    }

    @Override
    public void onRankListUpdated(List<MakeFriendRankModel> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        rankList.clear();

        rankList.addAll(data);
        if (data.size() <= 0) {
            firstAvatar.setVisibility(GONE);
            secondAvatar.setVisibility(GONE);
            thirdAvatar.setVisibility(GONE);
        }
        // With one entry only the first avatar stays visible; with two, the third is hidden.
        // Longer lists show all three.
        if (data.size() == 1) {
            secondAvatar.setVisibility(GONE);
            thirdAvatar.setVisibility(GONE);
        }
        if (data.size() == 2) {
            thirdAvatar.setVisibility(GONE);
        }

        for (int i = 0; i < data.size() && i < 3; i++) {
            MakeFriendRankModel model = data.get(i);
            // A null entry leaves that avatar slot in whatever state it was in before.
            if (model != null) {
                String url = ServiceLocator.getInstance().getService(HostResolver.class)
                        .resolveInRange(data.get(i).getPortrait(), 50, 50);
                switch (i) {
                    case 0:
                        firstAvatar.setVisibility(VISIBLE);
                        ImageLoader2.loadImage(firstAvatar, url, ImageRequest.CacheChoice.DEFAULT);

                        break;
                    case 1:
                        secondAvatar.setVisibility(VISIBLE);
                        ImageLoader2.loadImage(secondAvatar, url, ImageRequest.CacheChoice.DEFAULT);
                        break;
                    case 2:
                        thirdAvatar.setVisibility(VISIBLE);
                        ImageLoader2.loadImage(thirdAvatar, url, ImageRequest.CacheChoice.DEFAULT);
                        break;
                }
            }
        }
    }

    @Override
    public void onLoveValueUpdated(MakeFriendAudiosLoveValue data) {
        if (data != null) {
            scoreText.setText(formatScore(data.getScore()));
            slotText.setBackgroundResource(R.drawable.shape_link_serial_corner_background);
            if ("head".equals(data.getHonor())) {
                slotText.setBackgroundResource(R.drawable.shape_link_serial_corner_winner_background);
                capPendant.setCartonHat(data.getCartonHat());
                capPendant.setVisibility(VISIBLE);
            } else if ("last".equals(data.getHonor())) {
                capPendant.setCartonHat(data.getCartonHat());
                capPendant.setVisibility(VISIBLE);
            } else {
                capPendant.setVisibility(INVISIBLE);
                capPendant.clear();
            }

        }
    }

    /**
     * Scores up to and including 10000 are shown as plain integers, for example 9876 becomes
     * "9876"; larger scores take the other branch, which divides by 10000 as a double.
     */
    private String formatScore(int score) {
        if (score > 10000) {
            return String.format(Locale.getDefault(), "", score / 10000d) + "";
        } else {
            return String.valueOf(score);
        }
    }

    public void setContainerListener(UnionLinkUserCallback callback) {
        containerListener = callback;
    }

    @Override
    public void onSeatChanged(int mute) {
        this.mute = mute;
        if (this.mute == 1) {
            muteIcon.setVisibility(VISIBLE);
        } else {
            muteIcon.setVisibility(GONE);
        }
    }

    @Override
    public MicSlotEntity getAudioLinkInfo() {
        return audioLinkInfo;
    }

    public int getMute() {
        return mute;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.link_func_area) {
            if (audioLinkInfo == null || audioLinkInfo.user == null) {
                return;
            }
            if (containerListener == null) {
                return;
            }
            containerListener.onSeatSelected(audioLinkInfo, slot);
        } else if (id == R.id.contribute_container) {
            openRankDialog();
        } else if (id == R.id.close) {
            showCloseDialog();
        }
    }

    private void openRankDialog() {
        if (liveModel == null) {
            return;
        }
        if (audioLinkInfo == null) {
            return;

        }
        // The dialog gets 1 when the current user is the club creator or the online host, and -1
        // otherwise.
        boolean isCreatorOrAdmin = ClubPermissionManager.isCreator() || ClubPermissionManager.isOnlineHost();
        int isMe = -1;
        if (isCreatorOrAdmin) {
            isMe = 1;
        }
        MultiVideoLinkLoveRankListDialog multiVideoLinkLoveRankListDialog = new MultiVideoLinkLoveRankListDialog(getContext(), isMe, liveModel, audioLinkInfo);
        multiVideoLinkLoveRankListDialog.show();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int width = (int) (ScreenLayoutUtil.getAdaptedWidth() * 1.0 / 2.0);
        int height = (int) (width * 1.0 / MultiVideoConfig.aspectRatio);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

}
