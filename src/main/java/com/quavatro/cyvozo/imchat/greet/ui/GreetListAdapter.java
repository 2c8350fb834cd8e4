package com.quavatro.cyvozo.imchat.greet.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.imchat.adapter.ChatContactViewHolder;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.LoactionEntity;
import com.quavatro.cyvozo.imchat.chatcontact.ui.IMChatListAdapter;
import com.quavatro.cyvozo.imchat.listener.ContactItemListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The greeting list's rows: the chat contact rows, each with the peer's distance once the
 * locations are known.
 */
public class GreetListAdapter extends IMChatListAdapter {

    private final Map<Integer, String> distances = new HashMap<>();

    public GreetListAdapter(Context context, ContactItemListener listener) {
        super(context, listener, false);
    }

    /** Takes the distance texts of the peers and redraws the rows. */
    public void refreshDistance(List<LoactionEntity.LocInfoBean> locations) {
        if (locations == null) {
            return;
        }
        for (LoactionEntity.LocInfoBean location : locations) {
            distances.put(location.uid, location.distanceStr);
        }
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        super.bindItem(holder, position);
        int index = position - headerCount();
        List data = getData();
        if (!(holder instanceof ChatContactViewHolder) || data == null || index < 0 || index >= data.size()) {
            return;
        }
        IMChatCommonEntity entity = (IMChatCommonEntity) data.get(index);
        String distance = entity == null ? null : distances.get(entity.getPeer_id());
        ChatContactViewHolder contactHolder = (ChatContactViewHolder) holder;
        if (contactHolder.locationTimeView != null && !TextUtils.isEmpty(distance)) {
            contactHolder.locationTimeView.setVisibility(View.VISIBLE);
            contactHolder.locationTimeView.setText(distance);
        }
    }
}
