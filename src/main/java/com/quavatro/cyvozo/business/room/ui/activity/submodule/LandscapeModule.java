/*
 * Manages the landscape overlay of the room screen. show() inflates a ViewStub once and binds its
 * rotate button, close button, watermark text and gift package view; hide() only makes the root
 * invisible. Gift package models arrive through EventBus while the module is between resume and
 * pause, and showUserId writes the creator's display id into the watermark. The views stay null
 * until the first successful show(), so the setters check for null and skip anything done before
 * that.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.gift.floating.giftpackage.entity.RoomGiftPackageModel;
import com.cyvozo.gift.floating.giftpackage.ui.RoomGiftPackageView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivityAccessor;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.StateFlag;

import de.greenrobot.event.EventBus;

public class LandscapeModule extends RoomActivityAccessor {
    private View rootView;
    private TextView watermarkView;
    private RoomGiftPackageView giftPackageView;
    /**
     * Set only after the stub has been found and inflated, so a show() that finds no stub leaves
     * it false and a later call tries again.
     */
    private boolean inflated = false;

    public LandscapeModule(RoomActivity roomActivity) {
        super(roomActivity);
    }

    private void bindViews(View view) {
        this.rootView = view;

        ((ImageView) view.findViewById(R.id.land_oriention_iv)).setOnClickListener(LandscapeModule::onOrientationClick);
        ((ImageView) view.findViewById(R.id.land_close_iv)).setOnClickListener(this::onCloseClick);

        this.watermarkView = (TextView) view.findViewById(R.id.land_live_watermark);
        this.giftPackageView = (RoomGiftPackageView) view.findViewById(R.id.layout_land_giftpackage);
    }

    private static void onOrientationClick(View view) {
        EventBus.getDefault().post(new StateFlag(0));
    }

    private void onCloseClick(View view) {
        this.roomActivity.roomFragment.onExitRequested();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Registers for EventBus delivery so onEventMainThread receives gift package models.
        // Unregistration happens in onPause, and onResume registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus picks this method by its name and delivers on the main thread; models
     * that arrive before the overlay is inflated are dropped.
     */
    public void onEventMainThread(RoomGiftPackageModel model) {
        if (this.giftPackageView != null) {
            this.giftPackageView.setData(model);
        }
    }

    public void showUserId(LiveModel liveModel) {
        if (liveModel == null || liveModel.creator == null) {
            return;
        }

        UserModel creator = liveModel.creator;
        String show_uid;
        // Falls back to the numeric id when show_uid is empty or only repeats it: for id 12345, a
        // show_uid of "12345" or "" gives "12345", while "888" stays "888".
        if (TextUtils.isEmpty(creator.show_uid) || creator.show_uid.equals("" + creator.id)) {
            show_uid = String.valueOf(creator.id);
        } else {
            show_uid = creator.show_uid;
        }

        if (TextUtils.isEmpty(show_uid)) {
            return;
        }

        // The string resource is a format with one placeholder, and the result is parsed as HTML
        // so that markup in the resource is rendered.
        Spanned text = Html.fromHtml(String.format(AppContext.getString(R.string.inke_id_format), show_uid));
        if (this.watermarkView != null) {
            this.watermarkView.setText(text);
            this.watermarkView.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        if (!this.inflated) {
            ViewStub viewStub = (ViewStub) this.roomActivity.findViewById(R.id.room_land_part_stub);
            if (viewStub == null) {
                return;
            } else {
                this.inflated = true;
                // ViewStub.inflate replaces the stub in the view hierarchy, so it can run only
                // once; the inflated flag guards that.
                bindViews(viewStub.inflate());
            }
        }

        if (this.rootView != null) {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (this.rootView != null) {
            // INVISIBLE keeps the overlay's layout space, unlike GONE.
            this.rootView.setVisibility(View.INVISIBLE);
        }
    }
}
