/*
 * Builds a dialog that prompts the user to enable notifications, showing a background and a button
 * image from the attention_liver config entry plus the portrait of the given user. Tapping the
 * background is the only confirm path: it opens notification settings when they are off, tracks an
 * open, sets confirmed and dismisses the dialog. dismiss reports a close only when confirmed is
 * still false, so a confirmed dialog is not also counted as closed. show tracks the display and
 * records it through PushGuideManager.markPopupShown.
 */
package com.quavatro.cyvozo.increase.push.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideNavigator;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.NotificationUtils;
import com.quavatro.cyvozo.increase.push.model.PushConfig;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowPushPop;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowPushPopClose;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowPushPopOpen;

public class EnablePushDialog extends CommonDialog {

    /**
     * Set only by onConfirmClick, and read by dismiss to decide whether to track a close.
     */
    private boolean confirmed = false;

    public EnablePushDialog(Context context, UserModel userModel) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.enable_push_dialog, null, false);
        // Images are bound on the inflated tree before it becomes the content view, looking views
        // up through view.findViewById.
        bindImages(view, userModel);
        setContentView(view);

    }

    /**
     * Each image is requested only when its URL is non-null; with no config or no attention_liver,
     * no image loads at all, including the user's portrait.
     */
    private void bindImages(View view, UserModel userModel) {
        SimpleDraweeView bgImage = view.findViewById(R.id.enable_push_sdv_bg);
        SimpleDraweeView portrait = view.findViewById(R.id.enable_push_sdv_portrait);
        SimpleDraweeView maskImage = view.findViewById(R.id.enable_push_sdv_mask);

        PushConfig config = PushGuideManager.getPushConfig();
        if (config != null && config.attention_liver != null) {
            if (config.attention_liver.body_pic != null) {
                ViewGroup.LayoutParams layoutParams = bgImage.getLayoutParams();
                ImageLoader2.loadImage(
                        config.attention_liver.body_pic,
                        bgImage,
                        0,
                        layoutParams.width, layoutParams.height
                );
            }
            // Although the portrait comes from userModel, it still depends on the config check
            // above.
            if (userModel != null && userModel.portrait != null) {
                ViewGroup.LayoutParams layoutParams = portrait.getLayoutParams();
                ImageLoader2.loadImage(
                        userModel.portrait,
                        portrait,
                        0,
                        layoutParams.width, layoutParams.height
                );
            }
            if (config.attention_liver.button_pic != null) {
                ViewGroup.LayoutParams layoutParams = maskImage.getLayoutParams();
                ImageLoader2.loadImage(
                        config.attention_liver.button_pic,
                        maskImage,
                        0,
                        layoutParams.width, layoutParams.height
                );
            }
        }

        // Attached outside the config check, so the confirm tap works even when no image was
        // loaded.
        bgImage.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        openNotificationSettings();
        trackOpen();

        // Must be set before dismiss(), because dismiss reads it to skip the close event.
        confirmed = true;
        dismiss();
    }

    private void openNotificationSettings() {
        if (!NotificationUtils.isNotificationEnabled(getContext())) {
            PushGuideNavigator.openNotificationSettings(getContext());
        }
    }

    @Override
    public void show() {
        // Tracking and markPopupShown run only after super.show() returns.
        super.show();
        trackShow();
        PushGuideManager.markPopupShown();
    }

    @Override
    public void dismiss() {
        // Every dismissal path goes through here, including the one from onConfirmClick.
        super.dismiss();
        if (!confirmed) {
            trackClose();
        }
    }

    private void trackShow() {
        RoomTracker.track(new TrackFollowPushPop());
    }

    private void trackOpen() {
        RoomTracker.track(new TrackFollowPushPopOpen());
    }

    private void trackClose() {
        RoomTracker.track(new TrackFollowPushPopClose());
    }
}
