/*
 * Shows the viewer's own row on the gift contributor board and drives two server-side switches
 * from it. bindData fills the row from a GiftContributorListModel and records switchState,
 * boardInfo and currentLive, which the click handlers later read. The personal hide switch goes
 * through applySwitchState, which either shows a dialog or calls
 * ContributeListApi.updateContributionVisibility; HideContributionCallback then redraws the row
 * from the returned status. The host switch is flipped locally first, reported to
 * HostSwitchListener, then sent with updateHostHideAll. Clicking the whole row hands boardInfo to
 * the listener, and the surfer-rank button posts a fixed series of EventBus events.
 */
package com.quavatro.cyvozo.business.audio.audience.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.event.StopEvent;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorBoardModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeE;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeF;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftContributionHide;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftContributionRush;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.newcontributor.domain.ContributeListApi;
import com.quavatro.cyvozo.newcontributor.domain.ContributorActions;
import com.quavatro.cyvozo.newcontributor.domain.ContributorReporter;
import com.quavatro.cyvozo.newcontributor.domain.event.CloseContributorEvent;
import com.quavatro.cyvozo.newcontributor.entity.HideContributionModel;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import de.greenrobot.event.EventBus;

/**
 * 礼物贡献榜中自己的信息栏
 */
public class SocialGiftContributorSelfView extends CyvoZoBaseView {

    /**
     * Together with nameSeizeText, shown in place of the portrait, name and badges while the hide
     * switch is on; see showSwitchOnState.
     */
    private ImageView secretIcon;
    private TextView nameSeizeText;

    private TextView rankText;
    private TextView coinCountText;
    private ImageView genderIcon;
    private ImageView levelIcon;
    private ImageView guardIcon;
    private SimpleDraweeView portrait;
    private TextView usernameText;
    /**
     * Row holding the personal hide switch; updateSwitchView removes it entirely for state -1.
     */
    private RelativeLayout hideContentLayout;
    private TextView tipText;
    private TextView singleText;
    private ImageView hideSwitch;

    // 主播总榜
    private TextView hostHideTitle;
    private ImageView hostRankOperationImage;
    private View hostRankOperationLayout;
    private View surferRankView;
    private View myInfoLayout;

    private InkeDialogTwoButton twoButtonDialog;
    private InkeDialogOneButton oneButtonDialog;

    /**
     * Last switch state from the server, taken from model.button or a visibility response: -2 no
     * permission, -1 no switch, 0 unselected, 1 selected. Starting at -1 makes switch clicks do
     * nothing before bindData.
     */
    private int switchState = -1;
    /**
     * Time of the most recent hide-switch click, updated even for rejected clicks; read only by
     * isDoubleClick.
     */
    private long lastClickTime = 0;
    /**
     * The viewer's own entry from the last bindData; null until then or when the model has none,
     * in which case row clicks pass null to the listener.
     */
    private GiftContributorBoardModel boardInfo;
    /**
     * Set on every bindData call, even when the model is null; switch requests read its room id,
     * and the level-icon callback compares against it to drop stale results.
     */
    private LiveModel currentLive;
    private HostSwitchListener switchListener;
    /**
     * Compared only with 4, in onSurferRankClick, where it makes the click close the contributor
     * board first.
     */
    private int type;

    /**
     * Stored by setHostSwitchState; onHostRankOperationClick treats 0 as visible to all and any
     * other value as hidden.
     */
    private int hostSwitchState = 0;

    public SocialGiftContributorSelfView(Context context) {
        super(context);
        initViews(context);
    }

    public void setClickListener(HostSwitchListener listener) {
        switchListener = listener;
    }

