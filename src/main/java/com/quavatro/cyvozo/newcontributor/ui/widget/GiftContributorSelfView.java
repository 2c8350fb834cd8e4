/*
 * Shows the viewer's own row on a room's gift contributor board, with a switch to hide that row
 * and a host switch that hides the whole board. setData fills the name, portrait, level, gender,
 * rank and coins from the list's board entry and sets both switch states. Row switch taps go
 * through handleSwitchStatus, which either shows a dialog or sends a hideContribution request.
 * HideContributionCallback then compares the server status with selectedStatus to redraw the row
 * and notify others. The host switch in onOperationClick flips its state at once and then sends
 * "add" or "delete". selectedStatus, boardInfo and liveId are shared by these paths, so setData
 * must run before the switches act on real data.
 */
package com.quavatro.cyvozo.newcontributor.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.event.StopEvent;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorBoardModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeE;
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
import com.cyvozo.gift.bitmap.BitmapUtils;
import de.greenrobot.event.EventBus;

public class GiftContributorSelfView extends CyvoZoBaseView {
    private TextView nameSeizeText;
    private TextView usernameText;
    private ImageView secretIcon;
    private SimpleDraweeView portraitView;
    private TextView rankText;       // 我的排名
    private TextView tipText;        // 提示
    private ImageView hideSwitch;
    private RelativeLayout hideSwitchLayout;
    private TextView singleText;
    private ImageView levelIcon;    //等级
    private ImageView genderIcon;//性别
    private ImageView guardIcon; //守护
    private TextView coinCountText;
    /**
     * Row switch mode as set by updateSwitchView: -2 shows the no-permission dialog, -1 hides the
     * switch, 0 is off and 1 is on. At -1 a switch tap does nothing in handleSwitchStatus.
     */
    private int selectedStatus = -1;// initial value
    private ContributorClickListener clickListener;//点击事件监听器
    /**
     * Callbacks to the owner of this view. Both are optional, because every call checks
     * clickListener for null first.
     */
    public interface ContributorClickListener {

        /**
         * board is boardInfo as last stored by setData. It is null before the first setData, or
         * when the list had no board entry.
         */
        public void onBoardClicked(GiftContributorBoardModel board);//点击自己的board回调

        /**
         * Receives 1 or 0 from onOperationClick right after the local state flips, before the
         * server answers.
         */
        public void onHideStateChanged(int hideState);
    }

    public void setClickListener(ContributorClickListener listener) {
        clickListener = listener;
    }

    private GiftContributorBoardModel boardInfo;
    private InkeDialogTwoButton twoButtonDialog;
    private InkeDialogOneButton oneButtonDialog;
    /**
     * Set from setData's pk and sent as a string id with each hideContribution request.
     */
    private int liveId;
    /**
     * Time of the last row switch tap. Only isRapidClick reads and writes it.
     */
    private long lastClickTime = 0;
    private TextView hideTitle;
    private View operationLayout;
    private ImageView operationImage;
    /**
     * onOperationClick tests only for 0, so any other stored value makes the next click switch the
     * state back to 0.
     */
    private int hostSwitchState = 0;//默认是0（关闭状态）
    private View myInfoLayout;
    private View surferRankView;

