/*
 * Bottom sheet for joining a host's link, whose behaviour is fixed by dialogMode. Mode 1 lets a
 * viewer apply as audio (1) or video (2), and mode 3 accepts a request as owner. Modes 2 and 4
 * show the success layout and close after a second, while mode 5 shows the linking panel with seat
 * controls and a running timer. On construction it registers with the LinkApplyController, which
 * later calls onApplyAccepted, onApplyRejected, refreshLinkingState and onSeatTypeChanged as
 * messages arrive. Link data is read from the LinkPresenter's host link model, and the one-second
 * timer runs from the first time refresh until dismissal.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeBaseBottomSheetDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.social.createroom.link.domain.LinkSessionState;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.domain.livemai.LinkTrackReporter;
import com.quavatro.cyvozo.business.social.createroom.link.host.base.BaseLinkPresenter2;
import com.quavatro.cyvozo.business.social.createroom.link.host.control.LinkHostListener;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract.LinkPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import androidx.core.content.ContextCompat;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 直播连麦弹窗
 */

public class SocialUserLinkApplyDialog extends InkeBaseBottomSheetDialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, View.OnClickListener {

    /**
     * Fixed for the dialog's life; onShow changes no layout for a value outside 1 to 5.
     */
    private final int dialogMode;

    private TextView titleView;
    private ViewGroup applyLayout;
    private ViewGroup successLayout;
    private ViewGroup linkingLayout;
    private SimpleDraweeView profileImage;
    private TextView timeView;
    private LinkPresenter linkController;
    private TextView offButton;
    private TextView turnButton;
    private TextView audioSettingButton;
    private TextView beautyButton;
    private TextView audioOffButton;
    private TextView changeAudioButton;
    private TextView changeVideoButton;
    private LinkHostListener hostLinkHandler;
    /**
     * Seat passed with an accept in mode 3, so it has to be set before the user taps audio or
     * video.
     */
    private int seatIndex;
    private boolean applying = false;
    private LinearLayout settingLayout;
    private LinkApplyController applyPresenter;
    /**
     * Non-null only while the per-second refresh is subscribed; refreshTimeText checks it so that
     * at most one timer exists.
     */
    private Subscription timerSubscription;

