/*
 * Bottom dialog offering four seats to choose a heart target from. setHeadUser fills each seat
 * from a mic slot. A click on a filled seat makes it the only selected one, reports its number 1
 * to 4 to the select callback and enables the confirm button. Confirm passes the selected seat's
 * number to the confirm callback. Both callbacks default to no-ops, so clicks do nothing beyond
 * the view changes until listeners are set.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.date.heart;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Actions;

/**
 * <p>Description:添加点击事件 </p>
 */
public class ChooseHeartDialog extends CommonDialog {

    private final View confirmButton;

    private List<BlindDateDialogHeadView> headViews;
    private Action1<Integer> confirmCallback = Actions.empty();
    private Action1<Integer> selectCallback = Actions.empty();

    public ChooseHeartDialog(Context context) {
        super(context, R.style.ActionChooseDialog);

        // Full width, 180dp high, pinned to the bottom and raised 45dp; left unchanged when there
        // is no window.
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = (int) AndroidUnit.DP.toPx(180f);
            params.gravity = Gravity.BOTTOM;

            params.y = DensityUtils.dpToPx(context, 45);
            window.setAttributes(params);
        }

        setContentView(R.layout.layout_dialog_choose_heart);

        // Tags hold the seat numbers 1 to 4 that both callbacks receive. The list below keeps the
        // same order, so list index 0 is seat 1.
        BlindDateDialogHeadView head1 = this.findViewById(R.id.user_01);
        head1.setTag(1);
        BlindDateDialogHeadView head2 = this.findViewById(R.id.user_02);
        head2.setTag(2);
        BlindDateDialogHeadView head3 = this.findViewById(R.id.user_03);
        head3.setTag(3);
        BlindDateDialogHeadView head4 = this.findViewById(R.id.user_04);
        head4.setTag(4);

        head1.setOnClickListener(this::onHeadClick);
        head2.setOnClickListener(this::onHeadClick);
        head3.setOnClickListener(this::onHeadClick);
        head4.setOnClickListener(this::onHeadClick);

        this.headViews = Arrays.asList(head1, head2, head3, head4);
        this.confirmButton = this.findViewById(R.id.btn_confirm);
        this.confirmButton.setOnClickListener(this::onConfirmClick);
    }


    private void onConfirmClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        // Sends only the first selected seat; with no seat selected, nothing is sent.
        for (int i = 0; i < headViews.size(); i++) {
            BlindDateDialogHeadView headView = headViews.get(i);
            if (headView.isSelected()) {
                confirmCallback.call((Integer) headView.getTag());
                break;
            }
        }
    }

    public void setOnConfirmListener(Action1<Integer> callback) {
        confirmCallback = callback;
    }

    private void onHeadClick(View v) {
        // Empty seats ignore clicks, so a click can never select a seat without a user.
        if (((BlindDateDialogHeadView) v).isEmpty()) {
            return;
        }

        // Clearing every seat first keeps at most one seat selected.
        for (BlindDateDialogHeadView headView : this.headViews) {
            headView.setSelected(false);
        }
        v.setSelected(true);

        Integer value = -1;
        try {
            value = ((Integer) v.getTag());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        selectCallback.call(value);
        confirmButton.setEnabled(true);
    }

    private static UserModel toUser(MicSlotEntity micSlotEntity) {
        return micSlotEntity.user;
    }

    public void setHeadUser(int idx, MicSlotEntity micSlotEntity, int slot) {
        // idx is a 0-based list position, 0 to 3. slot is the label shown on the seat, which can
        // differ from the tag number the callbacks receive.
        Optional<UserModel> userModelOptional = Optional.ofNullable(micSlotEntity)
                .map(ChooseHeartDialog::toUser);

        final BlindDateDialogHeadView headView = headViews.get(idx);
        headView.setSlot(String.valueOf(slot));
        // A user's portrait fills the seat and resets it to enabled and unselected; without a
        // user, the seat is emptied and deselected.
        if (userModelOptional.isPresent()) {
            UserModel userModel = userModelOptional.get();
            headView.setImage(userModel.portrait);
        } else {
            headView.setEmpty();
            headView.setSelected(false);
        }
    }

    public void setOnSelectListener(Action1<Integer> callback) {
        selectCallback = callback;
    }

    public void updateConfirmEnabled() {
        // Observable.exists emits one boolean, true if any seat is selected, and that value
        // enables or disables the confirm button. Call this after changing seats from outside,
        // since setHeadUser does not refresh the button.
        Observable.from(headViews)
                .exists(BlindDateDialogHeadView::isSelected)
                .subscribe(confirmButton::setEnabled);
    }
}
