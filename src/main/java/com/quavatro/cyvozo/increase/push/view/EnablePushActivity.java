/*
 * Shows a full-screen prompt asking the user to turn on push notifications, for one of two entry
 * points ("hall" or "im_chat"), using a background image from the push config. The static start
 * method launches the activity only when that entry point's config entry has a non-empty body_pic,
 * and onCreate checks the config again and finishes when a check fails. Tapping the image opens
 * the system notification settings if notifications are off, while tapping the surrounding root or
 * pressing back only closes the prompt. Show, open and close are each tracked with events chosen
 * by the same from value.
 */
package com.quavatro.cyvozo.increase.push.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideNavigator;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.NotificationUtils;
import com.quavatro.cyvozo.increase.push.model.PushConfig;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackChatPushCardClose;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackChatPushCardOk;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackChatPushCardShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushPop;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushPopClose;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPushPopOpen;

public class EnablePushActivity extends CyvoZoBaseActivity {

    /**
     * Expected values of the "from" extra; each one selects both the config entry that supplies
     * the picture and the family of tracking events.
     */
    public static final String FROM_HALL = "hall";
    public static final String FROM_IM_CHAT = "im_chat";

    /**
     * Starts as "" so that a launch without the extra fails the isEmpty check in onCreate;
     * onDestroy reads it even after an early finish.
     */
    private String from = "";

    /**
     * Launches nothing when from is empty, when there is no config, or when the chosen entry lacks
     * a picture; for example, from "hall" with home_page.body_pic empty returns here.
     */
    public static void start(Context context, String from) {
        if (TextUtils.isEmpty(from)) {
            return;
        }
        PushConfig config = PushGuideManager.getPushConfig();
        if (config == null) {
            return;
        }
        // The same entries onCreate reads: home_page.body_pic and
        // personal_page_letter.body_pic.
        if (TextUtils.equals(from, FROM_HALL) && (config.home_page == null || TextUtils.isEmpty(config.home_page.body_pic))) {
            return;
        }
        if (TextUtils.equals(from, FROM_IM_CHAT) && (config.personal_page_letter == null || TextUtils.isEmpty(config.personal_page_letter.body_pic))) {
            return;
        }

        Intent intent = new Intent(context, EnablePushActivity.class);
        // The key "from" must match the one read in getFromExtra.
        intent.putExtra("from", from);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.enable_push_activity);
        // With no intent, from keeps its "" default; a missing extra yields null or leaves "";
        // both fail the isEmpty check below, so the activity finishes.
        Optional.ofNullable(getIntent())
                .map(EnablePushActivity::getFromExtra)
                .ifPresent(this::setFrom);
        if (TextUtils.isEmpty(from)) {
            finish();
            return;
        }

        // The config is read again instead of being carried in the intent; a null entry for the
        // chosen source finishes the activity here, but an empty body_pic is not checked again.
        PushConfig config = PushGuideManager.getPushConfig();
        if (config == null) {
            finish();
            return;
        }
        if ((TextUtils.equals(from, FROM_HALL) && config.home_page == null)
                || (TextUtils.equals(from, FROM_IM_CHAT) && config.personal_page_letter == null)) {
            finish();
            return;
        }
        if (TextUtils.equals(from, FROM_HALL)) {
            loadBackground(config.home_page.body_pic);
        }
        if (TextUtils.equals(from, FROM_IM_CHAT)) {
            loadBackground(config.personal_page_letter.body_pic);
        }

        // The show event fires only after every check has passed and the background has been
        // requested.
        trackShow();
    }

    private static String getFromExtra(Intent intent) {
        return intent.getStringExtra("from");
    }

    private void setFrom(String from) {
        this.from = from;
    }

    /**
     * The image request is sized from the view's layout params; both click listeners are attached
     * only here, so they exist only after a background has been loaded.
     */
    private void loadBackground(String url) {
        SimpleDraweeView bgImage = findViewById(R.id.enable_push_sdv_bg);
        ViewGroup.LayoutParams layoutParams = bgImage.getLayoutParams();
        ImageLoader2.loadImage(
                url,
                bgImage,
                0,
                layoutParams.width, layoutParams.height
        );

        bgImage.setOnClickListener(this::onBackgroundClick);
        findViewById(R.id.enable_push_fl_root).setOnClickListener(this::onRootClick);
    }

    /**
     * Counts as an open, not a close, even when notifications were already on and no settings
     * screen opened.
     */
    private void onBackgroundClick(View view) {
        openNotificationSettings();
        finish();
        trackOpen();
    }

    /**
     * Any tap outside the image dismisses the prompt and counts as a close.
     */
    private void onRootClick(View view) {
        finish();
        trackClose();
    }

    private void openNotificationSettings() {
        // Skips the settings screen when notifications are already enabled.
        if (!NotificationUtils.isNotificationEnabled(this)) {
            PushGuideNavigator.openNotificationSettings(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every finish, including the early returns in onCreate; for a hall launch it
        // resets the HallStatus refreshing flag obtained from ServiceLocator.
        super.onDestroy();
        if (TextUtils.equals(FROM_HALL, from)) {
            ServiceLocator.getInstance().getService(HallStatus.class).setRefreshing(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is tracked the same way as a tap on the root.
        super.onBackPressed();
        trackClose();
    }

    /**
     * Hall launches use the push-pop events and im_chat launches use the chat-card events; any
     * other value tracks nothing, here and in trackOpen and trackClose.
     */
    private void trackShow() {
        if (TextUtils.equals(from, FROM_HALL)) {
            RoomTracker.track(new TrackPushPop());
        } else if (TextUtils.equals(from, FROM_IM_CHAT)) {
            RoomTracker.track(new TrackChatPushCardShow());
        }
    }

    private void trackOpen() {
        if (TextUtils.equals(from, FROM_HALL)) {
            RoomTracker.track(new TrackPushPopOpen());
        } else if (TextUtils.equals(from, FROM_IM_CHAT)) {
            RoomTracker.track(new TrackChatPushCardOk());
        }
    }

    private void trackClose() {
        if (TextUtils.equals(from, FROM_HALL)) {
            RoomTracker.track(new TrackPushPopClose());
        } else if (TextUtils.equals(from, FROM_IM_CHAT)) {
            RoomTracker.track(new TrackChatPushCardClose());
        }
    }
}
