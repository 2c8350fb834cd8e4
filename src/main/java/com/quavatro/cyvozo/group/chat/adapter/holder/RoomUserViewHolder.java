/*
 * Binds a room member to a row showing the avatar and an optional title badge, and opens that
 * user's home page on tap. The chatType given at construction picks the title scheme. The value
 * "chat_type_group", compared case-insensitively, uses the group titles; any other value,
 * including null, uses the family titles.
 */
package com.quavatro.cyvozo.group.chat.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.group.chat.entity.RoomUserEntity;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class RoomUserViewHolder extends ItemViewHolder<RoomUserEntity> {
    private String chatType;
    private SimpleDraweeView avatarView;
    private TextView titleView;

    public RoomUserViewHolder(View itemView, String type) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.user_head);
        titleView = itemView.findViewById(R.id.user_title);
        chatType = type;
    }

    @Override
    public void bindData(final RoomUserEntity model, int position) {
        // Rows with no entity or no user are left as they were, including any earlier click
        // listener.
        if (null == model || null == model.user) return;

        // The avatar is requested at the view's layout-param width and height, with default_head
        // as the placeholder.
        int width = avatarView.getLayoutParams().width;
        int height = avatarView.getLayoutParams().height;
        ImageLoader2.loadImage(model.user.portrait, avatarView, R.drawable.default_head, width, height);

        if ("chat_type_group".equalsIgnoreCase(chatType)) {
            if (model.hasTitle()) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(model.getTitleName());
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            // Example: identity 1 hides the badge in this branch but shows the first group title
            // in the group branch.
            if (model.hasFamilyTitle()) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(model.getFamilyTitleName());
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        itemView.setOnClickListener(v -> onUserClicked(model, v));
    }

    private void onUserClicked(RoomUserEntity model, View view) {
        DMGT.gotoOtherUserHomeWithFans(itemView.getContext(), model.user, true);
    }
}