    public SocialUserLinkApplyDialog(Context context, LinkApplyController presenter, LinkPresenter linkController, LinkHostListener hostLinkHandler, int dialogMode) {
        super(context);
        this.linkController = linkController;
        this.applyPresenter = presenter;
        this.dialogMode = dialogMode;
        // Registration happens in the constructor, so the controller can route results to this
        // instance as soon as it exists.
        this.applyPresenter.setDialog(this);
        this.hostLinkHandler = hostLinkHandler;
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.social_dialog_link_apply;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initViews() {
        dimAmount(0f);
        titleView = (TextView) findViewById(R.id.txt_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        applyLayout = (ViewGroup) findViewById(R.id.link_apply);
        successLayout = (ViewGroup) findViewById(R.id.apply_success);
        linkingLayout = (ViewGroup) findViewById(R.id.linking);

        profileImage = (SimpleDraweeView) findViewById(R.id.link_apply_profile);

        findViewById(R.id.img_link_apply_audio).setOnClickListener(this);
        findViewById(R.id.img_link_apply_video).setOnClickListener(this);

        setOnDismissListener(this);

        offButton = (TextView) findViewById(R.id.tv_link_off);
        offButton.setOnClickListener(this);
        turnButton = (TextView) findViewById(R.id.tv_link_turn);
        turnButton.setOnClickListener(this);
        audioSettingButton = (TextView) findViewById(R.id.tv_link_audio_setting);
        audioSettingButton.setOnClickListener(this);
        beautyButton = (TextView) findViewById(R.id.tv_link_beauty);
        beautyButton.setOnClickListener(this);
        audioOffButton = (TextView) findViewById(R.id.tv_link_audio_off);
        audioOffButton.setOnClickListener(this);
        changeAudioButton = (TextView) findViewById(R.id.tv_link_change_audio);
        changeAudioButton.setOnClickListener(this);
        changeVideoButton = (TextView) findViewById(R.id.tv_link_change_video);
        changeVideoButton.setOnClickListener(this);
        settingLayout = (LinearLayout) findViewById(R.id.ll_setting);

    }

    @Override
    protected void initListener() {
        super.initListener();
        setOnShowListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by ClickUtils return here before any request is sent or any state is
        // locked.
        if (!ClickUtils.isValidClick(v)) {
            return;
        }
        int id = v.getId();
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (id == R.id.img_link_apply_video) {
            // In apply mode the request goes through the controller, which remembers the type and
            // waits for the answer; the session is locked at once and is unlocked only by
            // onApplyRejected. In invite mode the owner accepts directly with seat type 2.
            if (dialogMode == 1) {
                applyPresenter.sendApply(2);
                LinkSessionState.getInstance().setLocked(true);
            } else if (dialogMode == 3) {
                LinkRequestSender.acceptApply(linkController.getLinkId(), userId, this.seatIndex, 2, "owner");
            }
        } else if (id == R.id.img_link_apply_audio) {
            if (dialogMode == 1) {
                applyPresenter.sendApply(1);
                LinkSessionState.getInstance().setLocked(true);
            } else if (dialogMode == 3) {
                LinkRequestSender.acceptApply(linkController.getLinkId(), userId, this.seatIndex, 1, "owner");
            }
        } else if (id == R.id.tv_link_off) {
            // The confirmation appears only when the handler is a BaseLinkPresenter2. The sheet
            // itself is dismissed straight away in every case, and closeLink runs only when the
            // user confirms.
            if (hostLinkHandler instanceof BaseLinkPresenter2) {
                DialogHelper.createTwoButtonWithLabels(getContext(), AppContext.getString(R.string.link_end_tip), AppContext.getString(R.string.inke_cancle), AppContext.getString(R.string.confirm), new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onConfirm(InkeDialogTwoButton inkeDialogTwoButton) {
                        inkeDialogTwoButton.dismiss();
                        ((BaseLinkPresenter2) hostLinkHandler).closeLink(userId, 0);
                    }

                    @Override
                    public void onCancel(InkeDialogTwoButton inkeDialogTwoButton) {
                        inkeDialogTwoButton.dismiss();
                    }
                });
            }
            dismissImmediately();
        } else if (id == R.id.tv_link_audio_off) {
            this.hostLinkHandler.requestMute();
        } else if (id == R.id.tv_link_turn) {
            this.linkController.stopAudience();
        } else if (id == R.id.tv_link_audio_setting) {
            this.linkController.stopHost();
            dismissImmediately();
        } else if (id == R.id.tv_link_beauty) {
            this.linkController.startCountdown();
            dismissImmediately();
        } else if (id == R.id.tv_link_change_audio) {
            // This only sends the change; the panel is redrawn by onSeatTypeChanged, not here.
            LinkRequestSender.sendSeatTypeChange(linkController.getLinkId(), userId, 1);
        } else if (id == R.id.tv_link_change_video) {
            LinkRequestSender.sendSeatTypeChange(linkController.getLinkId(), userId, 2);
        }

    }


    /**
     * Each of the three show methods sets all four panels, so exactly one content layout is
     * visible; settings appear only in the linking state.
     */
    private void showApplyState() {
        this.settingLayout.setVisibility(View.GONE);
        applyLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        linkingLayout.setVisibility(View.GONE);
        titleView.setText(R.string.link_apply_text);
    }

    private void showSuccessState() {
        this.settingLayout.setVisibility(View.GONE);
        applyLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        linkingLayout.setVisibility(View.GONE);
        titleView.setText(R.string.link_apply_text);
    }

    private void showLinkingState() {
        this.settingLayout.setVisibility(View.VISIBLE);
        applyLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        linkingLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.title_container).setBackgroundColor(Color.parseColor(""));
        SocialLiveLinkModel model = linkController.getHostLink();
        // Seat type is taken from the host link model first, so the title and buttons below follow
        // the model rather than the last request.
        this.applyPresenter.updateSeatType(model);
        if (this.applyPresenter != null) {
            titleView.setText(this.applyPresenter.getSeatTypeLabel());
        }
        loadAvatar();
        updateAudioIcon(model);
        this.refreshTimeText(model);
        updateSeatButtons(this.applyPresenter.getSeatType());
    }

    /**
     * Type 1 shows switch-to-video, audio setting and mute; any other type shows turn, beauty and
     * switch-to-audio, so exactly one of the two change buttons is offered.
     */
    private void updateSeatButtons(int seatType) {
        if (seatType == 1) {
            this.turnButton.setVisibility(View.GONE);
            this.beautyButton.setVisibility(View.GONE);
            this.changeAudioButton.setVisibility(View.GONE);
            this.changeVideoButton.setVisibility(View.VISIBLE);
            this.audioSettingButton.setVisibility(View.VISIBLE);
            this.audioOffButton.setVisibility(View.VISIBLE);
        } else {
            this.turnButton.setVisibility(View.VISIBLE);
            this.beautyButton.setVisibility(View.VISIBLE);
            this.changeAudioButton.setVisibility(View.VISIBLE);
            this.changeVideoButton.setVisibility(View.GONE);
            this.audioSettingButton.setVisibility(View.GONE);
            this.audioOffButton.setVisibility(View.GONE);
        }
    }

    private void updateAudioIcon(SocialLiveLinkModel model) {
        if (this.applyPresenter != null && model != null) {
            // Any positive mute value shows the off icon. setBounds is required because
            // setCompoundDrawables uses the drawable's bounds as they are.
            if (model.mute > 0) {

                Drawable drawableTop = getContext().getResources().getDrawable(R.drawable.link_audio_off);
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                audioOffButton.setCompoundDrawables(null, drawableTop, null, null);
            } else {

                Drawable drawableTop = getContext().getResources().getDrawable(R.drawable.link_audio_on);
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                audioOffButton.setCompoundDrawables(null, drawableTop, null, null);
            }

        }
    }

