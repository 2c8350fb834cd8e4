/*
 * Binds one gift-contributor row in a room user-info list. Each row shows a portrait, a rank icon,
 * the nick and id, a gender icon, a level icon loaded asynchronously, a highlighted contribution
 * value and a follow button. The adapter only supplies the view holder. Each bind copies the row's
 * relation onto its user model, and the follow button carries that user as its tag. Tapping it
 * requires login, sends a request, flips the local flag at once and goes through onResult, which
 * recomputes the relation, writes it back to the row model so a later rebind shows the same state,
 * and redraws the icon.
 */
package com.quavatro.cyvozo.business.room.userinfo.friends;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.listener.AccountStateListener;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.util.PublicMessageSpanUtil;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

public class GiftContributorAdapter extends ContributorAdapter {

    GiftContributorAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected ArrayListAdapter.ItemHolder<GiftContributorModel> createViewHolder(int viewType, LayoutInflater inflater) {
        // Every view type gets the same holder; viewType is not consulted.
        return new GiftContributorViewHolder(inflater);
    }

    public static class GiftContributorViewHolder extends ContributorViewHolder
            implements View.OnClickListener, AccountStateListener {

        protected ImageView followButton;
        /**
         * Row model from the latest bindData; it stays null until the first bind, which onResult
         * checks before writing the relation back.
         */
        protected GiftContributorModel contributor = null;

        GiftContributorViewHolder(LayoutInflater inflater) {
            super(inflater);
            // Removes changeView's padding, routes follow and host-head clicks to onClick, and
            // caps the nick width to a dimension resource.
            changeView.setPadding(0, 0, 0, 0);
            followButton = (ImageView) findView(R.id.img_follow);
            followButton.setOnClickListener(this);
            hostHeadVisible.setOnClickListener(this);
            nickView.setMaxWidth(activity.getResources().getDimensionPixelSize(R.dimen.dimens_dip_85));
        }

        @Override
        public int getLayoutId() {
            return R.layout.cell_userinfo_gift_contributor;
        }

        @Override
        public void bindData(GiftContributorModel contributor, int position) {
            this.contributor = contributor;
            loadPortrait(contributor.user.portrait, 38, 38);
            ServiceLocator.getInstance().getService(RankService.class).bindIcon(announcementView,
                    contributor.user.rank_veri);

            setNickAndId(contributor.user.nick, contributor.user.id);
            //性别
            UserListUtils.setGenderIcon(linkUserView1, contributor.user.gender);
            // 等级图标
            int lev = contributor.user.level + 400000;
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(lev,
                    new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                            // The holder may be rebound to another row before the bitmap arrives;
                            // comparing the returned object by identity with the currently bound
                            // contributor drops such stale results.
                            if ((o != GiftContributorViewHolder.this.contributor)) {
                                return;
                            }
                            if (BitmapUtils.isBitmapValid(bitmap)) {
                                linkUserView2.setImageBitmap(bitmap);
                            }
                        }
                    },
                    this.contributor);

            //贡献值
            PublicMessageSpanUtil.highlightMatches(
                    linkUserView3, R.string.room_contributor_contribution, contributor.contribution,
                    linkUserView2.getContext().getResources().getColor(R.color.inke_color_119));

            // The row's relation is copied onto the user so that the follow icon, the button tag
            // and toggleFollow all work from one object.
            boundUser = contributor.user;
            boundUser.relation = this.contributor.relation;
            followButton.setTag(boundUser);

            boundUser.isFollowing = AppUtils2.isFollowing(boundUser.relation);
            AppUtils2.setFollowIcon(followButton, boundUser.isFollowing, boundUser.relation);

            // hide == 1 swaps linkUserViews for linkUserView8 and removes the follow button; any
            // other value restores all three, which a recycled holder needs.
            if (contributor.hide == 1) {
                linkUserViews.setVisibility(View.GONE);
                linkUserView8.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
            } else {
                linkUserView8.setVisibility(View.GONE);
                linkUserViews.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.VISIBLE);
            }

        }


        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Only the follow button is handled here; other views that share this listener, such
            // as hostHeadVisible, fall through without effect.
            if (id == R.id.img_follow) {
                toggleFollow((UserModel) view.getTag());
            }
        }

        void toggleFollow(UserModel user) {
            // If ensureLogin reports no login, nothing is sent and the button state is left as it
            // was.
            boolean isLogin = ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(activity);
            if (!isLogin) {
                return;
            }
            // A followed user goes through blockUser and any other through getRelation; both
            // requests are fire-and-forget, with errors handed to DefaultSubscriber.
            if (user.isFollowing) {
                ServiceLocator.getInstance().getService(UserInfoService.class).blockUser(user)
                        .subscribe(new DefaultSubscriber("unfollowUser error"));
            } else {
                ServiceLocator.getInstance().getService(UserInfoService.class).getRelation(user)
                        .subscribe(new DefaultSubscriber("unfollowUser error"));
            }
            // The flag is flipped before any reply arrives, so the icon changes immediately.
            user.isFollowing = !user.isFollowing;

            onResult(user.isFollowing);
        }

        @Override
        public void onResult(boolean isFollow) {

            // boundUser is null before the first bind, and in that case nothing is updated.
            if (boundUser != null) {
                boundUser.relation = AppUtils2.convertFollowState(boundUser.relation, isFollow);
            }

            if (contributor != null && boundUser != null) contributor.relation = boundUser.relation;

            if (boundUser != null)
                AppUtils2.setFollowIcon(followButton, AppUtils2.isFollowing(boundUser.relation), boundUser.relation);
        }
    }
}