    /**
     * Runs once from the constructor; every other method dereferences the views found here, so
     * none may run before it.
     */
    private void initViews(Context context) {
        setContentView(R.layout.gift_contributor_new_self);

        hostHideTitle = (TextView) this.findViewById(R.id.host_hide_title);
        nameSeizeText = (TextView) this.findViewById(R.id.gift_contributor_self_name_seize_tv);
        secretIcon = (ImageView) this.findViewById(R.id.gift_new_contributor_self_secret_iv);
        rankText = (TextView) this.findViewById(R.id.cell_gift_contributor_new_rank_tv);
        coinCountText = (TextView) this.findViewById(R.id.txt_coin_count);
        genderIcon = (ImageView) this.findViewById(R.id.gift_contributor_gender_iv);
        levelIcon = (ImageView) this.findViewById(R.id.gift_contributor_level_iv);
        guardIcon = (ImageView) this.findViewById(R.id.gift_contributor_guard_iv);
        portrait = (SimpleDraweeView) this.findViewById(R.id.user_portrait);
        usernameText = (TextView) this.findViewById(R.id.tv_username);
        hideContentLayout = (RelativeLayout) this.findViewById(R.id.news_room_contributor_dialog_hide_content_switch_rlyt);
        tipText = (TextView) this.findViewById(R.id.cell_gift_contributor_new_tip_tv);
        singleText = (TextView) this.findViewById(R.id.gift_contributor_single_tv);
        hideSwitch = (ImageView) this.findViewById(R.id.news_room_contributor_dialog_hide_content_switch);
        hideSwitch.setOnClickListener(v -> onSwitchClick(v));

        // A click anywhere on the row that a child view does not handle itself forwards boardInfo
        // to the listener.
        this.setOnClickListener(v -> gotoBoardFragment(v));

        hostRankOperationLayout = findViewById(R.id.host_rank_operation_layout);
        hostRankOperationImage = (ImageView) findViewById(R.id.host_rank_operation_image);
        hostRankOperationImage.setOnClickListener(v -> onHostRankOperationClick(v));

        myInfoLayout = findViewById(R.id.my_info_layout);
        surferRankView = findViewById(R.id.surfer_rank);
        surferRankView.setOnClickListener(v -> onSurferRankClick(v));

    }

    private void onSwitchClick(View v) {
        // A click under 500 ms after the previous one is dropped, so a fast double tap cannot open
        // two dialogs or send two requests.
        if (!isDoubleClick()) {
            applySwitchState(switchState);
        }
    }

    private void gotoBoardFragment(View v) {
        if (switchListener != null) {
            switchListener.onBoardChanged(boardInfo);
        }
    }

