/*
 * Lists a social room's fans, one row per UserModel, with portrait, rank badge, nickname, gender
 * icon, level image and a follow toggle. bindItem skips empty lists, out-of-range positions and
 * null users before handing the user to FansViewHolder. The holder keeps that user so the async
 * level callback and the click handler both act on the row's current user. The follow button's
 * selected state serves as the follow flag: a tap on a selected button sends unfollow, a tap on an
 * unselected one sends follow, and only a matching status callback flips the button.
 */
package com.quavatro.cyvozo.business.audio.audience.view.adapter;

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
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.List;

public class SocialRoomFansAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public SocialRoomFansAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.social_room_fans_item, parent, false);
        return new FansViewHolder(view);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        final List<UserModel> fansList = getData();
        // For example, with 5 fans position 5 fails 5 > 4 and returns without binding, so the
        // holder keeps its previous content.
        if (fansList == null || fansList.size() == 0 || position > fansList.size() - 1) {
            return;
        }
        final UserModel userInfo = fansList.get(position);
        if (userInfo == null) {
            return;
        }
        holder.bindData(userInfo, position);
    }

    static class FansViewHolder extends ItemViewHolder<UserModel> implements View.OnClickListener {

        /**
         * The last user bound to this row; the level callback checks against it and onClick acts
         * on it.
         */
        UserModel user;

        SimpleDraweeView portraitView;

        SimpleDraweeView userTypeView;

        TextView nameView;

        ImageView genderView;

        ImageView levelView;

        Button followButton;

        public FansViewHolder(View view) {
            super(view);
            portraitView = (SimpleDraweeView) view.findViewById(R.id.user_portrait);
            userTypeView = (SimpleDraweeView) view.findViewById(R.id.img_user_type);
            nameView = (TextView) view.findViewById(R.id.tv_username);
            genderView = (ImageView) view.findViewById(R.id.img_gender);
            levelView = (ImageView) view.findViewById(R.id.img_level);
            followButton = (Button) view.findViewById(R.id.btn_follow);
            // The constructor wires only the follow button to this listener.
            followButton.setOnClickListener(this);
        }

        @Override
        public void bindData(UserModel item, int position) {
            if (item == null) {
                return;
            }

            // Stored before the level request starts so that the callback's identity check
            // compares against this user.
            user = item;

            ImageLoader2.loadImage(user.portrait, portraitView, R.drawable.default_head, 58, 58);
            ServiceLocator.getInstance().getService(RankService.class).bindIcon(userTypeView, user.rank_veri);

            nameView.setText(UserListUtils.getNickOrDefault(user.nick, user.id));
            //gender
            UserListUtils.setGenderIcon(genderView, user.gender);
            //level, resource key is 400000 + level; the bound user is passed along to drop stale results

            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(400000 + user.level, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int sign, Bitmap bitmap, Object data) {
                    // The check is by reference, so a rebind to a different UserModel object, even
                    // one for the same person, drops the result. An invalid bitmap leaves
                    // levelView showing whatever it had.
                    if (data != user) return;
                    if (BitmapUtils.isBitmapValid((bitmap))) {
                        levelView.setImageBitmap(bitmap);
                    }
                }
            }, user);

            // The logged-in account's uid, compared with the row's user id so the button hides on
            // one's own row.
            final LoginService loginMgr = ServiceLocator.getInstance().getService(LoginService.class);
            final int uid = loginMgr.getUid();
            // For example, relation "following" on another user's row shows the selected,
            // already-followed button. Any other non-empty relation shows it unselected with the
            // follow label.
            if (TextUtils.isEmpty(user.relation) || user.id == uid) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                if (TextUtils.equals(user.relation, "following")) {
                    followButton.setText(R.string.already_follow);
                    followButton.setSelected(true);
                } else {
                    followButton.setText(R.string.follow);
                    followButton.setSelected(false);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Repeated quick taps are dropped before any request is sent.
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            int viewId = v.getId();
            if (viewId == R.id.btn_follow) {
                if (user == null) {
                    return;
                }
                // The selected state comes from bindData or a later status callback, and it
                // decides whether this tap unfollows or follows.
                if (followButton.isSelected()) {
                    final UserInfoService followPresenter = ServiceLocator.getInstance().getService(UserInfoService.class);
                    // The returned stream is subscribed with a DefaultSubscriber carrying an error
                    // message. The listener below updates the button from the reported status.
                    followPresenter.unfollow(user, new FollowStatusListener() {
                        @Override
                        public void onFollowStatus(boolean isFollowing) {
                            // Only a status of not following turns the button back; onFail and the
                            // other callbacks change nothing, so after a failure the button stays
                            // selected.
                            if (followButton != null && !isFollowing) {
                                followButton.setSelected(false);
                                followButton.setText(R.string.follow);
                            }
                        }

                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onFollowNum(int num) {
                        }

                        @Override
                        public void onStart() {
                        }
                    }).subscribe(new DefaultSubscriber("unfollowUser error"));
                } else {
                    final UserInfoService followPresenter = ServiceLocator.getInstance().getService(UserInfoService.class);
                    followPresenter.follow(user, new FollowStatusListener() {
                        @Override
                        public void onFollowStatus(boolean isFollowing) {
                            // Mirrors the unfollow branch: the button becomes selected with the
                            // already-followed label only when the status reports following.
                            if (followButton != null && isFollowing) {
                                followButton.setSelected(true);
                                followButton.setText(R.string.already_follow);
                            }
                        }

                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onFollowNum(int num) {
                        }

                        @Override
                        public void onStart() {
                        }
                    }).subscribe(new DefaultSubscriber("unfollowUser error"));
                }
            } else if (viewId == R.id.root) {
                // Opens the bound user's profile without a source tag, unlike the privilege cells.
                DMGT.gotoOtherUserHome(getContext(), user.id);
            }
        }
    }
}
