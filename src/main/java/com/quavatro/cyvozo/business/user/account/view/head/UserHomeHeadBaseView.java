/*
 * Base for the profile header that shows a user's portrait gallery. initViews makes the portrait
 * area a square as wide as the screen and finds the gallery indicator. setData stores the user and
 * hands off to setPreData, which builds a new UserBannerView, links it to the indicator and the
 * page background, and fills it with the album. Subclasses supply the voice-signature and
 * room-status actions. The host drives video playback on the latest banner through resumeBanner
 * and pauseBanner.
 */
package com.quavatro.cyvozo.business.user.account.view.head;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.view.UserHomePageView;
import com.quavatro.cyvozo.business.user.account.view.UserPullZoomRecyclerView;
import com.quavatro.cyvozo.business.user.account.view.banner.UserBannerView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.usercenter.R;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public abstract class UserHomeHeadBaseView extends CustomBaseViewRelative implements View.OnClickListener {

    protected UserModel userModel;
    protected FrameLayout headFrame;
    protected ImageView headImage;
    protected UserPullZoomRecyclerView recyclerView;
    protected UserHomePageView homePageView;
    /**
     * Public so owners can add Rx subscriptions tied to this view and clear them together.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public RelativeLayout portraitContainer;
    /**
     * Set by setPreData by comparing the shown user's id with the logged-in uid; stays false until
     * then.
     */
    public boolean isSelf = false;

    protected SlidingIndicator galleryIndicator;
    protected UserBannerView bannerView;
    public View headContainer;
    public FrameLayout portraitFrame;

    public UserHomeHeadBaseView(Context context) {
        super(context);
    }

    public UserHomeHeadBaseView(Context context, AttributeSet paras) {
        super(context, paras);
    }

    public void setRecyclerview(UserPullZoomRecyclerView rv) {
        recyclerView = rv;
    }

    abstract void performUploadVoiceSignClick(View v);

    @Override
    protected void initViews() {

        portraitFrame = (FrameLayout) this.findViewById(R.id.user_portrait_real);
        portraitContainer = (RelativeLayout) this.findViewById(R.id.user_portrait_container);
        headContainer = this.findViewById(R.id.home_head_container);
        // Forces the portrait container to a square of screen width, e.g. 1080 by 1080 on a
        // 1080-pixel-wide screen; when the view has no layout params yet, new ones are made so the
        // size still applies.
        ViewGroup.LayoutParams params = portraitContainer.getLayoutParams();
        int size = DensityUtils.getScreenWidth(getContext());
        if (params == null) {
            params = new ViewGroup.LayoutParams(size, DensityUtils.getScreenWidth(getContext()));
        }
        params.width = size;
        params.height = DensityUtils.getScreenWidth(getContext());
        portraitContainer.setLayoutParams(params);

        this.galleryIndicator = (SlidingIndicator) this.findViewById(R.id.gallery_indicator);

    }

    abstract void releasePalRoomStatus();

    abstract void performVoiceSignClick();

    public void setPreData(UserModel user) {

        // An id of 0 is treated as no user, so nothing is rebuilt and isSelf keeps its old value.
        if (user == null || user.id == 0)
            return;
        this.isSelf = (user.id == ServiceLocator.getInstance().getService(LoginService.class).getUid());
        UserModel.UserAuthExtra authExtra = user.verify_extra;

        // Each call builds a new banner and removes the old one's views from portraitFrame;
        // bannerView is then pointed at the new banner so playback calls reach it.
        UserBannerView uView = new UserBannerView(getContext());
        this.portraitFrame.removeAllViews();
        this.portraitFrame.addView(uView);
        uView.setIndicator(galleryIndicator);
        // The page background gets the same banner, but only when homePageView has been set.
        if (homePageView != null) {
            homePageView.bgView.setBanner(uView);
        }
        this.bannerView = uView;

        // When verify_extra exists, authExtra is that same object, so the insert below changes the
        // user model itself; when it is absent, a fresh object is built only for the banner.
        if (!TextUtils.isEmpty(user.bgv)) {
            if (authExtra == null)
                authExtra = new UserModel.UserAuthExtra();
            if (authExtra.new_portrait_album == null)
                authExtra.new_portrait_album = new ArrayList<>();
            // 背景视频放在相册第一位
            if (authExtra.new_portrait_album.size() == 0 || !("video".equals(authExtra.new_portrait_album.get(0).type))) {
                UserModel.UserAuthExtra.PortraitAlbum album = new UserModel.UserAuthExtra.PortraitAlbum();
                album.img = user.bgv;
                album.status = 1;
                album.type = "video";
                authExtra.new_portrait_album.add(0, album);
            }
        }

        // authExtra can still be null here, when the user has neither bgv nor verify_extra.
        uView.setAlbumData(authExtra);
        uView.setUid(user.id);

    }

    /**
     * userModel is assigned before the null check, so passing null clears it; isSelfUser is not
     * read, because isSelf is derived in setPreData.
     */
    public void setData(UserModel user, boolean isSelfUser) {

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("updateViewData:user:" + user);
        }

        this.userModel = user;
        if (user == null) {
            return;
        }
        setPreData(user);

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("请求用户权限");
        }
    }

    /**
     * Both playback calls check bannerView first, so they do nothing before the first setPreData.
     */
    public void resumeBanner() {
        if (this.bannerView != null) {
            this.bannerView.playVideo();
        }
    }

    public void pauseBanner() {
        if (this.bannerView != null) {
            this.bannerView.pauseVideo();
        }
    }

}
