/*
 * Shows one guard entry as an avatar tile with a "live" animation. The animation is shown only
 * when the entry is live and no global room is entered. A click opens the user's page or live room
 * through the router and reports which one opened. While attached, the tile listens for room exits
 * and checks the animation again, because the global-room state it depends on may have changed.
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.homepage.entity.FamilyHomePageEntity;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFamilyGuardClick;

public class FamilyLikedAnchorView extends CyvoZoBaseView implements RoomManager.LeaveRoomListener {
    SimpleDraweeView anchorPortrait;
    SimpleDraweeView animView;
    FamilyHomePageEntity.HomePageData.GuardEntry anchorData;

    public FamilyLikedAnchorView (Context context) {
        super(context);
        this.init();
    }

    public FamilyLikedAnchorView (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    @Override
    public void init() {
        this.setContentView(R.layout.layout_family_liked_anchor_view);
        this.anchorPortrait = (SimpleDraweeView)this.findViewById(R.id.anchor_portrait_sdv);
        this.animView = (SimpleDraweeView)this.findViewById(R.id.anim_sdv);

        // Shows the animation by default until data arrives, unless a global room is entered.
        setLiving(true);

        this.setOnClickListener(v -> onAnchorClick(v));
    }

    private void onAnchorClick (View v) {
        // Only entries with a user id above 0 respond. In a global room, the click always opens
        // the user page and is tracked as type 2. Otherwise the router's callback result gives the
        // type.
        if (this.anchorData != null && this.anchorData.user != null && this.anchorData.user.id > 0) {
            if (com.quavatro.cyvozo.business.room.model.manager.RoomManager.isEnterGlobalRoom()) {
                DMGT.gotoOtherUserHome(getContext(), this.anchorData.user.id);
                trackGuardClick(2);
            } else {
                DMGT.gotoUserLiveOrHomeWithCallback(getContext(), this.anchorData.user.id, "family", result -> onEnterResult(result));
            }
        }
    }

    private void onEnterResult(Integer result) {
        trackGuardClick(result);
    }

    // type 1: opened the live room, type 2: opened the user page
    private void trackGuardClick(int type) {
        TrackFamilyGuardClick trackFamilyGuardClick = new TrackFamilyGuardClick();
        trackFamilyGuardClick.uid = String.valueOf(anchorData.user.id);
        // Types other than 1 or 2 leave target unset; the uid and event are still sent.
        if (type == 1) {
            trackFamilyGuardClick.target = "live";
        } else if (type == 2) {
            trackFamilyGuardClick.target = "user";
        }
        RoomTracker.track(trackFamilyGuardClick);
    }

    public void setLiving(boolean livingStatus) {
        if (livingStatus && !com.quavatro.cyvozo.business.room.model.manager.RoomManager.isEnterGlobalRoom()) {
            ImageLoader2.loadResource(this.animView, R.drawable.live_playing, true);
            this.animView.setVisibility(View.VISIBLE);
        } else {
            this.animView.setVisibility(View.GONE);
        }
    }

    public void setData(FamilyHomePageEntity.HomePageData.GuardEntry model) {
        this.anchorData = model;
        if (model == null) {
            // A null entry hides the view, so the earlier avatar and animation are not shown;
            // INVISIBLE keeps the row spacing, as for the unused slots.
            this.setVisibility(View.INVISIBLE);
        } else {
            // An entry counts as live when liveStatus is 1 or liveId is non-empty; either one is
            // enough.
            this.setLiving(model.liveStatus == 1 || !TextUtils.isEmpty(model.liveId));
            if (model.user != null) {
                ImageLoader2.loadImage(model.user.portrait, this.anchorPortrait, R.drawable.default_head_perfect);
            }
            this.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering while attached and removing on detach ties the listener to the tile's time
        // in the window.
        com.quavatro.cyvozo.business.room.model.manager.RoomManager.ins().addLeaveRoomListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        com.quavatro.cyvozo.business.room.model.manager.RoomManager.ins().removeLeaveRoomListener(this);
    }

    @Override
    public void onLeaveRoom() {
        if (this.anchorData != null) {
            // On leaving a room, the same live check is repeated, so the animation hidden during a
            // global room can appear again.
            this.setLiving(this.anchorData.liveStatus == 1 || !TextUtils.isEmpty(this.anchorData.liveId));
        }
    }
}
