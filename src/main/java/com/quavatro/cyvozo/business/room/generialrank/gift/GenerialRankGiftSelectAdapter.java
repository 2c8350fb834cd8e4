/*
 * Shows gift-wall receivers as a row of avatars, labelled with their position or as the owner, and
 * lets the user toggle each one. Each item's isSelect flag and the SelectedReceiverManager
 * singleton are kept in step. setData first copies the singleton into the new items' flags and
 * then rebuilds the singleton from those flags. Because of this, a refresh keeps selections for
 * receivers still present and drops the rest. The logged-in user is removed from the list shown.
 */
package com.quavatro.cyvozo.business.room.generialrank.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.generialrank.bean.GiftWallReceiverInfo;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;

/**
 * One click listener serves every item view; the clicked index is worked out through the
 * RecyclerView this adapter is attached to.
 */
public class GenerialRankGiftSelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * The adapter's own list, but it holds the caller's objects, so isSelect and isOwner are
     * written onto the caller's receiver instances.
     */
    private ArrayList<GiftWallReceiverInfo> receivers = new ArrayList<>();
    private RecyclerView recyclerView;

    public GenerialRankGiftSelectAdapter(Context context) {
        this.context = context;
        receivers.clear();
        GenerialRankLogger.logGift("mSelReceivers clear");
    }

    /**
     * The order matters: preprocessData reads the old selection before syncSelectedState
     * overwrites it, and swapping the two calls would wipe the selection.
     */
    public void setData(ArrayList<GiftWallReceiverInfo> data) {
        GenerialRankLogger.logGift("setData");
        receivers.clear();
        if (data != null) {
            receivers.addAll(data);
        }

        preprocessData(receivers);
        syncSelectedState();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the shared selection from scratch; passing false leaves it empty and clears every
     * flag.
     */
    public void selectAll(boolean isSelectAll) {
        if (CollectionUtils.isEmpty(this.receivers)) {
            return;
        }
        int count = this.receivers.size();
        SelectedReceiverManager.getInstance().reset();
        for (int i = 0; i < count; i++) {
            GiftWallReceiverInfo receiver = this.receivers.get(i);
            receiver.isSelect = isSelectAll;
            if (isSelectAll) {
                SelectedReceiverManager.getInstance().append(receiver);
            }
        }
        notifyDataSetChanged();

    }


    /**
     * Membership in the singleton, checked by uid, decides the toggle rather than the item's own
     * flag.
     */
    private void toggleSelect(int position) {
        if (this.receivers == null) {
            return;
        }
        if (position >= 0 && position < this.receivers.size()) {
            GiftWallReceiverInfo receiver = this.receivers.get(position);
            if (SelectedReceiverManager.getInstance().isSelected(receiver.uid)) {
                receiver.isSelect = false;
                SelectedReceiverManager.getInstance().remove(receiver);
            } else {
                receiver.isSelect = true;
                SelectedReceiverManager.getInstance().append(receiver);
            }
            notifyItemChanged(position);
        }
    }

    /**
     * Entries with uid 0 are skipped entirely, so their flags stay as they came. The owner flag is
     * only ever set to true here, never cleared.
     */
    private void preprocessData(ArrayList<GiftWallReceiverInfo> data) {
        GenerialRankLogger.logGift("predealData");
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            GiftWallReceiverInfo info = data.get(i);
            if (info.uid == 0) {
                continue;
            }
            // Records the logged-in user's index but still processes that entry. It is removed
            // only after the loop so the indices stay valid, and if the user appears more than
            // once only the last one is removed.
            if (ServiceLocator.getInstance().getService(LoginService.class).getUid() == info.uid) {
                index = i;
            }

            boolean seleced = SelectedReceiverManager.getInstance().isSelected(info.uid);
            GenerialRankLogger.logGift("have ? uid:" + info.uid + ":" + seleced);
            info.isSelect = seleced;
            if (RoomManager.ins().creator != null && RoomManager.ins().creator.id == info.uid) {
                info.isOwner = true;
            }
        }

        if (index > -1) {
            data.remove(index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.club_gift_select_item, parent, false);
        view.setOnClickListener(this);
        ItemHolder holder = new ItemHolder(view);
        holder.circle = view.findViewById(R.id.circle);
        holder.avatar = (SimpleDraweeView) view.findViewById(R.id.img_avatar);
        holder.position = (TextView) view.findViewById(R.id.tv_position);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        GiftWallReceiverInfo userInfo = receivers.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) itemHolder.position.getLayoutParams();
        if (userInfo.isOwner) {
            itemHolder.position.setText("房主");
            param.width = DensityUtils.dpToPx(AppContext.getContext(), 24);
        } else {
            itemHolder.position.setText(position + "");
            param.width = DensityUtils.dpToPx(AppContext.getContext(), 12);
        }
        itemHolder.position.setLayoutParams(param);
        if (userInfo.isSelect) {
            itemHolder.circle.setVisibility(View.VISIBLE);
        } else {
            itemHolder.circle.setVisibility(View.GONE);
            itemHolder.position.setBackgroundResource(R.drawable.club_gift_select_item_unpressed);
        }
        // The size is passed to ImageLoader2 as 30 and 30 without dp conversion.
        ImageLoader2.loadImage(userInfo.portrait, itemHolder.avatar, R.drawable.default_head, 30, 30);
    }

    @Override
    public int getItemCount() {
        return this.receivers != null ? receivers.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (this.recyclerView == null) {
            return;
        }
        int index = this.recyclerView.getChildAdapterPosition(v);
        if (this.receivers == null) {
            return;
        }
        if (index >= 0 && index < this.receivers.size()) {
            GenerialRankLogger.logGift("click pos:" + index);
            toggleSelect(index);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept only while attached, and cleared on detach below.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    /**
     * Replaces the shared selection with exactly the items whose flag is set.
     */
    private void syncSelectedState() {
        SelectedReceiverManager.getInstance().reset();
        for (int i = 0; i < receivers.size(); i++) {
            GiftWallReceiverInfo receiverInfo = receivers.get(i);
            if (receiverInfo.isSelect) {
                SelectedReceiverManager.getInstance().append(receiverInfo);
            }
        }
    }

    /**
     * Its fields are filled by onCreateViewHolder, not by the constructor.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        View circle;
        TextView position;
        SimpleDraweeView avatar;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
