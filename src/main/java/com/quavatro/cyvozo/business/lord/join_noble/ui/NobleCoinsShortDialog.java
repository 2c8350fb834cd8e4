/*
 * Dialog that shows a message and offers cancel, recharge and customer-service actions. Confirming
 * opens a NobleCoinsChargeDialog, records a pay click and closes this dialog. The service action
 * dials through DMGT. Tapping the backdrop, tapping outside the window, or pressing cancel only
 * dismisses it.
 */
package com.quavatro.cyvozo.business.lord.join_noble.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.lord.charge_noble.ui.NobleCoinsChargeDialog;
import com.quavatro.cyvozo.business.lord.join_noble.track.NobleTrackSender;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class NobleCoinsShortDialog extends Dialog {

    private String message;
    private NobleCoinsChargeDialog chargeDialog;

    public NobleCoinsShortDialog(Context context, String message) {
        super(context, R.style.LordDialog);
        setCanceledOnTouchOutside(true);
        // A null or empty message falls back to the str_lord_coins_not_enough string resource.
        if (TextUtils.isEmpty(message)) {
            this.message = context.getResources().getString(R.string.str_lord_coins_not_enough);
        } else {
            this.message = message;
        }
    }


    private TextView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background means only what the layout itself draws is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_lord_coins_short);
        tipsView = (TextView) findViewById(R.id.lord_short_tips_tv);
        tipsView.setText(message);
        findViewById(R.id.root_container).setOnClickListener(this::onRootClick);
        findViewById(R.id.lord_short_cancel_tv).setOnClickListener(this::onCancelClick);
        findViewById(R.id.lord_short_confirm_tv).setOnClickListener(this::onConfirmClick);
        // Bound as a static method reference because the handler needs only the clicked view's
        // context, not any dialog state.
        findViewById(R.id.lord_short_customer_service_tv).setOnClickListener(NobleCoinsShortDialog::onServiceClick);
    }


    private void onRootClick(View view) {
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Opens the charge dialog first, using this dialog's context, then records the pay click and
     * closes.
     */
    private void onConfirmClick(View view) {
        showChargeDialog();
        NobleTrackSender.sendUserNoblePayLog("");
        this.dismiss();
    }

    private static void onServiceClick(View view) {
        // Ignores a rapid second tap so that one press does not trigger two dial requests.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        Context context = view.getContext();
        DMGT.dialPhone(context, "");
    }

    private void showChargeDialog() {
        // The new dialog is a separate window, so it stays showing after this dialog is dismissed.
        chargeDialog = new NobleCoinsChargeDialog(this.getContext());
        chargeDialog.show();
        this.dismiss();
    }
}
