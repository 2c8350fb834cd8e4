/*
 * Recycler adapter for the recent-browse list. The constructor's viewType picks one layout for
 * every row: 1 gives portrait-only cells, and 0 gives full rows with name, description, gender,
 * level, live badge and follow controls. Binding goes from onBindViewHolder through bindEntity,
 * which range-checks the position, to each holder's bindData. Full rows derive button visibility
 * from the entry's relation strings and from targetUid compared with the logged-in uid. A follow
 * tap updates the entry's relation locally and rebinds the row through notifyItemChanged.
 */
package com.quavatro.cyvozo.business.recent.browse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.recent.browse.model.UserBrowserListEntity;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFollowUserAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfile;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.List;

/**
 * 最近浏览列表
 */
public class UserBrowserAdapter extends BaseRecyclerAdapter {

    /**
     * Layout mode fixed at construction; values other than 0 and 1 fall back to the base class's
     * item type and the default full-row holder.
     */
    private int viewType = 0;
    /**
     * Uid whose history is shown. It stays 0 until setTargetUid is called and is compared with the
     * logged-in uid to decide whether the followed label may appear.
     */
    private int targetUid;

    public void setTargetUid(int targetUid) {
        this.targetUid = targetUid;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEntity((ItemViewHolder) holder, position);
    }