    private void loadAvatar() {
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();

        if (user != null) {
            // Requests the portrait sized for 100 by 100; with no current user the image is left
            // unchanged.
            String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(user.portrait, 100, 100);
            ImageLoader2.loadImage(profileImage, url, ImageRequest.CacheChoice.SMALL);
        }
    }

    private void refreshTimeText(SocialLiveLinkModel model) {
        // This check also covers timer ticks, so nothing is redrawn while the sheet is hidden.
        if (!this.isShowing()) {
            return;
        }
        // start_time is in seconds and is converted to ms. For example, start_time 1,000,000 gives
        // 1,000,000,000 ms; with now at 1,000,090,000 ms the result is 90,000 / 1000 = 90 seconds
        // elapsed.
        long startTime = model != null ? model.start_time * 1000 : 0;
        long duration = (System.currentTimeMillis() - startTime) / 1000;
        String time = DateTimeUtils.formatDuration(duration);

        if (this.timeView != null) {
            // A mute value of 1 returns before the timer block, so a muted link starts no ticking;
            // a timer that is already running still calls this method every second.
            if (model != null && model.mute == 1) {
                this.timeView.setText("");
                this.timeView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_666666));
                // muted: no ticking timer is started
                return;
            } else {
                this.timeView.setText(String.format(Locale.US, "", time));
                this.timeView.setTextColor(Color.parseColor(""));

            }


        }

        // Each tick re-runs this method with the model captured on the first call, so later data
        // reaches the timer only through changes to that same object. onNext receives the interval
        // count as a Long.
        if (timerSubscription == null) {
            timerSubscription = Observable.interval(1000L, 1000L, TimeUnit.MILLISECONDS).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object o) {
                            tick((Long) o);
                        }

                        public void tick(Long time) {
                            refreshTimeText(model);
                        }

                    });
        }
    }

    /**
     * The wait is reported only when the room has a creator. A CountDownTimer of 1000 ms total
     * with a 1000 ms interval fires onFinish once, about a second later, and that dismisses the
     * sheet.
     */
    public void onApplyAccepted() {
        if (RoomManager.ins().creator != null) {
            LinkTrackReporter.reportMaiWait(RoomManager.ins().roomId, RoomManager.ins().creator.id, 0);
        }
        this.showSuccessState();
        LinkSessionState.getInstance().setLocked(true);
        CountDownTimer timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long time) {
            }

            @Override
            public void onFinish() {

                dismiss();

            }
        };
        timer.start();
    }

    /**
     * The tip is set after onApplyAccepted has already switched to the success layout and started
     * the one-second close.
     */
    public void onApplyAcceptedWithTip() {
        this.onApplyAccepted();
        ((TextView) successLayout.findViewById(R.id.txt_tip)).setText("");
    }

    /**
     * Undoes the lock that the apply buttons set.
     */
    public void onApplyRejected() {
        LinkSessionState.getInstance().setLocked(false);
    }

    public void refreshLinkingState(int refresh_time_interval) {
        // Only the linking panel (mode 5) has a timer and mute icon to refresh; with no host link
        // nothing changes.
        if (this.dialogMode == 5 && this.linkController != null) {
            SocialLiveLinkModel model = this.linkController.getHostLink();
            if (model == null) {
                return;
            }
            updateAudioIcon(model);
            this.refreshTimeText(model);
        }
    }

    public void onSeatTypeChanged(SocialLinkTypeChangeMessage data) {
        SocialLiveLinkModel model = this.linkController.getHostLink();
        if (model == null) {
            return;
        }
        // Only a message for this link's user changes the model's seat type, but the whole panel
        // is redrawn whenever a host link exists.
        if (model.getLinkUserId() == data.uid) {
            model.seat_type = data.seat_type;
        }
        this.applyPresenter.updateSeatType(model);
        if (this.applyPresenter != null) {
            titleView.setText(this.applyPresenter.getSeatTypeLabel());
        }
        loadAvatar();
        updateAudioIcon(model);
        this.refreshTimeText(model);
        updateSeatButtons(model.seat_type);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Modes 2 and 4 reuse onApplyAccepted, so they also report, lock the session and close
        // after a second; modes 3 and 4 then replace the title with the invite text.
        switch (dialogMode) {
            case 1:
                showApplyState();
                break;
            case 2:
                onApplyAccepted();
                break;
            case 3:
                showApplyState();
                titleView.setText(R.string.link_invite_text);
                break;
            case 4:
                onApplyAccepted();
                titleView.setText(R.string.link_invite_text);
                break;
            case 5:
                showLinkingState();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the per-second refresh and nulls the field, so refreshTimeText starts a fresh
        // timer if the sheet is shown again.
        if (null != this.timerSubscription && !this.timerSubscription.isUnsubscribed()) {
            this.timerSubscription.unsubscribe();
        }
        this.timerSubscription = null;
    }

    /**
     * The controller calls this on a successful result, just before onApplyAccepted.
     */
    public void startLink() {
        if (this.linkController != null) {
            this.linkController.setLinkCount(1);
        }
    }

}
