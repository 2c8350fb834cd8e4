/*
 * Shows a row with a user's medal count and up to four medal icons. Tapping the row opens the
 * medal link, and both showing and tapping are reported to room tracking. setData stores the user
 * and toggles visibility; the click handler later reads that stored user to build the route
 * address. countText and medalView come from initViews, and setData dereferences them.
 */
package com.quavatro.cyvozo.business.user.medal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.MedalInfoModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveUserCardMedal;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserMedalClick;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

public class MedalUserInfoView extends CustomBaseViewLinear {
    TextView countText;
    MedalRecycleView medalView;
    UserModel userModel;

    public MedalUserInfoView(Context context) {
        super(context);
    }

    public MedalUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MedalUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_userinfo_medal;
    }

    @Override
    protected void initViews() {
        countText = findViewById(R.id.tv_medal_count);
        // Loads the count's typeface from an asset font through the typeface service.
        Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "Khmer-Pro-Heavy-Italic.ttf");
        countText.setTypeface(typeface);
        medalView = findViewById(R.id.rv_medalview);
        // The listener sits on the whole row, because the inner medal list drops every touch
        // event.
        setOnClickListener(this::onMedalClick);
    }

    private void onMedalClick(View view) {
        // With no user or no medal info, a tap does nothing.
        if (null == userModel || null == userModel.medal_info) {
            return;
        }

        String address = userModel.medal_info.link;
        // An empty link means no navigation and no click tracking.
        if (!TextUtils.isEmpty(address)) {
            if (!address.contains("?")) {
                address += "?";
            }

            if (!address.endsWith("&")) {
                address += "&";
            }
            address += "publisher=" + userModel.id + "&from=live_cord&";

            RouterApi navigator = ServiceLocator.getInstance().getService(RouterApi.class);
            // If the router service is absent, navigation is skipped but the click is still
            // tracked.
            if (navigator != null) {
                navigator.open(getContext(), address, "live_cord");
            }
            trackMedalClick();
        }
    }

    public void setData(UserModel userModel) {
        this.userModel = userModel;
        // A null user is stored, so later taps do nothing, but visibility is left unchanged.
        if (null == userModel) {
            return;
        }
        if (userModel.haveMedals()) {
            setVisibility(View.VISIBLE);
            countText.setText(MedalInfoModel.getMedalCount(userModel.medal_info.count));
            // The USERDIALOG source caps the strip at four icons with 5dp spacing.
            medalView.setData(MedalRecycleView.MedalFrom.USERDIALOG, userModel.medal_info.medals);
            trackMedalShow();
        } else {
            setVisibility(GONE);
        }

    }

    private void trackMedalShow() {
        TrackLiveUserCardMedal trackLiveUserCardMedal = new TrackLiveUserCardMedal();
        // live_id comes from the current room, and live_uid is set only when the room creator is
        // known.
        trackLiveUserCardMedal.live_id = RoomManager.ins().roomId;
        if (RoomManager.ins().creator != null) {
            trackLiveUserCardMedal.live_uid = RoomManager.ins().creator.id + "";
        }
        RoomTracker.track(trackLiveUserCardMedal);
    }

    private void trackMedalClick() {
        TrackUserMedalClick trackUserMedalClick = new TrackUserMedalClick();
        trackUserMedalClick.enter = "live";
        RoomTracker.track(trackUserMedalClick);
    }

}