    // 点击切换主播总榜隐藏状态
    private void onHostRankOperationClick(View view) {
        if (!ClickUtils.isValidClick(view)) {
            return;
        }

        // The icon and listener move to the new state before the request is sent; onFail only
        // shows a toast, so the state set here stays until the next setHostSwitchState or
        // bindData.
        if (hostSwitchState == 0) {
            setHostSwitchState(1);
            if (switchListener != null) {
                switchListener.onHostSwitchChanged(1);
            }

            // The third argument selects the action: add when hiding the board, delete when making
            // it visible again.
            ContributeListApi.updateHostHideAll(new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    ToastUtils.show("总榜已隐藏");
                    // On success, the new host state is also broadcast through ContributorActions.
                    ContributorActions.notifyHostHideState(1);
                }

                @Override
                public void onFail(int error, String msg) {
                    ToastUtils.show("操作失败");
                }
            }, "add").subscribe();

        } else {
            setHostSwitchState(0);
            if (switchListener != null) {
                switchListener.onHostSwitchChanged(0);
            }

            ContributeListApi.updateHostHideAll(new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    ContributorActions.notifyHostHideState(0);
                }

                @Override
                public void onFail(int error, String msg) {
                    ToastUtils.show("操作失败");
                }
            }, "delete").subscribe();
        }

        // 埋点
        trackHide();
    }

    private void onSurferRankClick(View view) {
        // Type 4 additionally closes the contributor board before the other events are posted.
        if (type == 4) {
            EventBus.getDefault().post(new CloseContributorEvent());
        }

        // These three events are posted in this order on every click, whatever the type.
        EventBus.getDefault().post(new ReservedTypeE());
        EventBus.getDefault().post(new StopEvent());

        EventBus.getDefault().post(new ReservedTypeF());

        // 埋点
        trackRush();
    }

    // 总榜隐藏埋点
    private void trackHide() {
        TrackGiftContributionHide track = new TrackGiftContributionHide();
        RoomTracker.track(track);
    }

    // 冲榜埋点
    private void trackRush() {
        TrackGiftContributionRush track = new TrackGiftContributionRush();
        RoomTracker.track(track);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Any value other than 1 shows the off icon and the visible-to-all title; the value is also
     * stored for the next host-switch click.
     */
    public void setHostSwitchState(int state) {
        hostSwitchState = state;

        if (state == 1) {
            hostRankOperationImage.setImageResource(R.drawable.gift_new_contributor_switch_on);
            hostHideTitle.setText("总榜对自己可见");
        } else {
            hostRankOperationImage.setImageResource(R.drawable.gift_new_contributor_switch_off);
            hostHideTitle.setText("总榜对所有人可见");
        }
    }

    /**
     * onHostSwitchChanged receives 0 or 1 from host-switch clicks; onBoardChanged receives the
     * current boardInfo, possibly null, when the row is clicked.
     */
    public interface HostSwitchListener {
        void onHostSwitchChanged(int state);
        void onBoardChanged(GiftContributorBoardModel info);
    }

    /*
     * 根据后台配置的开关状态处理开关点击：
     * -2 : 无权限，弹出提示
     * 0 : 弹出确认弹窗
     * 1 : 直接请求切换
     */
    private void applySwitchState(int switchState) {
        // Only -2, 0 and 1 act; -1 and any unlisted value do nothing.
        switch (switchState) {
            case -2:
                showNoPermissionDialog();
                break;
            case -1:
                break;
            case 0:
                // status is 0 here, so the dialog shows the cancel-hide text and its confirm sends
                // hide.
                showHideConfirmDialog(switchState);
                break;
            case 1:
                if (currentLive != null && currentLive.room != null) {
                    // switchState is 1 in this branch, so hide is always show here.
                    String hide = (switchState == 0 ? "hide" : "show");
                    ContributeListApi.updateContributionVisibility(new HideContributionCallback(), currentLive.room.id, hide).subscribe();

                    ContributorReporter.report("close-关闭开关", "ok-确定");
                } else {
                    // Without a live room there is no room id to send, so the click does nothing
                    // and nothing is reported.
                    return;
                }
                break;
        }
    }

    /**
     * 弹出无权限弹窗
     */
    private void showNoPermissionDialog() {
        // Built once and reused; content and button text are set only on creation.
        if (oneButtonDialog == null) {
            oneButtonDialog = InkeDialogOneButton.newInstance(getContext());
            oneButtonDialog.hideTitle();
            oneButtonDialog.setContent(AppContext.getString(R.string.hide_contribution_tip_no_permission));
            oneButtonDialog.setBtnText(AppContext.getString(R.string.confirm));
        }
        oneButtonDialog.show();
        // The non-cancelable flags are applied after show on every call, so only the confirm
        // button closes the dialog.
        oneButtonDialog.setCancelable(false);
        oneButtonDialog.setCanceledOnTouchOutside(false);
        oneButtonDialog.setOnConfirmListener(Dialog::dismiss);
    }

    /**
     * 弹出关闭按钮弹窗
     *
     * @param status 开关状态
     */
    private void showHideConfirmDialog(final int status) {
        // Created once; content and click listener are replaced on each call so the callbacks
        // capture the current status.
        if (twoButtonDialog == null) {
            twoButtonDialog = InkeDialogTwoButton.newInstance(getContext());
            twoButtonDialog.hideTitle();
        }

        if (status == 1) {
            twoButtonDialog.setContent(AppContext.getString(R.string.hide_contribution_tip));
        } else {
            twoButtonDialog.setContent(AppContext.getString(R.string.new_hide_contribution_tip_cancel));
        }
        twoButtonDialog.setLeftBtnText(AppContext.getString(R.string.nearby_select_see_cancle));
        twoButtonDialog.setRightBtnText(AppContext.getString(R.string.confirm));
        twoButtonDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                // 点击确定
                if ((status == 0 || status == 1)
                    && currentLive != null && currentLive.room != null
                    && (currentLive.isAudioClub() || currentLive.isMulti4Video())) {//音频房或视频房4连麦
                    String visible = (status == 0 ? "hide" : "show");
                    ContributeListApi.updateContributionVisibility(new HideContributionCallback(), currentLive.room.id, visible).subscribe();
                }

                // Reporting reads boardInfo. A later bindData without a board entry leaves it
                // null, and then nothing is reported.
                if (boardInfo == null) {
                    return;
                }
                // The reported action follows boardInfo.getHide() from the last bind, not the
                // status passed in.
                if (boardInfo.getHide() == 1) {
                    // 点击确定关闭开关
                    ContributorReporter.report("close-关闭开关", "ok-确定");
                } else {
                    ContributorReporter.report("open-打开开关", "ok-确定");
                }
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                // 点击取消
                if (boardInfo == null) {
                    return;
                }
                if (boardInfo.getHide() == 1) {
                    ContributorReporter.report("close-关闭开关", "cancel-取消");
                } else {
                    ContributorReporter.report("open-打开开关", "cancel-取消");
                }
            }
        });

        // Shown first, then made non-cancelable each time, so only the two buttons close it.
        twoButtonDialog.show();
        twoButtonDialog.setCancelable(false);
        twoButtonDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 根据后台配置的开关状态更新开关显示
     *
     * @param status 开关状态
     */
    private void updateSwitchView(final int status) {
        // Stored before the view update so the next click and the response callback compare
        // against this value, even for states with no view case.
        switchState = status;

        switch (status) {
            // -2 keeps the row visible but unselected, so a click reaches the no-permission
            // dialog; the enabled flag is left as it was.
            case -2:
                hideContentLayout.setVisibility(View.VISIBLE);
                hideSwitch.setSelected(false);
                break;
            case -1:
                // GONE also removes the row's space from the layout.
                hideContentLayout.setVisibility(View.GONE);
                break;
            case 0:
                hideContentLayout.setVisibility(View.VISIBLE);
                hideSwitch.setSelected(false);
                hideSwitch.setEnabled(true);
                break;
            case 1:
                hideContentLayout.setVisibility(View.VISIBLE);
                hideSwitch.setSelected(true);
                hideSwitch.setEnabled(true);
                break;
        }
    }

    /**
     * Assigns currentLive, then stops early if the model, its my_board_info or that entry's user
     * is null; in those cases rank, switch state and host state keep whatever the previous bind
     * set, though the hidden/visible layout is applied before the user check.
     */
    @SuppressLint("SetTextI18n")
    public void bindData(boolean isOpenHide, GiftContributorListModel model, int myRank, boolean isHost,
                         LiveModel live) {
        currentLive = live;

        if (model == null) {
            return;
        }

        boardInfo = model.my_board_info;
        if (boardInfo == null) {
            return;
        }

        // getHide() == 1 means the viewer is hidden, so name, portrait and badges are swapped for
        // the secret icon.
        if (boardInfo.getHide() == 1) {
            hideSwitch.setImageResource(R.drawable.gift_new_contributor_switch_on);
            showSwitchOnState();
        } else {
            hideSwitch.setImageResource(R.drawable.gift_new_contributor_switch_off);
            showSwitchOffState();
        }

        // 若没有用户信息，则直接返回，不加载数据
        UserModel userModel = boardInfo.getUser();
        if (userModel == null) {
            return;
        }

        loadPortrait(userModel.portrait, 50, 50);
        // Copies the user id into boardInfo so HideContributionCallback can broadcast it later.
        boardInfo.setUid(userModel.id);
        setUsername(userModel.nick, userModel.id);
        UserListUtils.setGenderIcon(genderIcon, userModel.gender);
        // The level badge resource id is the level plus 400000, so level 12 requests 400012.
        // currentLive is passed as request data and checked in the callback, so a bitmap arriving
        // after bindData moved to another live is ignored.
        ServiceLocator.getInstance().getService(ResourceManagerService.class)
                .getBitmapWithResId(userModel.level + 400000,
                        new BitmapListener() {
                            @Override
                            public void onBitmapLoadCompleted(int requestId, Bitmap bitmap, Object data) {
                                if (data != currentLive) return;
                                if (BitmapUtils.isBitmapValid(bitmap)) {
                                    levelIcon.setImageBitmap(bitmap);
                                }
                            }
                        },
                        currentLive);

        // 设置贡献价值
        coinCountText.setText(boardInfo.getContribution() + " 映币");

        // 设置贡献排名
        if (boardInfo.getRank() != -1) {// 有排名
            tipText.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            singleText.setVisibility(View.GONE);
            coinCountText.setVisibility(View.VISIBLE);

            // Server rank is zero-based: 0 shows as 1 and 41 as 42, while 999 and above collapse
            // to the overflow string.
            if (boardInfo.getRank() >= 999) {
                rankText.setText(getResources().getString(R.string.new_room_contributor_self_more));
            } else {
                rankText.setText("" + (boardInfo.getRank() + 1));
            }
        } else {// 无排名
            // Unranked (-1): the tip and single text replace the rank and coin count.
            tipText.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);
            singleText.setVisibility(View.VISIBLE);
            coinCountText.setVisibility(View.GONE);
        }

        // model.button is applied only when the caller enables hiding; otherwise switchState keeps
        // its previous value.
        if (isOpenHide) {
            switchState = model.button;
            updateSwitchView(switchState);
        }

        // Only hosts get open_all applied to the host switch.
        if (isHost) {
            setHostSwitchState(model.open_all);
        }
    }

    public void setSurferRankVisible(boolean visible) {
        if (visible) {
            surferRankView.setVisibility(VISIBLE);
        } else {
            surferRankView.setVisibility(GONE);
        }
    }

    /**
     * 设置昵称
     *
     * @param nickName 昵称
     * @param id       用户id
     */
    private void setUsername(String nickName, int id) {
        // UserListUtils decides what to show when the nickname is missing, using the id.
        String nameString = UserListUtils.getNickOrDefault(nickName, id);
        usernameText.setText(nameString);
    }

    /**
     * 加载头像
     *
     * @param url     头像链接
     * @param width   头像宽
     * @param heights 头像高
     */
    private void loadPortrait(String url, int width, int heights) {
        ImageLoader2.loadImage(url, portrait, 0, width, heights);
    }

    /**
     * 连续触发点击
     *
     * @return 500ms 内重复点击时返回 true
     */
    private boolean isDoubleClick() {
        // Clicks at 0, 300 and 700 ms: 300 is rejected (300 < 500), and so is 700, which is 400
        // after 300, because lastClickTime moves on every click.
        long current = System.currentTimeMillis();
        if (current - lastClickTime < 500) {
            lastClickTime = current;
            return true;
        }

        lastClickTime = current;
        return false;
    }

    /**
     * 隐藏开关关闭时显示用户信息
     */
    private void showSwitchOffState() {
        hideSwitch.setImageResource(R.drawable.gift_new_contributor_switch_off);
        // The tag records the off state on the switch view itself.
        hideSwitch.setTag(false);

        secretIcon.setVisibility(View.GONE);
        usernameText.setVisibility(View.VISIBLE);
        nameSeizeText.setVisibility(View.GONE);
        portrait.setVisibility(View.VISIBLE);

        guardIcon.setVisibility(View.VISIBLE);
        levelIcon.setVisibility(View.VISIBLE);
        genderIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏开关打开时隐藏用户信息
     */
    private void showSwitchOnState() {
        hideSwitch.setImageResource(R.drawable.gift_new_contributor_switch_on);
        // The tag records the on state on the switch view itself.
        hideSwitch.setTag(true);

        secretIcon.setVisibility(View.VISIBLE);
        usernameText.setVisibility(View.GONE);
        nameSeizeText.setVisibility(View.VISIBLE);
        portrait.setVisibility(View.GONE);

        guardIcon.setVisibility(View.GONE);
        levelIcon.setVisibility(View.GONE);
        genderIcon.setVisibility(View.GONE);
    }

    /**
     * 显示隐藏回调
     */
    private class HideContributionCallback implements HttpCallback {

        @Override
        public void onSuccess(HttpResponse response) {
            // The response is cast unchecked to an HttpResponse2 carrying a HideContributionModel.
            handleResponse((HttpResponse2) response);
        }

        @SuppressWarnings("unchecked")
        public void handleResponse(final HttpResponse2<HideContributionModel> response) {
            if (response == null || response.getResultEntity() == null) {
                return;
            }

            HideContributionModel hideModel = response.getResultEntity();
            if (hideModel == null || hideModel.data == null) {
                ToastUtils.show(AppContext.getString(R.string.login_operfail_retry));
                return;
            }

            // The model's status is copied from data.hide before being read back.
            hideModel.setStatus(hideModel.data.hide);

            final int status = hideModel.getStatus();
            // An unchanged status means the toggle did not take effect, so the retry toast is
            // shown and nothing is redrawn.
            if (status == switchState) {
                ToastUtils.show(AppContext.getString(R.string.login_operfail_retry));
                return;
            }

            // Status 1 hides the viewer (visible false) and 0 shows them; any other value only
            // updates switchState and the switch row.
            updateSwitchView(status);
            if (status == 1) {
                showSwitchOnState();
                ContributorActions.notifyContributorVisible(false, boardInfo != null ? boardInfo.getUid() : 0);
                ToastUtils.show(AppContext.getString(R.string.new_hide_contribution_cancel_success));
            } else if (status == 0) {
                showSwitchOffState();
                ContributorActions.notifyContributorVisible(true, boardInfo != null ? boardInfo.getUid() : 0);
                ToastUtils.show(AppContext.getString(R.string.new_hide_contribution_success));
            }
        }

        @Override
        public void onFail(int code, String errMsg) {
            // Network or server failures leave switchState and the row unchanged.
            ToastUtils.show(AppContext.getString(R.string.login_operfail_retry));
        }
    }

}
