/*
 * Binds one chat room member into a grid cell. The adapter gets the layout and a holder creator
 * from this item, then bindData fills the holder's avatar, name, role label and offline marker
 * from the stored entry. The holder makes each cell a square a fifth of the screen wide, so five
 * fit across a row.
 */
package com.quavatro.cyvozo.group.chat.model;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.adapter.AdapterItem;
import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.common.util.adapter.EmptyViewHolder;
import com.quavatro.cyvozo.group.chat.bean.ChatRoomUserListBean;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class ChatRoomUserManageItem extends AdapterItem {

    /**
     * Member entry shown by this item; its user field must be non-null, because binding and
     * getUserId read it without a check.
     */
    private ChatRoomUserListBean.UserBean userBean;

    public ChatRoomUserManageItem(ChatRoomUserListBean.UserBean userBean) {
        this.userBean = userBean;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_chat_room_manage_user;
    }

    @Override
    public CementAdapter.ViewHolderCreator<ChatRoomUserManageViewHolder> getViewHolderCreator() {

        // The adapter passes the inflated layout view to create, which only forwards to
        // createHolder.
        return new CementAdapter.ViewHolderCreator<ChatRoomUserManageViewHolder>() {
            @Override
            public ChatRoomUserManageViewHolder create(View view) {
                return createHolder(view);
            }

            public ChatRoomUserManageViewHolder createHolder(View view) {
                return new ChatRoomUserManageViewHolder(view);
            }
        };

    }

    @Override
    public void bindData(EmptyViewHolder holder) {
        // The cast assumes the holder came from this item's own creator; a holder of any other
        // type throws ClassCastException.
        bindView((ChatRoomUserManageViewHolder) holder);
    }

    public void bindView(ChatRoomUserManageViewHolder holder){
        super.bindData(holder);
        final UserModel user = userBean.user;
        // The avatar is reset to the default head and its tag cleared before any load, so a
        // recycled cell never keeps the previous member's picture; with an empty portrait the
        // default stays.
        holder.avatarView.setImageResource(R.drawable.default_head);
        holder.avatarView.setTag("");
        if (!TextUtils.isEmpty(user.portrait)) {
            // The picture is requested at the width and height taken from the avatar's layout
            // params.
            final ViewGroup.LayoutParams avatarViewLayoutParams = holder.avatarView.getLayoutParams();
            int width = avatarViewLayoutParams.width;
            int height = avatarViewLayoutParams.height;
            ImageLoader2.loadImage(user.portrait, holder.avatarView, R.drawable.default_head, width, height);
        }

        holder.nameView.setText(user.nick);

        // Identity 1, 2 and 3 each show their own fixed role label; any other value, such as 0,
        // hides the label so no text from a recycled cell remains visible.
        holder.stateView.setVisibility(View.VISIBLE);
        if (userBean.identity == 1) {
            holder.stateView.setText("主播");
        } else if (userBean.identity == 2) {
            holder.stateView.setText("团长");
        } else if (userBean.identity == 3) {
            holder.stateView.setText("副团长");
        } else {
            holder.stateView.setVisibility(View.GONE);
        }
        holder.offLineView.setVisibility(userBean.isOffline() ? View.VISIBLE : View.GONE);

    }


    public int getUserId(){
        return userBean.user.id;
    }

    static class ChatRoomUserManageViewHolder extends EmptyViewHolder {

        public ChatRoomUserManageViewHolder(View itemView) {
            super(itemView);

            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.user_avatar);
            offLineView = itemView.findViewById(R.id.off_line_view);
            stateView = (TextView) itemView.findViewById(R.id.user_stast);
            nameView = (TextView) itemView.findViewById(R.id.user_name);

            // five items per row
            int itemWidth = DensityUtils.getScreenWidth(itemView.getContext()) / 5;

            // Width and height get the same fifth, e.g. a 1080-pixel-wide screen gives 216 by 216
            // pixels; integer division drops any remainder.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            itemView.setLayoutParams(layoutParams);
        }

        private SimpleDraweeView avatarView;
        private View offLineView;
        private TextView stateView;
        private TextView nameView;
   }
}