    public UserBrowserAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        if (viewType == 1) {
            return 1;
        } else if (viewType == 0) {
            return 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new PortraitBrowserHolder(mInflater.inflate(R.layout.recent_browser_portrait_list_item, parent, false));
            case 0:
                return new UserBrowserHolder(mInflater.inflate(R.layout.recent_browser_list_item, parent, false));
            default:
                return new UserBrowserHolder(mInflater.inflate(R.layout.recent_browser_list_item, parent, false));
        }
    }

    public void bindEntity(ItemViewHolder holder, int position) {
        List<UserBrowserListEntity.UserBrowserEntity> datas = this.getData();
        // Returns without binding when the list is null or empty or the position is past its end,
        // for example position 3 with 3 items.
        if (datas == null || datas.size() == 0 || position > datas.size() - 1) return;
        UserBrowserListEntity.UserBrowserEntity entity = datas.get(position);
        if (entity == null) return;
        holder.bindData(entity, position);
    }

    class UserBrowserHolder extends ItemViewHolder<UserBrowserListEntity.UserBrowserEntity> {
        SimpleDraweeView portraitView;
        TextView nameView;
        SimpleDraweeView userTypeView;
        ImageView genderView;
        ImageView levelView;
        TextView tipView;
        Button friendLabelButton;
        Button followButton;
        TextView followedView;
        /**
         * Entry from the latest bind; asynchronous level bitmap callbacks compare against it to
         * detect that the holder has been reused.
         */
        private UserBrowserListEntity.UserBrowserEntity boundEntity;

        public UserBrowserHolder(View itemView) {
            super(itemView);
            portraitView = (SimpleDraweeView) findView(R.id.user_portrait);
            userTypeView = (SimpleDraweeView) findView(R.id.img_user_type);
            nameView = (TextView) itemView.findViewById(R.id.tv_username);
            genderView = (ImageView) itemView.findViewById(R.id.img_gender);
            levelView = (ImageView) itemView.findViewById(R.id.img_level);
            tipView = (TextView) findView(R.id.txt_tip);
            friendLabelButton = (Button) itemView.findViewById(R.id.btn_friend_label);
            followButton = (Button) findView(R.id.btn_follow);
            followedView = (TextView) findView(R.id.recent_browser_common_follow_tv);
        }

        @Override
        public void bindData(UserBrowserListEntity.UserBrowserEntity entity, int position) {
            // Entries without a user return before anything is bound.
            if (entity == null || entity.user == null) return;
            this.boundEntity = entity;
            /*头像*/
            if (!TextUtils.isEmpty(entity.user.portrait))
                ImageLoader2.loadImage(entity.user.portrait, this.portraitView, R.drawable.default_head, 49, 49);

            /*名字*/
            if (!TextUtils.isEmpty(entity.user.nick))
                this.nameView.setText(entity.user.nick);

            /*简介*/
            if (!TextUtils.isEmpty(entity.user.description))
                this.tipView.setText(entity.user.description);

            /*性别*/
            UserListUtils.setGenderIcon(this.genderView, entity.user.gender);

            /*等级*/
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(entity.user.level + 400000, new BitmapListener() {
                // The level icon is requested by resource id, which is the user level plus a fixed
                // offset (level 5 requests 400005). boundEntity is passed as the tag handed back
                // to this callback.
                @Override
                public void onBitmapLoadCompleted(int engineType, Bitmap bitmap, Object object) {
                    // A callback whose tag is no longer the bound entity belongs to an earlier
                    // bind of this recycled holder, so its bitmap is dropped.
                    if (object != boundEntity) {
                        return;
                    }
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        levelView.setImageBitmap(bitmap);
                    }
                }
            }, boundEntity);

            /*标签*/
            this.friendLabelButton.setVisibility(!"mutual".equals(entity.relation) ? View.GONE : View.VISIBLE);

            // Clears the badge first, so a recycled holder that showed a live entry does not keep
            // its badge when the new entry has no live_id.
            this.userTypeView.setController(null);
            this.userTypeView.setTag(null);
            /*直播标签*/
            if(!TextUtils.isEmpty(entity.live_id)){
                ImageLoader2.loadImage(userTypeView, AppUtils2.getResourceUri(R.drawable.dynamic_live_playing), ImageRequest.CacheChoice.DEFAULT);
            }

            this.updateFollowState(entity);

            // Listeners are reset on every bind so they capture the current entry and position.
            itemView.setOnClickListener(v -> onItemClick(entity, position, v));

            this.followButton.setOnClickListener(v -> onFollowClick(entity, position, v));
        }

        /**
         * Entries with a live_id open that room with this adapter's class name as the source.
         * Other entries open the user's home page and send a profile-view track event.
         */
        private void onItemClick(UserBrowserListEntity.UserBrowserEntity entity, int position, View v) {
            if(!TextUtils.isEmpty(entity.live_id)){
                DMGT.gotoRoomByIdWithSourceKey(getContext(), entity.live_id, UserBrowserAdapter.class.getName(), position, null);
            }else {
                DMGT.gotoOtherUserHomeByModel(getContext(), entity.user);
                trackUserProfile(String.valueOf(entity.user.id));
            }
        }

        private void onFollowClick(UserBrowserListEntity.UserBrowserEntity entity, int position, View v) {
            toggleFollow(v, entity, position);
        }

        private void updateFollowState(UserBrowserListEntity.UserBrowserEntity entity) {
            // An empty or literal "null" relation shows the follow button. Mutual shows the
            // followed label, following and self hide both, and befollow shows the button. Any
            // other value leaves the visibility the recycled holder already had.
            if (TextUtils.isEmpty(entity.relation) || "null".equals(entity.relation)) {
                followButton.setVisibility(View.VISIBLE);
                followedView.setVisibility(View.GONE);
            } else {
                switch (entity.relation) {
                    case "mutual":
                        followButton.setVisibility(View.GONE);
                        followedView.setVisibility(View.VISIBLE);
                        break;
                    case "following":
                    case "self":
                        followButton.setVisibility(View.GONE);
                        followedView.setVisibility(View.GONE);
                        break;
                    case "befollow":
                        followButton.setVisibility(View.VISIBLE);
                        followedView.setVisibility(View.GONE);
                        break;
                }
            }

            int loginUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

            // The followed label is finally decided here. It shows, and the follow button hides,
            // only when viewing someone else's history and both relation and target_relation are
            // mutual or following. Otherwise the label is hidden, so the mutual case above does
            // not by itself keep it visible.
            if (targetUid != loginUid && isMutualFollow(entity)) {
                followButton.setVisibility(View.GONE);
                followedView.setVisibility(View.VISIBLE);
            } else {
                followedView.setVisibility(View.GONE);
            }

            // The tag stores the relation at bind time; toggleFollow reads it from the clicked
            // button to choose its branch.
            followButton.setTag(entity.relation);
        }


        private void toggleFollow(View v, UserBrowserListEntity.UserBrowserEntity entity, int position) {
            // v is the follow button, so its tag is the relation from the last updateFollowState.
            String isCurrentFollowed = (String) v.getTag();
            // An empty tag or a literal "null" relation switches the entry to following, and a
            // befollow tag switches it to mutual. Mutual, following and any other tag change
            // nothing locally. Both changing branches subscribe to UserInfoService.getRelation for
            // the user.
            if (TextUtils.isEmpty(isCurrentFollowed) || "null".equals(entity.relation)) {
                entity.relation = "following";
                ServiceLocator.getInstance().getService(UserInfoService.class).getRelation(entity.user).subscribe(new DefaultSubscriber("unfollowUser error"));
            } else {
                switch (isCurrentFollowed) {
                    case "mutual":
                    case "following":
                        break;
                    case "befollow":
                        entity.relation = "mutual";
                        ServiceLocator.getInstance().getService(UserInfoService.class).getRelation(entity.user).subscribe(new DefaultSubscriber("unfollowUser error"));
                        break;
                }
            }
            // Tracking runs on every tap, and notifyItemChanged rebinds the row so
            // updateFollowState redraws the buttons from the changed relation.
            trackFollowAction(String.valueOf(entity.user.id));
            notifyItemChanged(position);

        }

    }

    /**
     * Holder for view type 1: it shows only the portrait and always opens the user's home on tap,
     * whatever live_id holds.
     */
    class PortraitBrowserHolder extends ItemViewHolder<UserBrowserListEntity.UserBrowserEntity> {
        SimpleDraweeView portraitView;

        public PortraitBrowserHolder(View itemView) {
            super(itemView);
            portraitView = (SimpleDraweeView) findView(R.id.user_portrait);
        }

        @Override
        public void bindData(UserBrowserListEntity.UserBrowserEntity entity, int position) {
            if (entity == null || entity.user == null) return;
            /*头像*/
            if (!TextUtils.isEmpty(entity.user.portrait))
                ImageLoader2.loadImage(entity.user.portrait, this.portraitView, R.drawable.default_head, 49, 49);
            itemView.setOnClickListener(v -> onItemClick(entity, v));
        }

        private void onItemClick(UserBrowserListEntity.UserBrowserEntity entity, View v) {
            DMGT.gotoOtherUserHomeByModel(getContext(), entity.user);
            trackUserProfile(String.valueOf(entity.user.id));
        }
    }

    /**
     * True when the viewer-side relation and the target_relation are each mutual or following;
     * null or any other value gives false.
     */
    private boolean isMutualFollow(UserBrowserListEntity.UserBrowserEntity userEntity) {
        return ("mutual".equals(userEntity.relation) || "following".equals(userEntity.relation))
                && ("mutual".equals(userEntity.target_relation) || "following".equals(userEntity.target_relation));
    }


    /**
     * Profile-view track event tagged with the user_view_history entry point.
     */
    private void trackUserProfile(String uid) {
        TrackUserProfile userProfile = new TrackUserProfile();
        userProfile.obj_uid = uid;
        userProfile.enter = "user_view_history";
        RoomTracker.track(userProfile);
    }

    /**
     * Follow track event for the tapped user, tagged with the user_view_history object type.
     */
    private void trackFollowAction(String followUid) {
        TrackFollowUserAction followUserAction = new TrackFollowUserAction();
        followUserAction.follow_uid = followUid;
        followUserAction.action = "";
        followUserAction.obj_type = "user_view_history";
        RoomTracker.track(followUserAction);
    }
}
