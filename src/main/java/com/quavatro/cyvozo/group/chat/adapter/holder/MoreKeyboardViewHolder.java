/*
 * Binds one entry of the chat keyboard's "more" list to a row showing its icon and name, and on
 * tap opens the entry's url in the in-app web view. The url gets room and club parameters from the
 * RoomEventSender and RoomManager singletons. They are read at click time, not bind time, so they
 * reflect whichever room is current when the row is tapped.
 */
package com.quavatro.cyvozo.group.chat.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.room.events.RoomEventSender;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.group.chat.entity.GroupKeyBoardMoreModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

public class MoreKeyboardViewHolder extends ItemViewHolder<GroupKeyBoardMoreModel> {
    private TextView nameView;
    private SimpleDraweeView iconView;

    public MoreKeyboardViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.name);
        iconView = itemView.findViewById(R.id.title_img);
    }

    @Override
    public void bindData(final GroupKeyBoardMoreModel model, int position) {
        // A null model returns before any view or listener is set, so a recycled row keeps what it
        // showed and did before.
        if (model == null) {
            return;
        }
        ImageLoader2.loadImage(model.icon, iconView, 0);
        nameView.setText(model.name);
        itemView.setOnClickListener(v -> onItemClicked(model, v));
    }

    private void onItemClicked(GroupKeyBoardMoreModel model, View view) {
        RequestParams params = new RequestParams(model.url);
        // room_id and club_uid are both filled with the same room id value.
        params.addParam("room_id", RoomEventSender.getInstance().roomId);
        params.addParam("club_uid", RoomEventSender.getInstance().roomId);
        params.addParam("club_name", RoomManager.ins().groupChatRoomName);
        WebKitParam param = new WebKitParam(RoomManager.ins().groupChatRoomName, params);
        IKLog.info("MoreKeyboardViewHolder", "room_id" + RoomEventSender.getInstance().roomId + "club_uid"
                + RoomEventSender.getInstance().roomId);
        DMGT.gotoWebKit(itemView.getContext(), param);
    }
}
