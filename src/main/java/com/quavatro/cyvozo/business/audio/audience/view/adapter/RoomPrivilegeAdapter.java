/*
 * Shows a room's privilege holders as avatar cells with a role badge, and an adapter-wide mode
 * picks the badge. In mode 1 the owner (roleType 1) is labelled 房主 and everyone else 管理; in mode 2
 * every cell is labelled 主持. Each cell loads the portrait at 50 by 50 with a fallback drawable. A
 * tap opens the user's profile, tagged with the audio_social source, except for roleType 4
 * entries.
 */
package com.quavatro.cyvozo.business.audio.audience.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.audio.audience.entity.RoomOwnerModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class RoomPrivilegeAdapter extends BaseRecyclerAdapter {
    /**
     * Read by each PrivilegeViewHolder at bind time through the enclosing instance, since the
     * holder class is not static.
     */
    private int mode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public RoomPrivilegeAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.view_social_room_privilege_cell, parent, false);
        return new PrivilegeViewHolder(view);
    }

    /**
     * The item is cast to RoomOwnerModel, so the adapter's data must hold only that type. A null
     * item makes bindData return at once, so a recycled cell keeps what it showed before.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        RoomOwnerModel model = (RoomOwnerModel) getItem(position);
        holder.bindData(model, position);
    }

    class PrivilegeViewHolder extends ItemViewHolder<RoomOwnerModel> {
        SimpleDraweeView headView;
        TextView roleView;

        PrivilegeViewHolder(View itemView) {
            super(itemView);

            headView = (SimpleDraweeView) findView(R.id.head);
            roleView = (TextView) findView(R.id.tv_role);
        }

        @Override
        public void bindData(RoomOwnerModel item, int position) {
            if (item == null) {
                return;
            }
            // Passed as the loader's default image. Only roleType 4 replaces it, so every other
            // role uses the default head.
            int portraitId = R.drawable.default_head;
            // role type 4 shows a waiting placeholder and opens no profile
            switch (item.roleType) {
                case 4:
                    portraitId = R.drawable.fans_direct_wait;
                    break;
            }
            ImageLoader2.loadImage(item.portrait, headView, portraitId, 50, 50);

            // Re-set on every bind so that a recycled cell acts on the item it now shows, not on
            // the one it held earlier.
            itemView.setOnClickListener(view -> onCellClick(item, view));

            // A mode other than 1 or 2 sets neither text nor background, so the badge keeps the
            // layout's or a previous bind's values.
            switch (mode) {
                case 1:
                    if (item.roleType == 1) {
                        roleView.setText("房主");
                        roleView.setBackgroundResource(R.drawable.ktv_room_role_owner_bg);
                    } else {
                        roleView.setText("管理");
                        roleView.setBackgroundResource(R.drawable.ktv_room_role_manager_bg);
                    }
                    break;
                case 2:
                    roleView.setText("主持");
                    roleView.setBackgroundResource(R.drawable.ktv_room_role_presenter_bg);
                    break;
            }
        }

        private void onCellClick(RoomOwnerModel item, View view) {
            if (item.roleType == 4) return;
            DMGT.gotoOtherUserHomeByClick(getContext(), item.id, "audio_social");
        }
    }
}
