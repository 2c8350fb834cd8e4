/*
 * RecyclerView adapter that shows one row per NotifyUserModel, with the user's portrait, name,
 * badges and a per-user notify switch. onCreateBaseViewHolder builds a TipsViewHolder for view
 * type 1 and a UserViewHolder otherwise, but getItemViewType returns 0 for every position, so each
 * row is a UserViewHolder. bindItem looks up the model by position and hands it to the holder's
 * bindData, which draws the user and sets the switch icon from stat. Tapping the switch sends a
 * block or unblock request and updates the icon and the model's stat at once, without waiting for
 * the reply. Tapping elsewhere on the row opens the user's home page.
 */
package com.quavatro.cyvozo.setting.live.notify.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.setting.live.notify.model.UserNotifyModelImpl;
import com.quavatro.cyvozo.setting.live.notify.model.entity.NotifyUserModel;

import java.util.List;

import rx.functions.Action1;

public class NotifyUserAdapter extends BaseRecyclerAdapter {
    private OnItemClickListener listener;

    /**
     * Every holder this adapter creates extends ItemViewHolder, so the cast holds for the rows
     * built here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    NotifyUserAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new TipsViewHolder(mInflater.inflate(R.layout.room_crowd_item_tips, parent, false));
            default:
                return new UserViewHolder(mInflater.inflate(R.layout.cell_notify_user_list, parent, false));
        }
    }

    /**
     * Skips binding when the list is null or empty, when position is past the last index, or when
     * the entry is null, and leaves the holder showing whatever it had before. For example, with
     * three items, position 3 fails the position > 2 test and returns.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        List<NotifyUserModel> list = getData();
        if (list == null || list.size() == 0 || position > list.size() - 1) {
            return;
        }
        NotifyUserModel notifyModel = list.get(position);
        if (notifyModel == null) return;
        holder.bindData(notifyModel, position);
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        listener = mListener;
    }

    /**
     * Type：0正常，1提示；目前总是返回0
     */
    @Override
    public int getItemViewType(int position) {
        return 0;

    }


    public interface OnItemClickListener {
    }

    /**
     * Created only for view type 1; bindData ignores the model and sets a fixed text.
     */
    static class TipsViewHolder extends ItemViewHolder<PKRankingListModel.PKModel> {
        TextView tipsText;

        TipsViewHolder(View itemView) {
            super(itemView);
            tipsText = (TextView) itemView.findViewById(R.id.tv_tips);
        }

        @Override
        public void bindData(PKRankingListModel.PKModel model, int position) {
            tipsText.setText("");
        }
    }

    /**
     * Inner rather than static so bindData can read the adapter's data field; it keeps the last
     * bound notifyModel and userModel so onClick acts on the row as shown.
     */
    class UserViewHolder extends ItemViewHolder<NotifyUserModel> implements View.OnClickListener {
        private NotifyUserModel notifyModel = null;
        private UserModel userModel = null;

        /**
         * Passed as the tag of the level-icon request and compared when the bitmap arrives.
         */
        protected UserModel currentUser;
        protected SimpleDraweeView portrait;
        protected TextView nameText;
        protected SimpleDraweeView typeIcon;
        private ImageView genderIcon;
        private ImageView levelIcon;
        protected TextView descText;
        private ImageView switchIcon;
        private RelativeLayout containRelativeLayout;
        /**
         * Both callbacks are created once per holder and reused for every request sent from this
         * row.
         */
        private Action1<HttpResponse2<BaseModel>> unblockCallback = r -> NotifyUserAdapter.UserViewHolder.onUnblockResult(r);
        private final Action1<HttpResponse2<BaseModel>> blockCallback = r -> NotifyUserAdapter.UserViewHolder.onBlockResult(r);

        /**
         * The switch icon and the row container share this holder as click listener, and onClick
         * tells them apart by view id.
         */
        UserViewHolder(View itemView) {
            super(itemView);
            portrait = (SimpleDraweeView) findView(R.id.user_portrait);

            nameText = (TextView) findView(R.id.tv_username);
            typeIcon = (SimpleDraweeView) findView(R.id.img_user_type);
            genderIcon = (ImageView) findView(R.id.img_gender);
            levelIcon = (ImageView) findView(R.id.img_level);
            descText = (TextView) findView(R.id.txt_tip);
            switchIcon = (ImageView) findView(R.id.img_msg);
            switchIcon.setOnClickListener(this);
            containRelativeLayout = (RelativeLayout) findView(R.id.contain);
            containRelativeLayout.setOnClickListener(this);
        }


