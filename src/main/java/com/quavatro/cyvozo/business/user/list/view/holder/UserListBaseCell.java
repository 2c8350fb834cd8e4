/*
 * Base list row that shows one user's avatar, rank icon, name, description, gender and level
 * badge, and handles taps on the row and its follow button. Subclasses supply the layout, bind and
 * onResult. setData fills the shared views. onClick sends a follow-button tap to toggleFollow and
 * any other tap to the user's home page. toggleFollow reports the flipped follow state back
 * through onResult.
 */
package com.quavatro.cyvozo.business.user.list.view.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.listview.cell.CellBinder;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.listener.AccountStateListener;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

public abstract class UserListBaseCell<T> extends CustomBaseViewRelative implements View.OnClickListener, CellBinder<T>, AccountStateListener {
    /**
     * user is set by subclasses in bind and currentUser by setData; the level-badge callback
     * compares its tag with currentUser so it can drop results meant for an earlier binding.
     */
    protected UserModel user = null;
    protected UserModel currentUser;

    protected SimpleDraweeView avatarView;
    protected TextView nameView;
    protected SimpleDraweeView userTypeView;
    private ImageView genderView;
    private ImageView levelView;
    protected TextView tipView;
    protected Button followButton;
    protected ImageView followOldButton;

    public UserListBaseCell(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {

        // The subclass layout must contain each of these ids, because setData writes to every
        // field assigned here.
        avatarView = (SimpleDraweeView) findViewById(R.id.user_portrait);
        nameView = (TextView) findViewById(R.id.tv_username);
        userTypeView = (SimpleDraweeView) findViewById(R.id.img_user_type);
        genderView = (ImageView) findViewById(R.id.img_gender);
        levelView = (ImageView) findViewById(R.id.img_level);
        tipView = (TextView) findViewById(R.id.txt_tip);

    }


    /**
     * user must be non-null, since each of its fields is read without a check. It is stored in
     * currentUser first so the asynchronous badge callback can tell whether the row still shows
     * this user.
     */
    protected void setData(final UserModel user) {
        this.currentUser = user;

        HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
        // The portrait is requested at 100 by 100 and loaded through the small image cache.
        String url = hostResolver.resolveInRange(user.portrait, 100, 100);
        ImageLoader2.loadImage(avatarView, url, ImageRequest.CacheChoice.SMALL);

        ServiceLocator.getInstance().getService(RankService.class).bindIcon(userTypeView, user.rank_veri);
        nameView.setText(UserListUtils.getNickOrDefault(user.nick, user.id));

        // TextUtils.isEmpty treats null and "" alike, so either hides the tip. Otherwise the tip
        // is made visible again, because an earlier binding of this reused row may have hidden it.
        if (TextUtils.isEmpty(user.description)) {
            tipView.setVisibility(GONE);
        } else {
            tipView.setVisibility(VISIBLE);
            tipView.setText(user.description);
        }

        UserListUtils.setGenderIcon(genderView, user.gender);
        ResourceManagerService resourceManagerService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        // level badge resources are looked up by the level plus this offset
        resourceManagerService.getBitmapWithResId(user.level + 400000, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int resourceId, Bitmap bitmap, Object tag) {
                // the cell may have been rebound to another user meanwhile
                if (tag != currentUser)
                    return;

                // An invalid bitmap leaves levelView showing whatever image it already had.
                if (BitmapUtils.isBitmapValid(bitmap)) {
                    levelView.setImageBitmap(bitmap);
                }
            }
        }, this.currentUser);
    }

    @Override
    public void onClick(View v) {
        // Both branches read the UserModel from the clicked view's tag, so any view wired to this
        // listener needs that tag. The follow button toggles the follow state, and any other view,
        // including the row itself, opens that user's home page.
        if (v.getId() == R.id.img_follow) {
            UserModel userModel = (UserModel) v.getTag();
            toggleFollow(userModel);
        } else {
            UserModel userModel = (UserModel) v.getTag();
            DMGT.gotoOtherUserHome(getContext(), userModel.id);
        }
    }


    /**
     * Returns with no change when ensureLogin reports no login. Otherwise it sends unfollow if the
     * user is followed and follow if not, flips isFollowing right away without waiting for the
     * request, and passes the new state to onResult. For example, isFollowing true sends unfollow,
     * sets the flag to false and calls onResult(false).
     */
    protected void toggleFollow(UserModel user) {
        if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(this.getContext()))
            return;
        if (user.isFollowing) {
            ServiceLocator.getInstance().getService(UserInfoService.class).unfollow(user, null).subscribe(new DefaultSubscriber("unfollowUser error"));
        } else {
            ServiceLocator.getInstance().getService(UserInfoService.class).follow(user, null).subscribe(new DefaultSubscriber("unfollowUser error"));
        }
        user.isFollowing = !user.isFollowing;
        onResult(user.isFollowing);
    }

    @Override
    public abstract void onResult(boolean isFollowing);
}
