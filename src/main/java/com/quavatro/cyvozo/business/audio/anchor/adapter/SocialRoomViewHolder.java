/*
 * Holds one room row: bindData stores the FriendRoom and shows its name, and a click on the row
 * forwards that stored room to the room's own mCallBack listener.
 */
package com.quavatro.cyvozo.business.audio.anchor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.audio.anchor.model.FriendRoomModel;
import com.quavatro.cyvozo.businessspecific.R;

public class SocialRoomViewHolder extends ItemViewHolder<FriendRoomModel.FriendRoom> {

    private TextView nameView;

    /**
     * Last bound room; the click handler reads it, so a recycled view reports the room it
     * currently shows.
     */
    private FriendRoomModel.FriendRoom room;

    public SocialRoomViewHolder(Context context, View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.room_name);

        itemView.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
        if (room != null && room.mCallBack != null) {
            room.mCallBack.onRoomClick(room);
        }
    }

    @Override
    public void bindData(FriendRoomModel.FriendRoom room, int position) {
        this.room = room;
        if (this.room != null && nameView != null) {
            // An is_default of 1 marks the name selected, letting state-dependent styling
            // highlight the default room; any other value clears the selection.
            nameView.setSelected(this.room.is_default == 1);
            nameView.setText(this.room.name);
        }
    }

    public interface OnRoomClickListener {
        void onRoomClick(FriendRoomModel.FriendRoom room);
    }
}
