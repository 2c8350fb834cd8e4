package com.quavatro.cyvozo.business.lord.join_noble.ui;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * Explains the automatic renewal of the nobility (continued payment); one button closes it.
 */
public class ContinuePayHelpDialog extends InkeDialogOneButton {

    public ContinuePayHelpDialog(Context context) {
        super(context);
        setTitle(AppContext.getString(R.string.lord_continue_pay_help_title));
        setContent(AppContext.getString(R.string.lord_continue_pay_help_content));
        setBtnText(AppContext.getString(R.string.lord_continue_pay_help_ok));
    }
}
