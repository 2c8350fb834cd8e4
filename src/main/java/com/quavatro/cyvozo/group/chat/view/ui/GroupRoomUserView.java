package com.quavatro.cyvozo.group.chat.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.group.chat.adapter.holder.RoomUserViewHolder;
import com.quavatro.cyvozo.group.chat.entity.RoomUserEntity;
import com.quavatro.cyvozo.group.chat.entity.RoomUserListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat room's member strip: the online count (its layout is the entry to the member list)
 * and a row of member avatars with their titles, which the chat type picks (see
 * {@link RoomUserViewHolder}).
 */
public class GroupRoomUserView extends LinearLayout {

    private final List<RoomUserEntity> users = new ArrayList<>();
    private final TextView onlineText;
    private String chatType;

    public GroupRoomUserView(Context context) {
        this(context, null);
    }

    public GroupRoomUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.chat5_group_room_user_view, this);
        onlineText = findViewById(R.id.online_num);
        RecyclerView userList = findViewById(R.id.user_list);
        userList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        userList.setAdapter(new RecyclerView.Adapter<RoomUserViewHolder>() {
            @NonNull
            @Override
            public RoomUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RoomUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat5_group_room_user_item, parent, false), chatType);
            }

            @Override
            public void onBindViewHolder(@NonNull RoomUserViewHolder holder, int position) {
                holder.bindData(users.get(position), position);
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        });
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    /** The members of the answer's data (the models hand on the answer's data, not the answer). */
    public void setUserData(RoomUserListEntity data) {
        users.clear();
        if (data != null && data.item_list != null) {
            users.addAll(data.item_list);
        }
        onlineText.setText(getResources().getString(R.string.chat5_room_online, data == null ? 0 : data.online_num));
        RecyclerView userList = findViewById(R.id.user_list);
        userList.getAdapter().notifyDataSetChanged();
    }
}
