/*
 * Builds a user row from UserListItemView plus an extra description TextView attached as its
 * extend view, and fills it from a UserFollowingOrFanModel. The description view is created once
 * per holder and shown or hidden on every bind. This way a recycled row does not keep the last
 * user's description when the new user has none.
 */
package com.quavatro.cyvozo.family.share;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserFollowingOrFanModel;
import com.quavatro.cyvozo.view.UserListItemView;

/**
 * ViewHolder for {@code UserFollowingOrFanModel}
 */
public class FriendViewHolder extends ItemViewHolder<UserFollowingOrFanModel> {

    private TextView descriptionView;

    public static FriendViewHolder create(ViewGroup viewGroup) {
        UserListItemView itemView = new UserListItemView(viewGroup.getContext());
        return new FriendViewHolder(itemView);
    }

    public FriendViewHolder(UserListItemView view) {
        super(view);

        descriptionView = new TextView(view.getContext());
        descriptionView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        descriptionView.setTextColor(Color.parseColor(""));
        descriptionView.setTextSize(14);
        descriptionView.setSingleLine(true);
        // A long description is cut to one line ending in an ellipsis instead of wrapping.
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);

        view.setExtendView(descriptionView);

    }

    @Override
    public void bindData(UserFollowingOrFanModel model, int pos) {
        // A model without a user returns early, leaving the row's views unchanged.
        if (model == null || model.user == null) {
            return;
        }
        ((UserListItemView) itemView).setUser(model.user);
        if (TextUtils.isEmpty(model.user.description)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(model.user.description);
        }
    }
}