    public GiftContributorSelfView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.gift_contributor_new_self);
        hideTitle = (TextView) findViewById(R.id.host_hide_title);
        nameSeizeText = (TextView) findViewById(R.id.gift_contributor_self_name_seize_tv);
        secretIcon = (ImageView) findViewById(R.id.gift_new_contributor_self_secret_iv);
        rankText = (TextView) findViewById(R.id.cell_gift_contributor_new_rank_tv);
        coinCountText = (TextView) findViewById(R.id.txt_coin_count);
        genderIcon = (ImageView) findViewById(R.id.gift_contributor_gender_iv);
        levelIcon = (ImageView) findViewById(R.id.gift_contributor_level_iv);
        guardIcon = (ImageView) findViewById(R.id.gift_contributor_guard_iv);
        portraitView = (SimpleDraweeView) findViewById(R.id.user_portrait);
        usernameText = (TextView) findViewById(R.id.tv_username);
        hideSwitchLayout = (RelativeLayout) findViewById(R.id.news_room_contributor_dialog_hide_content_switch_rlyt);
        tipText = (TextView) findViewById(R.id.cell_gift_contributor_new_tip_tv);
        singleText = (TextView) findViewById(R.id.gift_contributor_single_tv);
        hideSwitch = (ImageView) findViewById(R.id.news_room_contributor_dialog_hide_content_switch);
        // The row switch is throttled by isRapidClick, while the host switch below uses
        // ClickUtils.isValidClick instead.
        hideSwitch.setOnClickListener(v -> onSwitchClick(v));
        // A tap anywhere on this view hands the current boardInfo to the listener.
        setOnClickListener(v -> onViewClick(v));

        operationLayout = findViewById(R.id.host_rank_operation_layout);
        operationImage = (ImageView) findViewById(R.id.host_rank_operation_image);
        operationImage.setOnClickListener(v -> onOperationClick(v));

        myInfoLayout = findViewById(R.id.my_info_layout);//我的信息的容器
        surferRankView = findViewById(R.id.surfer_rank);
        surferRankView.setOnClickListener(v -> onSurferRankClick(v));
    }

    private void onSwitchClick(View view) {
        if (isRapidClick()) return;
        // Passes the mode stored by the last updateSwitchView call, not the switch's selected
        // flag.
        handleSwitchStatus(selectedStatus);
    }

    private void onViewClick(View view) {
        if (clickListener != null) {
            clickListener.onBoardClicked(boardInfo);
        }
    }

    private void onOperationClick(View view) {
        if (!ClickUtils.isValidClick(view)) return;
        // The switch and the listener change before the request is sent, so the screen shows the
        // new state at once. onFail only shows a toast and leaves hostSwitchState as it was set.
        if (hostSwitchState == 0) {//关闭按钮的总开关
            setHostSwitchState(1);
            if (clickListener != null)
                clickListener.onHideStateChanged(1);
            // "add" turns board hiding on. Its success shows a toast and broadcasts state 1
            // through ContributorActions.
            ContributeListApi.updateHostHideAll(new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    ToastUtils.show("总榜已隐藏");
                    ContributorActions.notifyHostHideState(1);
                }

                @Override
                public void onFail(int retcode, String reason) {
                    ToastUtils.show("操作失败");
                }
            }, "add").subscribe();
        } else {
            setHostSwitchState(0);
            if (clickListener != null)
                clickListener.onHideStateChanged(0);
            // "delete" turns board hiding off. Its success broadcasts state 0 without a toast.
            ContributeListApi.updateHostHideAll(new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    ContributorActions.notifyHostHideState(0);
                }

                @Override
                public void onFail(int retcode, String reason) {
                    ToastUtils.show("操作失败");
                }
            }, "delete").subscribe();
        }
        // Tracked on every click that passes the validity check, whatever the server later
        // answers.
        trackHide();

    }

    private void onSurferRankClick(View view) {
        // The board is closed first only when type is 4. The other two events are posted in every
        // case, after it.
        if (type == 4) {
            EventBus.getDefault().post(new CloseContributorEvent());
        }
        EventBus.getDefault().post(new ReservedTypeE());
        EventBus.getDefault().post(new StopEvent());
        trackRush();
    }

    private void trackHide() {
        RoomTracker.track(new TrackGiftContributionHide());
    }

    private void trackRush() {
        RoomTracker.track(new TrackGiftContributionRush());
    }

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Removes the own-row info and the row switch, so only the host switch stays visible.
     */
    public void showOperationOnly() {
        myInfoLayout.setVisibility(View.GONE);
        hideSwitchLayout.setVisibility(View.GONE);
        operationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * @param state 0：关闭状态（隐藏按钮showOperationOnly出现时此状态生效）
     */
    public void setHostSwitchState(int state) {
        // The raw state is stored, but the image and title only tell 1 apart from every other
        // value, so 2 is drawn as off.
        hostSwitchState = state;
        if (state == 1) {//这个时候是总榜对我可见的状态
            operationImage.setImageResource(R.drawable.gift_new_contributor_switch_on);
            hideTitle.setText("总榜对自己可见");
        } else {//这个时候是对所有人可见的状态
            operationImage.setImageResource(R.drawable.gift_new_contributor_switch_off);
            hideTitle.setText("总榜对所有人可见");
        }
    }

    private void handleSwitchStatus(int selectedStatus) {
        // Only -2, 0 and 1 act. -1 and unknown modes fall to default and do nothing.
        switch (selectedStatus) {
            case -2:
                showNoPermissionDialog();//贡献榜全部用户可见房间内不支持隐藏操作
                break;
            case 0://不隐藏
                // With the switch off, the user must confirm before anything is sent. Action 0
                // makes onConfirm request status 1.
                showHideConfirmDialog(selectedStatus);
                break;
            case 1://隐藏（表示可以选中）
                // Traced: status is 1 here, so newStatus is 0. The request goes out without a
                // dialog and reports the switch being closed.
                int status = selectedStatus;
                int newStatus;
                newStatus = status == 0 ? 1 : 0;
                ContributeListApi.hideContribution(new HideContributionCallback(), liveId + "", newStatus + "").subscribe();
                ContributorReporter.report("close-关闭开关", "ok-确定");
                break;
            default:
                break;
        }
    }

    /**
     * 贡献榜全部用户可见房间内不支持隐藏操作
     */
    private void showNoPermissionDialog() {
        // The dialog and its text are built once and then reused. The cancel settings and the
        // confirm listener are applied again on each show.
        if (oneButtonDialog == null) {
            oneButtonDialog = InkeDialogOneButton.newInstance(getContext());
            oneButtonDialog.hideTitle();
            oneButtonDialog.setContent(AppContext.getString(R.string.hide_contribution_tip_no_permission));
            oneButtonDialog.setBtnText(AppContext.getString(R.string.confirm));
        }
        oneButtonDialog.show();
        oneButtonDialog.setCancelable(false);
        oneButtonDialog.setCanceledOnTouchOutside(false);
        oneButtonDialog.setOnConfirmListener(dialog -> dialog.dismiss());
    }

    private void showHideConfirmDialog(final int action) {
        // Only the dialog object is cached. Content, button texts and listener are replaced on
        // every call, so the listener captures the current action.
        if (twoButtonDialog == null) {
            twoButtonDialog = InkeDialogTwoButton.newInstance(getContext());
            twoButtonDialog.hideTitle();
        }
        if (action == 1) {
            twoButtonDialog.setContent(AppContext.getString(R.string.hide_contribution_tip));
        } else {
            twoButtonDialog.setContent(AppContext.getString(R.string.new_hide_contribution_tip_cancel));
        }
        twoButtonDialog.setLeftBtnText(AppContext.getString(R.string.nearby_select_see_cancle));
        twoButtonDialog.setRightBtnText(AppContext.getString(R.string.confirm));
        twoButtonDialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton dialog) { // 1代表隐藏，0代表显示
                dialog.dismiss();
                // Maps action to the requested status: 0 sends 1 and 1 sends 0. Other actions send
                // nothing but still report.
                if (action == 0 || action == 1) {
                    int status = action == 0 ? 1 : 0;
                    ContributeListApi.hideContribution(new HideContributionCallback(), liveId + "", status + "").subscribe();
                }
                // Reporting reads boardInfo. A later setData without a board entry leaves it
                // null, and then nothing is reported.
                if (boardInfo == null) {
                    return;
                }
                // The report follows boardInfo's hide flag at the moment of confirming, not the
                // status just requested.
                if (boardInfo.getHide() == 1) {
                    ContributorReporter.report("close-关闭开关", "ok-确定");
                } else {
                    ContributorReporter.report("open-打开开关", "ok-确定");
                }
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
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
        twoButtonDialog.show();
        twoButtonDialog.setCancelable(false);
        twoButtonDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 更新
     *
     * @param selected -2提示框提示不支持隐藏-1：隐藏开关不展示0：隐藏开关关闭并能操作。1：隐藏开关打开并能操作
     */
    private void updateSwitchView(int selected) {
        // Stored before the views change, so the next switch tap and HideContributionCallback
        // compare against this value, even for modes the switch ignores.
        selectedStatus = selected;
        switch (selected) {
            case -2:
                hideSwitchLayout.setVisibility(View.VISIBLE);
                // -2 keeps the switch visible and unselected but leaves its enabled flag as it
                // was. Tapping it opens the no-permission dialog.
                hideSwitch.setSelected(false);
                break;
            case -1:
                hideSwitchLayout.setVisibility(View.GONE);
                break;
            case 0:
                hideSwitchLayout.setVisibility(View.VISIBLE);
                hideSwitch.setSelected(false);
                hideSwitch.setEnabled(true);
                break;
            case 1:
                hideSwitchLayout.setVisibility(View.VISIBLE);
                hideSwitch.setSelected(true);
                hideSwitch.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    public void setData(boolean showTip, GiftContributorListModel listModel, int pk, boolean showOperation) {
        // liveId is stored even when listModel is null and the method stops, so a later switch
        // request uses this pk.
        liveId = pk;
        if (listModel == null) {
            return;
        }

        // boardInfo is replaced here. When the entry is missing it becomes null, and the method
        // returns before any view or switch state changes.
        boardInfo = listModel.my_board_info;
        if (boardInfo == null) {
            return;
        }

        // A hide value of 1 draws the row in hidden form, and any other value draws it in public
        // form.
        if (boardInfo.getHide() == 1) {
            hideSwitch.setImageResource(R.drawable.gift_new_contributor_switch_on);
            showHiddenState();
        } else {
            hideSwitch.setImageResource(R.drawable.gift_new_contributor_switch_off);
            showPublicState();
        }

        UserModel user = boardInfo.getUser();
        // A missing user stops the method here. Rank, coins, the row switch and the host switch
        // then keep their previous contents.
        if (user == null) {
            return;
        }
        loadPortrait(user.portrait, 50, 50);
        setUserName(user.nick, user.id);
        UserListUtils.setGenderIcon(genderIcon, user.gender);
        // The board object is passed as the request's arg. The listener drops the bitmap when arg
        // is no longer the current boardInfo, so a slow load from an earlier setData does not
        // replace the newer level icon.
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(400000 + user.level, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int requestCode, Bitmap resultBitmap, Object arg) {
                if (arg != boardInfo) {
                    return;
                }
                if (BitmapUtils.isBitmapValid(resultBitmap)) {
                    levelIcon.setImageBitmap(resultBitmap);
                }
            }
        }, boardInfo);
        coinCountText.setText(boardInfo.getContribution() + " 映币");
        // Rank -1 means unranked: the tip and the single text are shown instead of the rank and
        // the coins.
        if (boardInfo.getRank() != -1) { //  有排名
            tipText.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            singleText.setVisibility(View.GONE);
            coinCountText.setVisibility(View.VISIBLE);
            // Ranks of 999 and up show a fixed string. Below that, the zero-based rank is shown
            // plus one, so 0 shows "1" and 998 shows "999".
            if (boardInfo.getRank() >= 999) {
                rankText.setText(getResources().getString(R.string.new_room_contributor_self_more));
            } else {
                rankText.setText("" + (boardInfo.getRank() + 1)); // rank从0开始，所以在显示时需要+1
            }
        } else {
            tipText.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.GONE);
            singleText.setVisibility(View.VISIBLE);
            coinCountText.setVisibility(View.GONE);
        }
        // The row switch mode from listModel.button is applied only when showTip is set. Otherwise
        // selectedStatus keeps its old value.
        if (showTip)
            updateSwitchView(listModel.button);
        // open_all feeds the host switch only when showOperation is set.
        if (showOperation) {
            setHostSwitchState(listModel.open_all);
        }
    }

    public void setSurferRankVisible(boolean visible) {
        if (visible) {
            surferRankView.setVisibility(View.VISIBLE);
        } else {
            surferRankView.setVisibility(View.GONE);
        }
    }


    private void setUserName(String userName, int id) {
        usernameText.setText(UserListUtils.getNickOrDefault(userName, id));
    }

    private void loadPortrait(String url, int width, int height) {
        ImageLoader2.loadImage(url, portraitView, 0, width, height);
    }


    /**
     * Handles the result of both hideContribution requests. It changes selectedStatus only through
     * updateSwitchView.
     */
    private class HideContributionCallback implements HttpCallback {
        @Override
        public void onSuccess(HttpResponse t) {
            // The unchecked cast assumes the request was built to return a HttpResponse2 of
            // HideContributionModel.
            handleHideResponse((HttpResponse2) t);
        }


        public void handleHideResponse(HttpResponse2<HideContributionModel> responseMessage) {
            // If the response or its entity is null, nothing is shown at all, not even the failure
            // toast.
            if (responseMessage != null && responseMessage.getResultEntity() != null) {
                HideContributionModel model = responseMessage.getResultEntity();
                if (model == null) {
                    ToastUtils.show(AppContext.getString(R.string.login_operfail_retry));
                    return;
                }
                int status = model.getStatus();
                // A response equal to the current mode counts as no change and shows the retry
                // toast.
                if (status != selectedStatus) {//状态发生了变化
                    updateSwitchView(status);
                    // Status 1 draws the hidden row and tells ContributorActions the user is not
                    // visible, and status 0 does the reverse. The uid sent is 0 when boardInfo is
                    // null.
                    if (status == 1) {//隐藏状态（此时出现的界面是隐藏开关）
                        showHiddenState();
                        ContributorActions.notifyContributorVisible(false, boardInfo != null ? boardInfo.getUid() : 0);
                        ToastUtils.show(AppContext.getString(R.string.new_hide_contribution_cancel_success));
                    } else if (status == 0) {//不隐藏
                        showPublicState();
                        ContributorActions.notifyContributorVisible(true, boardInfo != null ? boardInfo.getUid() : 0);
                        ToastUtils.show(AppContext.getString(R.string.new_hide_contribution_success));
                    }
                } else {//状态没有变化
                    ToastUtils.show(AppContext.getString(R.string.login_operfail_retry));
                }

            }
        }

        @Override
        public void onFail(int retcode, String reason) {
            ToastUtils.show(AppContext.getString(R.string.login_operfail_retry));
        }
    }

    private boolean isRapidClick() {
        long now = System.currentTimeMillis();
        // The 500 ms window is measured from the last tap, whether or not that tap was blocked.
        // Taps at t, t+300 and t+700 give pass, block, block, because the third is measured from
        // t+300.
        if (now - lastClickTime < 500) {
            lastClickTime = now;
            return true;
        }
        lastClickTime = now;
        return false;
    }

    //展示公开的状态面板

    /**
     * 用于关闭隐藏状态时展示
     */
    private void showPublicState() {
        hideSwitch.setImageResource(R.drawable.gift_new_contributor_switch_off);
        // The Boolean tag mirrors the hidden state: false here, true in showHiddenState.
        hideSwitch.setTag(false);
        secretIcon.setVisibility(View.GONE);
        //用户名
        usernameText.setVisibility(View.VISIBLE);
        //谁抢了首富
        nameSeizeText.setVisibility(View.GONE);
        //头像
        portraitView.setVisibility(View.VISIBLE);
        //守护
        guardIcon.setVisibility(View.VISIBLE);
        //等级
        levelIcon.setVisibility(View.VISIBLE);
        //性别
        genderIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 用于打开隐藏状态时展示
     */
    private void showHiddenState() {
        //隐藏开关
        hideSwitch.setImageResource(R.drawable.gift_new_contributor_switch_on);
        hideSwitch.setTag(true);
        //头盔icon
        secretIcon.setVisibility(View.VISIBLE);
        //用户名
        usernameText.setVisibility(View.GONE);
        //谁抢了首富
        nameSeizeText.setVisibility(View.VISIBLE);
        //头像
        portraitView.setVisibility(View.GONE);
        //守护
        guardIcon.setVisibility(View.GONE);
        //等级
        levelIcon.setVisibility(View.GONE);
        //性别
        genderIcon.setVisibility(View.GONE);
    }

    public interface SwitchStateHolder {
        int getSwitchState();

        void setSwitchState(int state);
    }

    /**
     * Its arguments match GiftNormalContributorHeader.setHideTipVisible, which shows the tip only
     * when show is true and openAll is 1.
     */
    public interface HideTipListener {
        void onHideTipChanged(boolean show, int openAll);
    }

    /**
     * Told when the viewer's own row was hidden or shown on the board: visible and the user id.
     */
    public interface ResultListener2 {
        void onResult(boolean visible, int userId);
    }

}
