/*
 * Bottom-sheet dialog where a guest applies for a voice link, waits in the queue, or ends the
 * link, driven by a GuestPresenter. The presenter's state picks the layout: 0 shows the apply
 * button and waiting count through showLinked, 1 shows the cancel button and rank through
 * showRank, and 2 shows the cut button, the user's portrait and a running call timer through
 * showConnecting. The presenter calls back through the GuestView methods to switch layouts or
 * report results, and button clicks map to presenter actions by the same state. The state is
 * applied at construction and again on every show, and the call timer is stopped on layout
 * switches, detachment and dismissal.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.apply;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeBaseBottomSheetDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.club.AudioLinkStateManager;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubManager;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

public class GuestDialog extends InkeBaseBottomSheetDialog implements DialogInterface.OnShowListener, View.OnClickListener, GuestView {

    private Context context;
    private TextView titleView;
    private ClubApplyButton applyButton;
    private ImageView muteButton;
    private RecyclerView applicantList;
    private View profileContainer, emptyView;
    private TextView timeView;
    private View maskView;
    private View applyOperView, cancelLinkView, operLayout;
    private GuestPresenter presenter;
    /**
     * Position passed to presenter.applyAt; it stays -1 until setRequestPosition is called.
     */
    private int requestPosition = -1;
    /**
     * Bound to the constructing thread's looper; it carries only the call-timer ticks, so clearing
     * all its messages stops the timer.
     */
    private Handler handler = new Handler();
    private ApplyUserAdapter applicantAdapter;

    public OnEventListener eventListener;

    public interface OnEventListener {
        void onPreviewClick();
        void onApplySuccess();
    }

    /**
     * Registers this dialog as the presenter's view and then applies the state, so the view fields
     * must already be bound when this runs. The timer cannot start here, because startCallTimer
     * does nothing while the dialog is not showing; onShow applies the state again and starts it.
     */
    public GuestDialog(Context context, GuestPresenter presenter) {
        super(context);
        this.context = context;
        this.presenter = presenter;
        this.presenter.setView(this);
        switch (presenter.getState()) {
            case 1:
                showRank(presenter.getMyRank());
                break;
            case 2:
                showConnecting();
                break;
            case 0:
                showLinked();
                break;
        }
        // A link-enabled presenter gives status 1, which shows the mute icon.
        onMuteChanged(presenter.isLinkEnabled() ? 1 : 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.club_guest_layout;
    }

    @Override
    public Context getContext2() {
        return context;
    }

    @Override
    protected void initViews() {
        dimAmount(0f);
        titleView = findViewById(R.id.link_apply_title);
        applyButton = findViewById(R.id.link_apply_btn);
        applyButton.setOnClickListener(this);
        muteButton = findViewById(R.id.link_apply_mute);
        muteButton.setOnClickListener(this);
        applyButton.showApplyState();
        applicantList = findViewById(R.id.rv_users);
        applicantList.setLayoutManager(new SafeLinearLayoutManager(getContext()));
        emptyView = findViewById(R.id.recycle_empty);
        applicantList.addItemDecoration(new DividerDecoration());
        applicantAdapter = new ApplyUserAdapter(getContext(), new ApplyUserAdapter.ApplyUserViewHolder.ApplyUserClickListener() {
            @Override
            public void onUserClicked(MultiLinkApplyUserEntity data) {
                if (context != null && context instanceof Activity) {
                    UserModel model = new UserModel();
                    model.id = data.id;
                    model.portrait = data.portrait;
                }
            }
        });
        applicantList.setAdapter(applicantAdapter);
        profileContainer = findViewById(R.id.link_apply_profile_container);
        timeView = findViewById(R.id.tv_time);
        maskView = findViewById(R.id.mask);
        operLayout = findViewById(R.id.oper_layout);
        applyOperView = operLayout.findViewById(R.id.link_oper_apply);
        cancelLinkView = operLayout.findViewById(R.id.cancel_link);
        cancelLinkView.setOnClickListener(this);
        applyOperView.setOnClickListener(this);

        View settingBtn = findViewById(R.id.link_setting);
        settingBtn.setOnClickListener(this);
    }

    private void loadProfilePortrait() {
        SimpleDraweeView portraitView = findViewById(R.id.link_apply_profile);
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel userInfo = service.getCurrentUser();
        if (userInfo != null) {
            ImageLoader2.loadImage(
                    portraitView,
                    ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(userInfo.portrait, 100, 100),
                    ImageRequest.CacheChoice.SMALL);
        }
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setOnShowListener(this);
        loadProfilePortrait();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The main button's action depends on presenter state: 0 applies unless an auth dialog is
        // shown instead, 1 cancels the application, and 2 asks for confirmation before cutting the
        // link. Fast repeat clicks are ignored.
        if (id == R.id.link_apply_btn) {
            if (ClickUtils.isFastClick(v)) return;
            int state = presenter.getState();
            if (state == 0) {
                if (AudioLinkStateManager.getInstance().showAuthDialogIfNeeded(getContext2())) {
                    return;
                }
                presenter.applyAt(requestPosition);
            } else if (state == 1) {
                presenter.cancelApply();
            } else if (state == 2) {
                confirmCutLink();
            }
        } else if (id == R.id.link_apply_mute) {
            if (ClickUtils.isFastClick(v)) return;
            // Clears the shared anchor-mute flag, then sends 0 with "self" when the link is
            // enabled and 1 otherwise.
            ClubManager.mutedByAnchor = false;
            if (presenter.isLinkEnabled()) {
                presenter.sendApplyResult(0, "self");
            } else {
                presenter.sendApplyResult(1, "self");
            }
        } else if (id == R.id.cancel_link) {
            // Closes the dialog right after asking the presenter to cancel, without waiting for a
            // result.
            presenter.cancelApply();
            dismiss();
        } else if (id == R.id.link_setting) {
            // The dialog closes only when a listener is set; with no listener, the click does
            // nothing.
            if (eventListener != null) {
                eventListener.onPreviewClick();
                dismiss();
            }
        } else if (v == applyOperView) {
            if (ClickUtils.isFastClick(v)) return;
            if (eventListener != null) {
                eventListener.onApplySuccess();
                dismiss();
            }
        }
    }

    @Override
    public void showRank(int rank) {
        showLinking();
    }

    /**
     * Waiting layout: the cancel look, the rank in the title, the applicant list shown, the
     * portrait hidden, and any running timer stopped. In multi-video mode, the cancel action moves
     * to the operation row and the main button is hidden.
     */
    @Override
    public void showLinking() {
        stopCallTimer();
        muteButton.setVisibility(View.GONE);
        applyButton.setVisibility(View.VISIBLE);
        applyButton.showCancelState();
        applyButton.setEnabled(true);
        maskView.setVisibility(View.VISIBLE);
        setApplyButtonTopMargin(230);
        applicantList.setVisibility(View.VISIBLE);
        profileContainer.setVisibility(View.GONE);
        showQueueText(String.format(Locale.US, "当前排名 %d", presenter.getMyRank()));

        if (presenter.isMultiVideo()) {
            operLayout.setVisibility(View.VISIBLE);
            applyOperView.setVisibility(View.GONE);
            cancelLinkView.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);

        }
    }

    /**
     * Connected layout: the mute and cut buttons, the portrait in place of the list, and a fresh
     * call timer. Stopping the timer before starting it keeps only one tick chain running.
     */
    @Override
    public void showConnecting() {
        muteButton.setVisibility(View.VISIBLE);
        applyButton.showCutState();
        applyButton.setEnabled(true);
        applyButton.setVisibility(View.VISIBLE);
        setApplyButtonTopMargin(190);
        maskView.setVisibility(View.GONE);
        stopCallTimer();
        startCallTimer();
        applicantList.setVisibility(View.GONE);
        profileContainer.setVisibility(View.VISIBLE);
        operLayout.setVisibility(View.GONE);
        showQueueText("连麦互动");

    }

    /**
     * The cast requires the button's parent to be a RelativeLayout; the margin is given in dp and
     * converted to pixels.
     */
    private void setApplyButtonTopMargin(int topMarginDp) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) applyButton.getLayoutParams();
        layoutParams.topMargin = (int) AndroidUnit.DP.toPx(topMarginDp);
        applyButton.setLayoutParams(layoutParams);
    }

    /**
     * Idle layout: the apply look and the waiting count. Multi-video mode swaps the main button
     * for the operation row's apply view, whose click notifies the listener instead of calling the
     * presenter.
     */
    @Override
    public void showLinked() {

        muteButton.setVisibility(View.GONE);
        applyButton.showApplyState();
        applyButton.setEnabled(true);
        maskView.setVisibility(View.VISIBLE);
        setApplyButtonTopMargin(230);
        stopCallTimer();
        applicantList.setVisibility(View.VISIBLE);
        profileContainer.setVisibility(View.GONE);

        if (presenter.isMultiVideo()) {
            operLayout.setVisibility(View.VISIBLE);
            cancelLinkView.setVisibility(View.GONE);
            applyOperView.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
        } else {
            operLayout.setVisibility(View.GONE);
            applyButton.setVisibility(View.VISIBLE);
        }

        showQueueText(String.format(Locale.US, "当前 %d 人等待中", presenter.getWaitingCount()));
    }

    /**
     * Restores the cancel look after a failed application; unlike the state layouts, it leaves the
     * list, mask and timer as they are.
     */
    @Override
    public void showApplyFailed() {
        applyButton.showCancelState();
        applyButton.setEnabled(true);
        muteButton.setVisibility(View.GONE);
        applyButton.setVisibility(View.VISIBLE);
        setApplyButtonTopMargin(230);
    }

    /**
     * Returns to the apply look and shows a failure toast; the other views keep their current
     * state.
     */
    @Override
    public void showLinkFailed() {
        applyButton.showApplyState();
        applyButton.setEnabled(true);
        muteButton.setVisibility(View.GONE);
        applyButton.setVisibility(View.VISIBLE);
        setApplyButtonTopMargin(230);
        ToastUtils.show(AppContext.getString(R.string.audio_link_fail));
    }

    /**
     * The empty placeholder shows only in state 0 with a null or empty list; in the other states
     * it stays hidden even when there are no applicants.
     */
    @Override
    public void showApplyList(List<MultiLinkApplyUserEntity> applyList) {
        applicantAdapter.setData(applyList);
        applicantAdapter.notifyDataSetChanged();
        if (presenter != null && presenter.getState() == 0) {
            if (applyList == null || applyList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-applies the layout every time the dialog appears, since the state may have changed since
     * construction; in state 2, this is the call that starts the timer.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        switch (presenter.getState()) {
            case 1:
                showRank(presenter.getMyRank());
                break;
            case 2:
                showConnecting();
                break;
            case 0:
                showLinked();
                break;
        }
    }

    /**
     * Elapsed seconds are (now - presenter.getRoomId()) / 1000, treating that value as a start
     * time in milliseconds; for example, a value 300000 ms before now gives 300. With no
     * presenter, the start is 0. The method reposts itself every second and stops rescheduling
     * once the dialog is no longer showing.
     */
    private void startCallTimer() {
        if (!isShowing()) {
            return;
        }
        long roomId = presenter != null ? presenter.getRoomId() : 0;
        String text = DateTimeUtils.formatDuration((System.currentTimeMillis() - roomId) / 1000);
        if (timeView != null) {
            timeView.setText(String.format(Locale.US, "已通话%s", text));
        }
        handler.postDelayed(this::startCallTimer, 1000);
    }

    private void stopCallTimer() {
        // A null token removes every pending message, which drops any queued tick.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Status 1 shows the mute icon; any other value shows the mic icon.
     */
    @Override
    public void onMuteChanged(int status) {
        if (status == 1) {
            muteButton.setImageResource(R.drawable.icon_mute);
        } else {
            muteButton.setImageResource(R.drawable.icon_mic);
        }
    }

    @Override
    public void showAcceptSuccess() {
        ToastUtils.show(AppContext.getString(R.string.audio_link_success));
    }

    @Override
    public void showCutSuccess() {
        ToastUtils.show(AppContext.getString(R.string.audio_link_cut_toast));
        dismiss();
    }

    @Override
    public void showQueueText(String text) {
        titleView.setText(text);
    }

    @Override
    public void showApplySuccess() {
        ToastUtils.show("申请成功，等主播翻牌吧");
        dismiss();
    }

    /**
     * 确认是否挂断连麦
     */
    private void confirmCutLink() {
        // Confirming closes the prompt and calls reportApplyStatus; cancelling only closes it and
        // leaves the link as it is.
        DialogHelper.createTwoButton(
                getContext(),
                AppContext.getString(R.string.audio_cut_link_prompt),
                AppContext.getString(R.string.audio_cut_link_cancel),
                AppContext.getString(R.string.audio_cut_link_cut),
                new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                        presenter.reportApplyStatus();
                    }
                });
    }


    public void setRequestPosition(int position) {
        this.requestPosition = position;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCallTimer();
    }

    /**
     * Stops the timer after closing so that no tick updates a dismissed dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        stopCallTimer();
    }

    private static class DividerDecoration extends RecyclerView.ItemDecoration {

        /**
         * The divider strip is 0.5 dp tall; the last item gets an 80 dp gap below it instead.
         */
        private int dividerHeight = (int) AndroidUnit.DP.toPx(0.5f);
        private ColorDrawable dividerDrawable = new ColorDrawable(Color.parseColor("#D8D8D8"));

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildLayoutPosition(view);
            // The adapter must be non-null here; only the row at the last index gets the larger
            // bottom space.
            if (pos == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = (int) AndroidUnit.DP.toPx(80);
            } else {
                outRect.bottom = dividerHeight;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

            // Paints a strip directly below every attached child, including the last, whose strip
            // sits at the top of its 80 dp gap.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int left = child.getLeft();
                int top = child.getBottom();
                int right = child.getRight();
                int bottom = child.getBottom() + dividerHeight;
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }

    public void setOnEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
