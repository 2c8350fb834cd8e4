package com.quavatro.cyvozo.business.game.live.channel;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.item.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of the game channel popup, one card each; a tap on a card is reported with its
 * position. The channel type is kept with the rooms it came with.
 */
public class GameChannelAdapter extends RecyclerView.Adapter<GameChannelItemViewHolder> {

    private final List<GameChannelLiveModel> data = new ArrayList<>();
    private String channelType;
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setData(List<GameChannelLiveModel> liveModels, String channelType) {
        data.clear();
        if (liveModels != null) {
            data.addAll(liveModels);
        }
        this.channelType = channelType;
        notifyDataSetChanged();
    }

    public String getChannelType() {
        return channelType;
    }

    @Override
    public GameChannelItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GameChannelItemViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(final GameChannelItemViewHolder holder, int position) {
        holder.bindData(data.get(position), position);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
