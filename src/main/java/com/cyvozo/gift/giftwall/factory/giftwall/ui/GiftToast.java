/*
 * Builds a custom toast from the level-reminder layout with the message placed in its text view,
 * then hands it to ToastUtils to display; a null or empty message skips all of it.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvozo.gift.R;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;

public class GiftToast {
    public static void showLevelRemind(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            // Inflated with a null parent because a toast view has no container, so the layout
            // root's own layout params are not applied.
            View inflate = LayoutInflater.from(context).inflate(R.layout.gift_dialog_userlevel_remind, (ViewGroup) null);
            ((TextView) inflate.findViewById(R.id.gift_user_level_remind_tv)).setText(message);
            Toast toast = new Toast(context);
            // The toast shows centred and briefly.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(inflate);
            ToastUtils.show(toast);
        }
    }
}
