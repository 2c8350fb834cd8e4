/*
 * Adapter item for one row of the chat room user list, holding a user bean and whether the viewer
 * may manage users. Its view holder creates an identity label and an offline overlay in code, adds
 * them to the row's user view, and reuses the operate view's follow button as a mute toggle.
 * bindUser fills these views from the bean. It sets the identity label by code, shows the mute
 * button only for a manager viewing an unprotected user, and shows the overlay when the user is
 * offline.
 */
package com.quavatro.cyvozo.group.chat.model;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;
import com.quavatro.cyvozo.group.chat.bean.ChatRoomUserListBean;
import com.quavatro.cyvozo.group.chat.presenter.impl.ChatRoomUserPresenter;
import com.quavatro.cyvozo.view.OperateBaseItemView;
import com.quavatro.cyvozo.view.UserListItemView;

public class ChatRoomUserItem extends AdapterItem {

    /**
     * Whether the viewer may mute others, set once in the constructor.
     */
    private boolean canManage;
    private final ChatRoomUserListBean.UserBean userBean;

    /**
     * The cast relies on getViewHolderCreator producing a ChatRoomUserViewHolder for this item.
     */
    @Override
    public void bindData(EmptyViewHolder holder) {
        bindUser((ChatRoomUserViewHolder) holder);
    }

    public ChatRoomUserItem(ChatRoomUserListBean.UserBean userBean, boolean canManage) {
        this.userBean = userBean;
        this.canManage = canManage;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_chat_room_all_user_item;
    }

    @Override
    public CementAdapter.ViewHolderCreator<ChatRoomUserViewHolder> getViewHolderCreator() {
        return new CementAdapter.ViewHolderCreator() {
            @Override
            public EmptyViewHolder create(View view) {
                return createViewHolder(view);
            }

            public ChatRoomUserViewHolder createViewHolder(View view) {
                return new ChatRoomUserViewHolder(view);
            }
        };
    }

    public void bindUser(ChatRoomUserViewHolder holder) {
        super.bindData(holder);
        // With no bean or no user, nothing beyond the base binding is updated.
        if (userBean == null || userBean.user == null) {
            return;
        }
        UserModel userModel = userBean.user;
        holder.userItemView.setUser(userModel);

        // The label is shown first and hidden only in the last branch, so each bind sets its
        // visibility afresh. Example: identity 2 shows "团长", while identity 0 or 4 hides the
        // label.
        holder.identityText.setVisibility(View.VISIBLE);
        if (userBean.identity == 1) {
            holder.identityText.setText("主播");
        } else if (userBean.identity == 2) {
            holder.identityText.setText("团长");
        } else if (userBean.identity == 3) {
            holder.identityText.setText("副团长");
        } else {
            holder.identityText.setVisibility(View.GONE);
        }


        // The mute button appears only when canManage is true and
        // ChatRoomUserPresenter.isManager(userBean) is false. The other three combinations hide
        // it.
        if (isManager()) {
            if (!isPresenterProtected()) {
                holder.followButton.setVisibility(View.VISIBLE);
                updateForbidButton(holder.followButton);
            } else {
                holder.followButton.setVisibility(View.GONE);
            }
        } else {
            holder.followButton.setVisibility(View.GONE);
        }
        if (userBean.isOffline()) {
            holder.offlineText.setVisibility(View.VISIBLE);
        } else {
            holder.offlineText.setVisibility(View.GONE);
        }
    }

    private boolean isManager() {
        return canManage;
    }


    /**
     * A true result from ChatRoomUserPresenter.isManager keeps the mute button hidden for this
     * user.
     */
    private boolean isPresenterProtected() {
        return ChatRoomUserPresenter.isManager(userBean);
    }

    /**
     * Each branch sets text, color and background, so no style from an earlier bind survives. The
     * early return stops the muted style from being overwritten by the default style below.
     */
    private void updateForbidButton(Button button) {
        if (userBean.isForbidden()) {
            button.setText("解禁");
            button.setTextColor(Color.parseColor("#04C7B7"));
            button.setBackgroundResource(R.drawable.bg_forbidden_button);
            return;
        }
        button.setBackgroundResource(R.drawable.user_friend_label_follow_bg);
        button.setText("禁言");
        button.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Requires a non-null bean and user.
     */
    public int getUserId() {
        return userBean.user.id;
    }

    public ChatRoomUserListBean.UserBean getUserBean() {
        return userBean;
    }

    public static class ChatRoomUserViewHolder extends EmptyViewHolder {
        public Button followButton;
        private UserListItemView userItemView;
        private OperateBaseItemView operateView;
        private TextView identityText;
        private TextView offlineText;

        /**
         * The identity label joins the user view's basic info and the offline label goes into the
         * avatar container. The follow button of the new operate view becomes followButton.
         */
        public ChatRoomUserViewHolder(View view) {
            super(view);
            userItemView = (UserListItemView) view.findViewById(R.id.user_item_view);

            identityText = createHostLabel(view.getContext());
            offlineText = createOfflineLabel(view.getContext());
            userItemView.addBasicsView(identityText);
            operateView = new OperateBaseItemView(view.getContext());
            userItemView.getAvatar().getContainer().addView(offlineText);
            userItemView.setOperateView(operateView);
            followButton = operateView.getBtnFollow();
        }

    }

    /**
     * A 30 by 15 dp label with 10 sp text. Its default "主播" text is replaced or hidden on each
     * bind that has a user.
     */
    private static TextView createHostLabel(Context context) {
        TextView hostLabel = new TextView(context);
        hostLabel.setText("主播");
        hostLabel.setTextColor(Color.parseColor("#ffffff"));
        hostLabel.setBackgroundResource(R.drawable.bg_user_rank);
        hostLabel.setLayoutParams(new ViewGroup.MarginLayoutParams(DensityUtils.dpToPx(context, 30), DensityUtils.dpToPx(context, 15)));
        hostLabel.setGravity(Gravity.CENTER);
        hostLabel.setTextSize(10);
        return hostLabel;
    }

    /**
     * A 60 by 60 dp overlay with FrameLayout parameters, placed in the avatar container. bindUser
     * shows it only when the user is offline.
     */
    private static TextView createOfflineLabel(Context context) {
        TextView offlineText = new TextView(context);
        offlineText.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 60), DensityUtils.dpToPx(context, 60)));
        offlineText.setBackgroundResource(R.drawable.bg_chat_room_user_off_line);
        offlineText.setText("离线");
        offlineText.setGravity(Gravity.CENTER);
        offlineText.setTextSize(12);
        offlineText.setTextColor(Color.parseColor("#CDCDCD"));

        return offlineText;
    }
}