        /**
         * Returns without binding while the adapter's data is null; otherwise it keeps the model
         * for onClick and draws the user before the switch.
         */
        @Override
        public void bindData(NotifyUserModel model, int index) {
            if (NotifyUserAdapter.this.data == null) {
                return;
            }
            notifyModel = model;
            userModel = model.user;
            bindUser(userModel);
            // 开关状态 0:关闭 1:开启
            switch (model.stat) {
                case 0:
                    switchIcon.setImageResource(R.drawable.push_list_switch_off);
                    break;
                case 1:
                    switchIcon.setImageResource(R.drawable.push_list_switch_on);
                    break;
                default:
                    switchIcon.setImageResource(R.drawable.push_list_switch_on);
                    break;
            }
        }

        /**
         * The portrait URL is resolved for a 100 by 100 size and loaded with the small image
         * cache. The name falls back through getNickOrDefault using the user id, and the
         * description line is hidden when empty.
         */
        private void bindUser(final UserModel user) {
            String portraitUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(user.portrait, 100, 100);
            ImageLoader2.loadImage(portrait, portraitUrl, ImageRequest.CacheChoice.SMALL);
            ServiceLocator.getInstance().getService(RankService.class).bindIcon(typeIcon, user.rank_veri);
            nameText.setText(UserListUtils.getNickOrDefault(user.nick, user.id));
            if (TextUtils.isEmpty(user.description)) {
                descText.setVisibility(View.GONE);
            } else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(user.description);
            }
            UserListUtils.setGenderIcon(genderIcon, user.gender);

            // The level icon resource id is the user level plus 400000, so level 12 asks for
            // 400012; the bitmap arrives later through the listener.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(user.level + 400000,
                    new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int level, Bitmap bitmap, Object tag) {
                            // Holders are reused as the list scrolls, so a bitmap whose tag no
                            // longer matches is dropped, and an invalid bitmap leaves the previous
                            // icon in place.
                            if (tag != currentUser) return;
                            if (BitmapUtils.isBitmapValid(bitmap)) {
                                levelIcon.setImageBitmap(bitmap);
                            }

                        }
                    }, currentUser);
        }

        /**
         * The new state is shown as soon as the request is subscribed, whatever the server
         * answers. The change is written to the model held in the adapter's list, so it survives
         * rebinding.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_msg) {
                switch (notifyModel.stat) {
                    case 0:// 开关关闭状态，点击变成开
                        // 执行解除屏蔽
                        UserNotifyModelImpl.unblockUser(String.valueOf(userModel.id)).subscribe(unblockCallback);
                        switchIcon.setImageResource(R.drawable.push_list_switch_on);// 开启开关
                        // Writing stat back means the next tap sends the opposite request and a
                        // rebind shows the same icon.
                        notifyModel.stat = 1;
                        ToastUtils.show("");
                        break;
                    case 1:// 打开开关状态，点击变成关
                        // 执行屏蔽
                        UserNotifyModelImpl.blockUser(String.valueOf(userModel.id)).subscribe(blockCallback);
                        switchIcon.setImageResource(R.drawable.push_list_switch_off);// 关闭开关
                        notifyModel.stat = 0;
                        ToastUtils.show("");
                        break;

                    default:
                        // 其他状态值按开启处理，执行屏蔽
                        UserNotifyModelImpl.blockUser(String.valueOf(userModel.id)).subscribe(blockCallback);
                        switchIcon.setImageResource(R.drawable.push_list_switch_off);// 关闭开关
                        notifyModel.stat = 0;
                        break;
                }
            } else {
                // Any other clicked view, here the row container, opens the home page for the
                // bound userModel's id.
                DMGT.gotoOtherUserHome(getContext(), userModel.id);
            }
        }

        /**
         * Static, so it has no access to this holder's views; the switch was already updated in
         * onClick before the response arrived.
         */
        private static void onUnblockResult(HttpResponse2<BaseModel> rst) {
            if (rst.isSuccess()) {
                BaseModel model = rst.getResultEntity();
                if (model != null && model.dm_error == 0) {

                }
            }
        }

        /**
         * Mirrors onUnblockResult for block responses and likewise changes no view state.
         */
        private static void onBlockResult(HttpResponse2<BaseModel> rst) {
            if (rst.isSuccess()) {
                BaseModel model = rst.getResultEntity();
                if (model != null && model.dm_error == 0) {
                }
            }
        }
    }
}
