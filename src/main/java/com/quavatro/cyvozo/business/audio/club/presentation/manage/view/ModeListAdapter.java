package com.quavatro.cyvozo.business.audio.club.presentation.manage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.audio.club.domain.entity.ModeListModel;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The club manage menu's grid: section titles (type 1) across the row, and the modes and functions
 * (type 2) as icon cells; a tap on a cell reports its position.
 */
public class ModeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private List<ModeListModel.ModeModel> data = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ModeListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<ModeListModel.ModeModel> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<ModeListModel.ModeModel> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        ModeListModel.ModeModel item = data.get(position);
        return item != null && item.type == 1 ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.audio_club_mode_title : R.layout.audio_club_mode_item;
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ModeListModel.ModeModel item = data.get(position);
        if (item == null) {
            return;
        }
        View view = holder.itemView;
        TextView nameText = (TextView) view.findViewById(R.id.mode_item_name);
        nameText.setText(item.name);
        if (getItemViewType(position) == 1) {
            return;
        }
        nameText.setSelected(item.isSelected);
        AudioClubDialogItemIconView iconView = (AudioClubDialogItemIconView) view.findViewById(R.id.mode_item_icon);
        iconView.setDvIcon(item);
        iconView.setModel(item);
        view.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos);
            }
        });
    }
}
