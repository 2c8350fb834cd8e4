package com.quavatro.cyvozo.setting.entry;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.usercenter.R;

/**
 * Asks whether to log out; the listener hears a confirmed logout.
 */
public class LogoutDialog extends InkeDialogTwoButton {

    public interface LogoutListener {
        void onLogout();
    }

    public LogoutDialog(Context context, final LogoutListener listener) {
        super(context);
        hideTitle();
        setContent(AppContext.getString(R.string.logout_confirm_tip));
        setOnBtnClickListener(new ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }
}
