package com.quavatro.cyvozo.group.chat.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.group.chat.adapter.holder.MoreKeyboardViewHolder;
import com.quavatro.cyvozo.group.chat.entity.GroupKeyBoardMoreModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The group chat's extra panel: a grid of the entries the server sends (icon and name); each
 * entry opens its page through {@link MoreKeyboardViewHolder}.
 */
public class ImMoreKeyboardView extends RecyclerView {

    private static final int COLUMNS = 4;

    private final List<GroupKeyBoardMoreModel> entries = new ArrayList<>();

    public ImMoreKeyboardView(Context context) {
        this(context, null);
    }

    public ImMoreKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setAdapter(new Adapter<MoreKeyboardViewHolder>() {
            @NonNull
            @Override
            public MoreKeyboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new MoreKeyboardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat5_group_more_keyboard_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull MoreKeyboardViewHolder holder, int position) {
                holder.bindData(entries.get(position), position);
            }

            @Override
            public int getItemCount() {
                return entries.size();
            }
        });
    }

    public void setData(GroupKeyBoardMoreModel model) {
        entries.clear();
        if (model != null && model.data != null) {
            entries.addAll(model.data);
        }
        getAdapter().notifyDataSetChanged();
    }
}
