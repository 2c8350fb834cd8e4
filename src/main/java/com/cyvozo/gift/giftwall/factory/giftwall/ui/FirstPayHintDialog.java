/*
 * Handles the buttons of a hint dialog. The go button opens a page through LiveNavigator with the
 * stored title and url, then closes the dialog; the close button only closes it.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui;

import android.content.Context;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.R;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;

public class FirstPayHintDialog extends CommonDialog {
    private String title;
    private String url;

    public static void show(Context context, String title, String url) {
    }

    protected FirstPayHintDialog() {
        super(null);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_first_dialog_go) {
            // If no LiveNavigator is registered, nothing opens, but the dialog is still dismissed.
            LiveNavigator navigator = ServiceLocator.getInstance().getService(LiveNavigator.class);
            if (navigator != null) {
                navigator.openSafetyPage(getContext(), title, url);
            }
            dismiss();
        }
        if (id == R.id.btn_first_dialog_close) {
            dismiss();
        }
    }
}
