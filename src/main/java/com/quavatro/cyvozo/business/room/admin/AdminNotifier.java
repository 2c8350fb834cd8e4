/*
 * Shows a styled confirm dialog built from a VoiceSubscription, either at once or, when its
 * changeView is "manager", five seconds later on the main-thread handler.
 */
package com.quavatro.cyvozo.business.room.admin;

import android.app.Dialog;
import android.content.Context;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dimen.MainThreadHandler;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.model.VoiceSubscription;

public class AdminNotifier {

    /**
     * 弹出提示对话框，"manager" 模块延迟 5 秒后弹出
     */
    public static void showNotice(Context context,
            VoiceSubscription voiceSubscription) {
        String shouldResponseModule = voiceSubscription.changeView;
        // The constant comes first in equals, so a null changeView takes the immediate branch
        // instead of throwing.
        if ("manager".equals(shouldResponseModule)) {
            // The delayed call holds the context and subscription until it runs; nothing here
            // cancels it.
            MainThreadHandler.postDelayed(() -> showNoticeDelayed(context, voiceSubscription), 5000L);
        } else {
            showDialog(context, voiceSubscription);
        }
    }

    private static void showNoticeDelayed(Context context,
            VoiceSubscription voiceSubscription) {
        showDialog(context, voiceSubscription);
    }

    private static void showDialog(Context context, VoiceSubscription voiceSubscription) {
        // The dialog callback receives the dialog and only dismisses it.
        DialogHelper.showStyledConfirm(context, voiceSubscription.hostHeadVisible,
                true, 0, voiceSubscription.titleText,
                "", AppContext.getResources().getColor(R.color.inke_color_1), Dialog::dismiss);
    }
}
