/*
 * Lists records that each show a target user's portrait, nick, title, creation time and response
 * count, with the load-more footer from the base class. A small playing animation appears on rows
 * that have a liveId, as long as the user is not in the global room. Row holders are registered as
 * RoomManager leave-room listeners while they are attached to the window and removed when they are
 * detached, so leaving a room re-checks the animation. Clicks open the target user's home page and
 * send a tracking event carrying familyId.
 */
package com.quavatro.cyvozo.family.homepage.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.family.homepage.entity.FamilyActivationRecordEntity;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFamilyActivityConvene;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FamilyActivationRecordAdpater extends BaseAutoLoadMoreAdapter {

    /**
     * Set by the owner of the adapter and sent as family_id in every tracking event; it stays null
     * if never assigned.
     */
    public String familyId;

    /**
     * Shared by all holders to format each record's creation time.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.CHINESE);

    public FamilyActivationRecordAdpater(Context context) {
        super(context);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Goes through registerRoomListener, which also calls the base attach handling before
        // adding the listener.
        registerRoomListener((com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        unregisterRoomListener((com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder) holder);
    }

    /**
     * Removes the holder from RoomManager's listeners, so detached rows no longer react to leaving
     * a room.
     */
    public void unregisterRoomListener(com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof RoomManager.LeaveRoomListener) {
            RoomManager.ins().removeLeaveRoomListener((RoomManager.LeaveRoomListener) holder);
        }
    }

    public void registerRoomListener(com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof RoomManager.LeaveRoomListener) {
            RoomManager.ins().addLeaveRoomListener((RoomManager.LeaveRoomListener) holder);
        }
    }

    @Override
    public void bindData(com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder holder, int position) {
        // The footer position never gets here, because dispatchBind handles it first.
        holder.bindData(data.get(position), position);
    }

    @Override
    public com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return new ActivationRecordViewHolder(mInflater
                .inflate(R.layout.family_record_item, parent, false));
    }

    class ActivationRecordViewHolder extends com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder<FamilyActivationRecordEntity.ActivationRecordData.ActivationRecord> implements RoomManager.LeaveRoomListener {

        FamilyActivationRecordEntity.ActivationRecordData.ActivationRecord record;

        SimpleDraweeView portraitView;
        TextView titleView;
        TextView nameView;
        TextView descView;
        SimpleDraweeView animView;

        public ActivationRecordViewHolder(View itemView) {
            super(itemView);
            animView = itemView.findViewById(R.id.family_record_anim_sdv);
            portraitView = itemView.findViewById(R.id.family_record_protrait_sdv);
            titleView = itemView.findViewById(R.id.family_record_title);
            nameView = itemView.findViewById(R.id.family_record_name);
            descView = itemView.findViewById(R.id.family_record_desc);
            portraitView.setOnClickListener(view -> onPortraitClick(view));
            itemView.setOnClickListener(view -> onItemClick(view));
        }

        /**
         * Opens the target user's home page and tracks the click; it does nothing until a record
         * has been bound.
         */
        private void onItemClick(View view) {
            if (record != null) {
                DMGT.gotoOtherUserHome(view.getContext(),
                        (int) record.targetUid);
                trackConvene();
            }
        }

        private void onPortraitClick(View view) {
            if (record != null) {
                // Inside the global room the plain home page is opened; otherwise the same page is
                // opened with the "family" tag.
                if (RoomManager.isEnterGlobalRoom()) {
                    DMGT.gotoOtherUserHome(this.getContext(), (int) record.targetUid);
                } else {
                    DMGT.gotoOtherUserHomeWithTag(this.getContext(), (int) record.targetUid, "family");
                }
                trackConvene();
            }
        }

        /**
         * Only called after a null check on record, so the record's conveneId is always available
         * here.
         */
        private void trackConvene() {
            TrackFamilyActivityConvene convene = new TrackFamilyActivityConvene();
            convene.convene_id = String.valueOf(record.conveneId);
            convene.family_id = familyId;
            RoomTracker.track(convene);
        }

        @Override
        public void bindData(FamilyActivationRecordEntity.ActivationRecordData.ActivationRecord record, int pos) {
            // A null record is ignored, so the holder keeps showing the previously bound row.
            if (record == null) return;
            this.record = record;

            ImageLoader2.loadImage(record.targetPortrait, portraitView, R.drawable.default_head_perfect);

            titleView.setText(record.targetNick);
            nameView.setText(record.title);
            descView.setText(this.formatDescription(record));

            this.setAnimVisible(!TextUtils.isEmpty(record.liveId));
        }

        private String formatDescription(FamilyActivationRecordEntity.ActivationRecordData.ActivationRecord entry) {
            // createTime holds seconds, so it is converted to milliseconds for Date. The result is
            // the formatted time, the initiated label, then activeNum and the response label; for
            // example, activeNum 3 shows as 3 followed by that label.
            return dateFormat.format(new Date(TimeUnit.SECONDS.toMillis(entry.createTime))) +
                    "发起 " + entry.activeNum + "人响应";
        }

        public void setAnimVisible(boolean visible) {
            // The animation needs both a live record and not being in the global room; otherwise
            // it is hidden.
            if (visible && !RoomManager.isEnterGlobalRoom()) {
                ImageLoader2.loadResource(animView, R.drawable.live_playing,
                        true);
                animView.setVisibility(View.VISIBLE);
            } else {
                animView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLeaveRoom() {
            if (record != null) {
                this.setAnimVisible(!TextUtils.isEmpty(record.liveId));
            }
        }
    }

}
