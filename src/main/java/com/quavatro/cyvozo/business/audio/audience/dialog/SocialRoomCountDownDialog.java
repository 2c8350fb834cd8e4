/*
 * Shows a bottom sheet of count-down actions for a room and passes the chosen action to a
 * ClubManager. Creating the sheet does not show it: onModelLoaded builds one row per action entity
 * and only then shows it. onSecondsLeft, onStateChanged and a tap on the cancel button close it.
 * When a row is tapped, an accepted action code goes to setCountDownAction, either directly or
 * after a two-button prompt, with this dialog passed as the CountDownCallback argument.
 */
package com.quavatro.cyvozo.business.audio.audience.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeBaseBottomSheetDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.audience.countdown.CountDownContract;
import com.quavatro.cyvozo.business.audio.audience.model.SocialCountDownModel;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubManager;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class SocialRoomCountDownDialog extends InkeBaseBottomSheetDialog implements CountDownContract.CountDownCallback, ActionItemView2.OnActionClickListener {

    /**
     * Holds this dialog so the anonymous button listener below, where this means the listener, can
     * still pass the dialog to setCountDownAction.
     */
    private SocialRoomCountDownDialog selfDialog;
    private LiveModel liveModel;
    private ClubManager callback;
    private LinearLayout actionContainer;

    public SocialRoomCountDownDialog(Context context, LiveModel liveModel, ClubManager callBack) {
        super(context);
        this.liveModel = liveModel;
        callback = callBack;
        selfDialog = this;
    }

    private void closeDialog(View v) {
        ClubWidgetHelper.dismissDialog(this);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_cancel).setOnClickListener(v -> closeDialog(v));
        actionContainer = findViewById(R.id.action_container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_social_room_count_down;
    }

    @Override
    public void onModelLoaded(SocialCountDownModel model) {
        // A null model or an empty action list only shows a failure toast, and the sheet is not
        // shown by this call.
        if (model == null || CollectionUtils.isEmpty(model.data)) {
            ToastUtils.show(getContext().getString(R.string.str_req_count_down_fail));
            return;
        }
        // Clears the rows from an earlier load, so a repeated callback replaces the rows instead
        // of stacking duplicates.
        actionContainer.removeAllViews();
        int size = model.data.size();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < model.data.size(); i++) {
            SocialCountDownModel.ActionEntity entity = model.data.get(i);
            ActionItemView2 itemView2 = new ActionItemView2(entity, inflater);
            // The first row has nothing above it, so its divider is hidden.
            if (i == 0) {
                itemView2.hideDivider();
            }
            // Picks the row shape by position. A lone row gets its own selector; otherwise the
            // first row is rounded at the top, the last at the bottom, and the rest are square.
            // For size 3: row 0 gets top-round, row 1 gets plain white, and row 2 gets
            // bottom-round.
            itemView2.setBackgroundRes(size == 1 ? R.drawable.btn_selector_report_cancel
                    : i == 0 ? R.drawable.btn_selector_top_round_white
                    : i == size - 1 ? R.drawable.btn_selector_bottom_round_white : R.drawable.btn_selector_white);
            itemView2.setOnItemClickListener(this);
            actionContainer.addView(itemView2.getView(), itemView2.createLayoutParams());
        }

        // The sheet is shown only after its rows exist, so this path never shows it empty.
        ClubWidgetHelper.showDialog(this);
    }

    @Override
    public void onFinish() {
        // Reports failure only if no action rows were added, meaning no earlier onModelLoaded call
        // filled the list.
        if (actionContainer.getChildCount() == 0) {
            ToastUtils.show(getContext().getString(R.string.str_req_count_down_fail));
        }
    }

    @Override
    public void onSecondsLeft(int secondsLeft) {
        // A value of exactly 10 shows the delay-success message, and any other value shows the
        // action-success message; either way the sheet then closes.
        if (10 == secondsLeft) {
            ToastUtils.show(getContext().getString(R.string.str_set_count_down_delay_success));
        } else {
            ToastUtils.show(getContext().getString(R.string.str_set_count_down_action_success));
        }
        ClubWidgetHelper.dismissDialog(this);
    }

    @Override
    public void onStateChanged(int newStatus) {
        ClubWidgetHelper.dismissDialog(this);
    }

    @Override
    public void onActionSelected(ActionItemView2 view, SocialCountDownModel.ActionEntity entity) {
        if (entity == null) {
            return;
        }
        // Only action codes 0, 1, 2, 10 and 20 go on. Any other code is ignored, as are a null
        // entity and a null callback.
        switch (entity.action) {
            case 0:
            case 1:
            case 2:
            case 10:
            case 20:
                break;
            default:
                return;
        }
        if (callback == null) {
            return;
        }
        // A confirm value of 1 asks first, with the entity title formatted into the prompt text;
        // any other value sends the action at once.
        if (entity.confirm == 1) {
            InkeDialogTwoButton dialogTwoButton = InkeDialogTwoButton.newInstance(getContext());
            dialogTwoButton.setContent(String.format(getContext().getString(R.string.str_count_down_confirm), entity.title));
            dialogTwoButton.setLeftBtnText(getContext().getString(R.string.str_sure));
            dialogTwoButton.setRightBtnText(getContext().getString(R.string.str_common_cancel));
            dialogTwoButton.setRightBtnTextColor(getContext().getResources().getColor(R.color.base_ft_color_35));
            dialogTwoButton.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
                // In this listener it is onCancel that sends the action and closes the prompt,
                // while onConfirm only closes the prompt. The sheet itself stays open either way.
                @Override
                public void onCancel(InkeDialogTwoButton btn) {
                    callback.setCountDownAction(entity.action, selfDialog);
                    ClubWidgetHelper.dismissDialog(dialogTwoButton);
                }

                @Override
                public void onConfirm(InkeDialogTwoButton btn) {
                    ClubWidgetHelper.dismissDialog(dialogTwoButton);
                }
            });
            dialogTwoButton.show();
        } else {
            callback.setCountDownAction(entity.action, this);
        }
    }

}
