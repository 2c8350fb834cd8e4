/*
 * Feeds a RecyclerView of room members in data order, each row offering an invite action, with an
 * extra bottom row after the last member. setData appends a null entry to the incoming list and
 * getItemViewType gives the last index type 1. onCreateBaseViewHolder turns type 1 into an empty
 * BottomHolder, while every other type gets a MemberHolder. MemberHolder shows the avatar,
 * nickname, gender and level badge, hides invite on the logged-in user's own row and enables it
 * according to the listener's isFull(). Invite clicks call invite, then onActionDone, on the
 * listener, which must be set before binding.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.manage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.social.createroom.link.host.manage.contract.LinkManageListener;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.List;

/**
 * 房间成员
 */
public class SocialLinkManageMemberAdapter extends BaseRecyclerAdapter {
    /**
     * Answers isFull() on every member bind and receives invite actions.
     */
    private LinkManageListener listener;

    public SocialLinkManageMemberAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    /**
     * When the entry is null, as the appended bottom marker is, or reading it throws, bindData is
     * skipped and the row's views stay as they were.
     */
    public void bindHolder(ItemViewHolder holder, int position) {
        UserModel model = null;
        try {
            model = (UserModel) getData().get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (model != null) {
            holder.bindData(model, position);
        }
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for the last index; the bottom layout carries no user
        // data.
        if (viewType == 1) {
            return new BottomHolder(mInflater.inflate(R.layout.item_bottom, parent, false));
        }
        return new MemberHolder(mInflater.inflate(R.layout.item_member, parent, false));
    }

    @Override
    public void setData(List data) {
        // The null is appended to the caller's list after it has been handed to super. With three
        // users the list grows to four, and index 3 is meant to become the bottom row. An empty or
        // null list gets no bottom entry.
        super.setData(data);
        // a trailing null entry is shown as the bottom item
        if (data != null && data.size() > 0) {
            data.add(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With four entries only position 3 returns 1; every other position keeps the base
        // adapter's type.
        if (position == getData().size() - 1) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    /**
     * Finds the member row's views once and is rebound for different users as the list scrolls.
     */
    private class MemberHolder extends ItemViewHolder<UserModel> {
        private TextView numberView;
        private SimpleDraweeView headView;
        private TextView nameView;
        private SimpleDraweeView sexView;
        private SimpleDraweeView levelView;
        private TextView inviteButton;
        private UserModel user;

        @SuppressLint("WrongViewCast")
        MemberHolder(View itemView) {
            super(itemView);

            numberView = (TextView) findView(R.id.tv_num);
            headView = (SimpleDraweeView) findView(R.id.iv_head);
            nameView = (TextView) findView(R.id.tv_name);
            sexView = (SimpleDraweeView) findView(R.id.iv_sex);
            levelView = (SimpleDraweeView) findView(R.id.iv_level);
            inviteButton = (TextView) findView(R.id.btn_invite);

            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the user at the holder's adapter position at click time. Indexes match
                    // data order directly, because this list is not reversed.
                    UserModel entity = (UserModel) getData().get(getAdapterPosition());
                    SocialLinkManageMemberAdapter.this.listener.invite(entity.id);
                    SocialLinkManageMemberAdapter.this.listener.onActionDone();
                }
            });
        }

        @Override
        public void bindData(UserModel model, int position) {
            numberView.setText(String.valueOf(position + 1));

            // The portrait value is passed through HostResolver before ImageLoader2 loads it, with
            // default_head as the placeholder at 40 by 40.
            String head = ServiceLocator.getInstance().getService(HostResolver.class).resolve(model.portrait);
            ImageLoader2.loadImage(head,
                    headView, R.drawable.default_head, 40, 40);

            nameView.setText(model.nick);

            UserListUtils.setGenderIcon(sexView, model.gender);

            ResourceManagerService resourceManagerService = ServiceLocator.getInstance()
                    .getService(ResourceManagerService.class);
            // The level badge is looked up by the level plus a fixed offset, with this.user as the
            // tag. The callback applies it only when the returned tag is the same object as the
            // user field at completion and BitmapUtils reports the bitmap valid.
            resourceManagerService.getBitmapWithResId(model.level
                    + 400000,
                    new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int resourceId, Bitmap bitmap, Object data) {
                            if (data != MemberHolder.this.user) {
                                return;
                            }
                            if (BitmapUtils.isBitmapValid(bitmap)) {
                                levelView.setImageBitmap(bitmap);
                            }
                        }
                    }, this.user
            );

            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            int uid = loginService.getUid();

            // The logged-in user's own row never shows invite, so a member cannot invite
            // themselves.
            if (model.id == uid) {
                inviteButton.setVisibility(View.GONE);
            } else {
                inviteButton.setVisibility(View.VISIBLE);
            }

            // A full state disables the button and switches it to the accept background. Otherwise
            // it is enabled with the apply background and white text.
            boolean isFull = SocialLinkManageMemberAdapter.this.listener.isFull();
            inviteButton.setEnabled(!isFull);

            if (isFull) {
                inviteButton.setBackgroundResource(com.quavatro.cyvozo.businessspecific.R.drawable.bg_shape_accept);
            } else {
                inviteButton.setBackgroundResource(com.quavatro.cyvozo.businessspecific.R.drawable.bg_shape_apply);
                inviteButton.setTextColor(0xFFFFFFFF);
            }
        }
    }

    /**
     * Fills the trailing type-1 slot. Its bindData does nothing, and bindHolder skips binding
     * whenever the entry is null, as the appended bottom marker is.
     */
    private static class BottomHolder extends ItemViewHolder {
        BottomHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object model, int position) {

        }
    }

    public void setListener(LinkManageListener listener) {
        this.listener = listener;
    }

}
