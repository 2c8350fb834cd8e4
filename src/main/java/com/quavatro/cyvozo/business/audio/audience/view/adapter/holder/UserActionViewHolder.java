package com.quavatro.cyvozo.business.audio.audience.view.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.List;

/**
 * One user of the room's hosts or managers lists: portrait, nick and the button that hands the user
 * to the listener. On a candidates list, a chosen user's button shows selected.
 */
public abstract class UserActionViewHolder extends ItemViewHolder<UserModel> {
    private final SimpleDraweeView portraitView;
    private final TextView nickView;
    private final TextView actionView;

    /** The users already chosen, on a candidates list. */
    protected List<UserModel> selectedUsers;

    protected UserActionViewHolder(View itemView) {
        super(itemView);
        portraitView = (SimpleDraweeView) findView(R.id.user_portrait);
        nickView = (TextView) findView(R.id.user_nick);
        actionView = (TextView) findView(R.id.user_action);
    }

    @Override
    public void bindData(UserModel user, int position) {
        if (user == null) {
            nickView.setText("");
            actionView.setOnClickListener(null);
            return;
        }
        ImageLoader2.loadImage(user.portrait, portraitView, R.drawable.default_head);
        nickView.setText(user.nick);
        actionView.setSelected(selectedUsers != null && contains(selectedUsers, user));
        actionView.setOnClickListener(v -> onAction(user));
    }

    /** The user's button was tapped. */
    protected abstract void onAction(UserModel user);

    private static boolean contains(List<UserModel> users, UserModel user) {
        for (UserModel u : users) {
            if (u != null && u.id == user.id) {
                return true;
            }
        }
        return false;
    }
}
