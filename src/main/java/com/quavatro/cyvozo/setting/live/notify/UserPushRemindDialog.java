package com.quavatro.cyvozo.setting.live.notify;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.quavatro.cyvozo.base.ui.dialog.TipPushDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.setting.live.notify.model.UserNotifyModelImpl;

/**
 * Asked after a user follows someone: whether to be told when that user goes live. Confirming
 * turns the live notice for that user on (USER_NOTIFY_UNBLOCK) and, when the app's notifications
 * are off on the device, opens the system page to turn them on.
 */
public class UserPushRemindDialog extends TipPushDialog {

    private final int uid;

    public UserPushRemindDialog(Context context, String nick, int uid, int from) {
        this(context, nick, uid, from, 0);
    }

    /** from: where it was asked (0 a follow); type: the caller's count or kind of this follow. */
    public UserPushRemindDialog(Context context, String nick, int uid, int from, int type) {
        super(context);
        this.uid = uid;
        setTitleText(context.getString(R.string.user_push_remind_title));
        setContentText(context.getString(R.string.user_push_remind_content, nick == null ? "" : nick));
        setConfirmText(context.getString(R.string.user_push_remind_confirm));
        setCancelText(context.getString(R.string.user_push_remind_cancel));
        setOnBtnClickListener(new ClickListener() {
            @Override
            public void onCancel(TipPushDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(TipPushDialog dialog) {
                dialog.dismiss();
                enableRemind();
            }
        });
    }

    private void enableRemind() {
        UserNotifyModelImpl.unblockUser(String.valueOf(uid))
                .subscribe(new DefaultSubscriber("UserPushRemindDialog enableRemind"));
        Context context = getContext();
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // no settings screen on this device: the notice stays off until turned on there
            }
        }
    }
}
