package com.quavatro.cyvozo.business.audio.audience.view.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.audio.audience.view.adapter.ManagerManageAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;


/**
 * One user of the room's managers list: portrait, nick and the button that hands the user to the
 * listener.
 */
public class ManagerViewHolder extends ItemViewHolder<UserModel> {
    private final SimpleDraweeView portraitView;
    private final TextView nickView;
    private final TextView actionView;
    private final ManagerManageAdapter.ManagerCancelListener listener;

    public ManagerViewHolder(View itemView, ManagerManageAdapter.ManagerCancelListener listener) {
        super(itemView);
        this.listener = listener;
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

        actionView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelItemClick(user);
            }
        });
    }
}
