/*
 * Shows room members as rows in list order. Each row shows an avatar resolved through
 * HostResolver, a nickname, a gender icon and a level icon loaded asynchronously. The invite
 * button sends the member's id to the presenter's requestSeat and then calls getDialog, and it is
 * hidden on the logged-in user's own row. Each level icon request is tied to the bound UserModel,
 * so a late callback for a recycled row is ignored. As in the applicant list, setListener must be
 * called before binding.
 */
package com.quavatro.cyvozo.business.room.link.presentation.manage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.presentation.manage.LinkManageContract.LinkManagePresenter;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.wellara.core.framework.ServiceLocator;

import java.util.List;

public class LinkManageMemberAdapter extends BaseRecyclerAdapter  {
    /**
     * Presenter used for the link-state query and for seat requests. It is null until setListener
     * is called.
     */
    private LinkManagePresenter listener;

    public LinkManageMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Every row is inflated from item_member; viewType is ignored.
        return new MemberViewHolder(mInflater.inflate(R.layout.item_member, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder hood = (ItemViewHolder) holder;
        bindItem(hood, position);
    }

    /**
     * Position maps straight to the data index, unlike the reversed applicant list. A failed
     * lookup or cast is printed, and the row keeps its previous content.
     */
    public void bindItem(final ItemViewHolder viewHolder, final int position) {
        UserModel model = null;
        try {
            model = (UserModel) getData().get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (model != null) {
            viewHolder.bindData(model, position);
        }
    }


    private class MemberViewHolder extends ItemViewHolder<UserModel> {
        private TextView numView;
        private SimpleDraweeView headView;
        private TextView nameView;//昵称
        private SimpleDraweeView sexView;
        private SimpleDraweeView levelView;
        private TextView inviteButton;//邀请
        /**
         * User last bound to this holder, used as the identity key for the level icon callback.
         */
        private UserModel user;

        @SuppressLint("WrongViewCast")
        MemberViewHolder(View view) {
            super(view);
            numView = (TextView) findView(R.id.tv_num);
            headView = (SimpleDraweeView) findView(R.id.iv_head);
            nameView = (TextView) findView(R.id.tv_name);
            sexView = (SimpleDraweeView) findView(R.id.iv_sex);
            levelView = (SimpleDraweeView) findView(R.id.iv_level);
            inviteButton = (TextView) findView(R.id.btn_invite);

            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<UserModel> datas = LinkManageMemberAdapter.this.getData();
                    // The position is read at click time, so changes to the list after binding do
                    // not shift which member is invited.
                    UserModel entity = datas.get(getAdapterPosition());
                    // The seat request is sent before getDialog is called on the presenter.
                    listener.requestSeat(entity.id);
                    listener.getDialog();

                }
            });
        }

        @Override
        public void bindData(UserModel user, int position) {
            this.user = user;
            numView.setVisibility(View.GONE);
            // The portrait goes through HostResolver.resolve before loading; the other two
            // adapters pass it to ImageLoader2 as it is.
            ImageLoader2.loadImage(ServiceLocator.getInstance().getService(HostResolver.class).resolve(user.portrait), headView, R.drawable.default_head, 40, 40);
            nameView.setText(user.nick);
            UserListUtils.setGenderIcon(sexView, user.gender);

            BitmapListener iconListener = new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int requestCode, Bitmap bitmap, Object argument) {
                    // Ignores bitmaps requested for a user this holder no longer shows, because
                    // the row may have been rebound while the icon loaded.
                    if (argument != MemberViewHolder.this.user) {
                        return;
                    }
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        levelView.setImageBitmap(bitmap);
                    }
                }
            };
            // The user object itself is the request argument, so the callback can compare it with
            // the currently bound user.
            ResourceManagerService resourceManagerService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            // level icon resource ids are offset by 400000
            resourceManagerService.getBitmapWithResId(user.level + 400000, iconListener, user);

            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            int uid = loginService.getUid();
            // Compares the member with the logged-in uid. Both branches set visibility explicitly,
            // so a recycled row that hid the button for the current user shows it again for
            // others.
            if (user.id == uid) {
                inviteButton.setVisibility(View.GONE);
            } else {
                inviteButton.setVisibility(View.VISIBLE);
            }

            // The invite button is enabled only while isLinkEnabled returns false.
            boolean linkEnabled = listener.isLinkEnabled();
            inviteButton.setEnabled(!linkEnabled);
            if (linkEnabled) {//已经连线了
                inviteButton.setBackgroundResource(R.drawable.bg_shape_accept);
            } else {
                inviteButton.setBackgroundResource(R.drawable.bg_shape_apply);
                // White text (-1) is set only on the path where the link is not enabled.
                inviteButton.setTextColor(-1);
            }
        }
    }

    public void setListener(LinkManagePresenter listener) {
        this.listener = listener;
    }
}
