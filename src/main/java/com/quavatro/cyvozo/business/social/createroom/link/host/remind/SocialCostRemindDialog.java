/*
 * Shows a two-button cost reminder built on CostRemindData. Its title and content are read once in
 * the constructor, so a later setMessage or setCount on the data does not change what is shown.
 * Confirm hands the decision to the presenter's balance check, cancel delegates to
 * CostRemindData.cancel, and both buttons then dismiss the dialog.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.remind;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.social.createroom.fragment.event.ApplyRejectedEvent;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.businessspecific.R;
import de.greenrobot.event.EventBus;

public class SocialCostRemindDialog extends CommonDialog implements View.OnClickListener {
    private String unit = "@diamond";
    private TextView titleView, contentView;
    private Button confirmButton, cancelButton;
    private CostRemindData remindData;
    private LinkContract.LinkPresenter callback;

    public SocialCostRemindDialog(Context context, CostRemindData remindData, LinkContract.LinkPresenter callback) {
        super(context);
        this.remindData = remindData;
        this.callback = callback;
        setContentView(R.layout.social_cost_remind_dialog);
        setCancelable(true);
        // The back button may close the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);

        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        contentView.setText(this.remindData.getContent());
        titleView.setText(this.remindData.getTitle());
    }


    @Override
    public void onClick(View v) {
        // A click rejected by ClickUtils returns before dismiss and leaves the dialog open, as
        // does a null remindData.
        if (!ClickUtils.isValidClick(v)) {
            return;
        }
        if (remindData == null)
            return;
        if (v.getId() == R.id.btn_confirm) {
            // The confirmation runs later through the presenter's balance check: true sends the
            // cost acceptance, false posts ApplyRejectedEvent.
            callback.checkBalance(aBoolean -> handleConfirm(aBoolean));
        } else if (v.getId() == R.id.btn_cancel) {
            remindData.cancel();
        }
        // Dismiss runs right after checkBalance is called, so handleConfirm may run after the
        // dialog is gone; it touches only remindData and EventBus, not views.
        dismiss();
    }

    private void handleConfirm(boolean aBoolean) {
        if (aBoolean)
            remindData.confirm();
        else
            EventBus.getDefault().post(new ApplyRejectedEvent());
    }
}
