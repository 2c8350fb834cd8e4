package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the private chat's message list: binds one message, with the long-press listener of the
 * list and whether the row shows the message's time.
 */
public abstract class BaseViewHolder<MESSAGE> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(MESSAGE message, View.OnLongClickListener longClickListener, boolean showTime);
}
