package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.business.room.roompk.entity.RevengetConfirm;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * Asks the anchor whether to take the revenge PK that was offered; both buttons report to one
 * listener, which tells them apart by id.
 */
public class RevengeConfirmDialog extends Dialog {

    public RevengeConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_roompk_revenge_confirm);
        setCanceledOnTouchOutside(false);
    }

    public void showConfirm(RevengetConfirm config, View.OnClickListener listener) {
        findViewById(R.id.btn_roompk_revengeConfirmSure).setOnClickListener(listener);
        findViewById(R.id.btn_roompk_revengeConfirmCancel).setOnClickListener(listener);
        show();
    }
}
