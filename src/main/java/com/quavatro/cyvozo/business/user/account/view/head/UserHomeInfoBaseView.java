/*
 * Base for the profile info block. initViews finds the name, id, badge, verification and count
 * views. setData stores the user and fills the name, id and fan label through setPreData. It then
 * starts a rank request, whose listener loads a level bitmap, and sets the gender, age,
 * verification, noble and level badges. Relation counts arrive separately through
 * numRelationsCallback, which writes the following count itself and leaves the fans count and any
 * follow-up to the abstract setFansNum and onRelationCountChanged. Bitmaps load asynchronously
 * from ResourceManagerService; the noble and level requests carry the current userModel as tag, so
 * results for an earlier user are dropped.
 */
package com.quavatro.cyvozo.business.user.account.view.head;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.ui.view.InKeNumberTextView;
import com.quavatro.cyvozo.base.utils.ObjectDescriber;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.hall.config.AgeCalculator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.model.UserRankApi;
import com.quavatro.cyvozo.business.me.view.BeautifulNumberView;
import com.quavatro.cyvozo.business.me.view.FansTeamLabelView;
import com.quavatro.cyvozo.business.me.view2.UserViewHelper;
import com.quavatro.cyvozo.business.user.account.model.entity.UserRankResultModel;
import com.quavatro.cyvozo.business.user.account.view.UserPullZoomRecyclerView;
import com.quavatro.cyvozo.common.plugin.model.PrettyNumberModel;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.ResultListener2;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.usercenter.R;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public abstract class UserHomeInfoBaseView extends CustomBaseViewRelative implements View.OnClickListener {
    protected LinearLayout genderAgeContainer;
    protected ImageView genderImage;
    protected TextView ageText;
    protected TextView nameText;
    private ImageView levelImage;
    protected View verifyContainer;
    protected SimpleDraweeView userTypeImage;
    protected TextView verifyReasonText;

    private ImageView dignitariesImage;
    protected InKeNumberTextView useridText;
    protected BeautifulNumberView beautifulNumView;
    private FansTeamLabelView myFansLabel;
    private FansTeamLabelView authorFansLabel;
    private ImageView levelV2Image;
    private ImageView nobleImage;
    protected View relationContainer;

    protected View followingsButton;
    protected TextView followingsText;
    protected View fansButton;
    protected View likeButton;
    protected TextView fansText;
    protected TextView likeText;
    protected UserPullZoomRecyclerView recyclerView;
    protected UserModel userModel;
    protected View nameRootView;
    protected View idContainer;
    protected View userInfoContainer;
    /**
     * Holds the rank subscription made in each setData call; owners can unsubscribe all of them at
     * once.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public boolean isSelf = false;
    /**
     * 等级查询
     */
    private Action1<HttpResponse2<UserRankResultModel>> userRankListener = new Action1<HttpResponse2<UserRankResultModel>>() {
        @Override
        public void call(HttpResponse2<UserRankResultModel> response) {
            onRankResult(response);
        }

        public void onRankResult(HttpResponse2<UserRankResultModel> response) {
            if (response != null && response.isSuccess()) {
                onRankSuccess(response);
            } else {
                onRankFailure(response);
            }
        }

        private void onRankSuccess(HttpResponse2<UserRankResultModel> response) {
            UserRankResultModel model = response.getResultEntity();

            if (ServiceLocator.getInstance().isDebug()) {
                Log.i(UserHomeHeadBaseView.class.getSimpleName(), "onSuccess: model = " + ObjectDescriber.describe(model));
            }

            // A successful HTTP response can still carry a non-zero dm_error, which ends the
            // update here.
            if (model == null || model.rank == null
                    || model.dm_error != 0) {
                return;
            }

            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("userInfoListener:onResult:model:" + model);
            }

            // The current user is only checked for presence; the level that is drawn comes from
            // the rank response, not from this user.
            UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
            if (user != null) {
                IKLog.verbose("userInfoListener:onResult:user:" + user);
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(model.rank.level + 400000, new BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object tag) {
                        // An invalid bitmap leaves the previous level image in place.
                        if (BitmapUtils.isBitmapValid(bitmap)) {
                            levelImage.setImageBitmap(bitmap);
                        }
                    }
                }, null);
            }
        }

        private void onRankFailure(HttpResponse2<UserRankResultModel> response) {
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d(UserHomeHeadBaseView.class.getSimpleName(), "onFailure() called with: errorCode = [" + response.getErrorCode() + "], errorMessage = [" + response.getErrorMessage() + "]");
            }
        }

    };
    /**
     * Updates the following and fans counts from one response, then calls onRelationCountChanged
     * with the same two numbers so subclasses react only after both are set.
     */
    protected HttpCallback<HttpResponse2<UserNumrelationsModel>> numRelationsCallback = new HttpCallback<HttpResponse2<UserNumrelationsModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserNumrelationsModel> response) {
            handleNumRelations(response);
        }

        public void handleNumRelations(HttpResponse2<UserNumrelationsModel> response) {
            UserNumrelationsModel numrelationsModel = response.getResultEntity();
            // The log call is wrapped so a JSON serialisation failure cannot stop the counts from
            // updating.
            try {
                IKLog.info("userhomehead userNumRelationsCallback:onSuccess daga:" + JsonUtils.toJson(numrelationsModel));
            } catch (Exception e) {
                // Nothing to do.
            }
            // A missing entity leaves both counts as they were.
            if (numrelationsModel == null)
                return;

            setFollowingNum(numrelationsModel.num_followings);
            setFansNum(numrelationsModel.num_followers);

            onRelationCountChanged(numrelationsModel.num_followings, numrelationsModel.num_followers);
        }

        @Override
        public void onFail(int statusCode, String msg) {
            // Failures are only logged; the counts keep their earlier values.
            IKLog.info("userhomehead userNumRelationsCallback:onFail msg:" + msg);
        }

    };

    public UserHomeInfoBaseView(Context context) {
        super(context);
    }

    public UserHomeInfoBaseView(Context context, AttributeSet paras) {
        super(context, paras);
    }

    public void setRecyclerview(UserPullZoomRecyclerView rv) {
        recyclerView = rv;
    }

    @Override
    protected void initViews() {
        beautifulNumView = (BeautifulNumberView) this.findViewById(R.id.beautiful_num_view);
        userTypeImage = (SimpleDraweeView) this.findViewById(R.id.img_user_type);
        nameText = (TextView) this.findViewById(R.id.tv_user_head_name);
        genderAgeContainer = (LinearLayout) this.findViewById(R.id.container_gender_age);
        genderImage = (ImageView) this.findViewById(R.id.iv_gender);
        ageText = (TextView) this.findViewById(R.id.tv_age);
        levelImage = (ImageView) this.findViewById(R.id.img_level);
        dignitariesImage = (ImageView) this.findViewById(R.id.img_dignitaries);
        nobleImage = (ImageView) this.findViewById(R.id.img_noble_v2);
        levelV2Image = (ImageView) this.findViewById(R.id.img_level_v2);
        verifyContainer = this.findViewById(R.id.verify_container);
        verifyReasonText = (TextView) this.findViewById(R.id.txt_verify_reason);
        useridText = (InKeNumberTextView) this.findViewById(R.id.txt_userid);

        initCountViews();

        authorFansLabel = (FansTeamLabelView) this.findViewById(R.id.fans_label_of_author);
        myFansLabel = (FansTeamLabelView) this.findViewById(R.id.my_fans_label);
        // Both fan labels are drawn at 70% scale.
        authorFansLabel.setScaleRadio(0.7f);

        myFansLabel.setScaleRadio(0.7f);

        nameRootView = this.findViewById(R.id.user_head_name_root_view);
        idContainer = this.findViewById(R.id.id_contain);
        userInfoContainer = this.findViewById(R.id.userhome_userinfo_container);

        relationContainer = this.findViewById(R.id.ll_relation_container);
    }

    protected void initCountViews() {
        this.followingsButton = this.findViewById(R.id.btn_followings);
        this.followingsText = (TextView) this.findViewById(R.id.txt_followings);
        this.fansButton = this.findViewById(R.id.btn_fans);
        this.fansText = (TextView) this.findViewById(R.id.txt_fans);
        this.likeButton = this.findViewById(R.id.btn_like);
        this.likeText = (TextView) this.findViewById(R.id.txt_like);

        // The three counters share one typeface loaded from the app assets by file name.
        Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "Khmer-Pro-Heavy-Italic.ttf");
        followingsText.setTypeface(typeface);
        fansText.setTypeface(typeface);
        likeText.setTypeface(typeface);
    }

    public void setPreData(UserModel user) {

        // An id of 0 is treated as no user; none of the fields below change.
        if (user == null || user.id == 0)
            return;
        this.isSelf = (user.id == ServiceLocator.getInstance().getService(LoginService.class).getUid());
        UserModel.UserAuthExtra authExtra = user.verify_extra;

        // Name, id and fan label are filled before reset, so the hook runs after the shared fields
        // are updated.
        setNickName(user.nick);
        setUserId(user);

        setFansLabelInfo(user);

        // The gender and age container is shown here; its colours are picked later in setData.
        genderAgeContainer.setVisibility(View.VISIBLE);

        reset();
    }

    public void setData(UserModel user, boolean isSelfUser) {

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("updateViewData:user:" + user);
        }

        // userModel is assigned before the null check, so passing null clears it; isSelfUser is
        // not read, because isSelf is set in setPreData.
        this.userModel = user;
        if (user == null) {
            return;
        }
        setPreData(user);

        // Each call adds another subscription, so earlier rank requests stay in the set until it
        // is cleared.
        Subscription subscription = UserRankApi.fetchRank(user.id).subscribe(userRankListener);
        subscriptions.add(subscription);

        // A gender of 1 selects the male drawables; any other value, including 0, selects the
        // female ones.
        genderAgeContainer.setBackgroundResource(user.gender == 1 ? R.drawable.uh_bg_rect_male : R.drawable.uh_bg_rect_female);
        genderImage.setImageResource(user.gender == 1 ? R.drawable.uh_dynamic_male : R.drawable.uh_dynamic_female);
        // An age of 0 or less hides the age text instead of showing a number.
        int age = AgeCalculator.calculateAge(user.birth);
        if (age > 0) {
            ageText.setVisibility(View.VISIBLE);
            ageText.setText(String.valueOf(age));
        } else {
            ageText.setVisibility(View.GONE);
        }

        updateVerifyInfo(user.rank_veri, user.verified_prefix, user.veri_info, user.id, user.verify_list);
        // The lambda runs only when loadNobleAndLevel reports false.
        loadNobleAndLevel(nobleImage, levelV2Image, user, isHideLevel -> updateLevelBadges(user, isHideLevel));

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("请求用户权限");
        }
    }

    /**
     * With isHideLevel false, the noble and v2 level icons are hidden and levelImage plus the
     * dignitaries icon are used instead; the level bitmap id is level + 400000, e.g. level 5 gives
     * 400005. With true, levelImage and the dignitaries icon are hidden. This request passes a
     * null tag, so its result is not checked against userModel.
     */
    private void updateLevelBadges(UserModel model, boolean isHideLevel) {
        if (!isHideLevel) {
            nobleImage.setVisibility(GONE);
            levelV2Image.setVisibility(GONE);
            dignitariesImage.setVisibility(VISIBLE);
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(model.level + 400000,
                    (i, bitmap, tag) -> showLevelBadge(i, bitmap, tag),
                    null, new String[0]);
            UserViewHelper.showUpstartIcon(dignitariesImage, model.privilege_info);
        } else {
            levelImage.setVisibility(GONE);
            dignitariesImage.setVisibility(GONE);
        }
    }

    /**
     * Visibility changes only for a valid bitmap, so a failed load leaves levelImage as it was.
     */
    private void showLevelBadge(int i, Bitmap bitmap, Object tag) {
        if (BitmapUtils.isBitmapValid(bitmap)) {
            levelImage.setVisibility(VISIBLE);
            levelImage.setImageBitmap(bitmap);
        }
    }

    protected void setNickName(String name) {

        // An empty name keeps the previous text. Selecting the TextView lets marquee ellipsizing
        // scroll when the layout uses it.
        if (!TextUtils.isEmpty(name)) {
            this.nameText.setText(name);
            this.nameText.setSelected(true);
        }

    }

    /**
     * 设置关注数
     */
    protected void setFollowingNum(int followingNum) {
        IKLog.info("userhomehead setFollownum:num:" + followingNum);
        followingsText.setText(String.valueOf(followingNum));
    }

    /**
     * Empty veriInfo hides the whole block. Otherwise the rank icon is bound and the text is the
     * prefix followed by the info, with 认证： as the default prefix, e.g. 认证：Singer.
     */
    private void updateVerifyInfo(int rankVeri, String verifiedPrefix, String veriInfo, int viewfrom, ArrayList<UserModel.VerifyInfo> verifyList) {
        if (TextUtils.isEmpty(veriInfo)) {
            verifyContainer.setVisibility(View.GONE);
            return;
        }
        this.verifyContainer.setVisibility(View.VISIBLE);

        ServiceLocator.getInstance().getService(RankService.class).bindIcon(userTypeImage, rankVeri);
        String prefix = TextUtils.isEmpty(verifiedPrefix) ? "认证：" : verifiedPrefix;
        verifyReasonText.setText(prefix + veriInfo);

        // viewfrom receives the shown user's id, so the block is tappable only on one's own
        // profile with a non-empty verify list. Otherwise the background and listener are cleared,
        // so a reused view does not keep an old handler.
        if (viewfrom == ServiceLocator.getInstance().getService(LoginService.class).getUid()
                && !CollectionUtils.isEmpty(verifyList)) {
            verifyContainer.setBackgroundResource(R.drawable.user_verify_container_bg);
            verifyContainer.setOnClickListener(view -> showVerifyList(verifyList, view));
        } else {
            verifyContainer.setBackgroundResource(0);
            verifyContainer.setOnClickListener(null);
        }
    }

    private void showVerifyList(ArrayList verifyList, View view) {
        PageNavigator.openTagPage(getContext(), verifyList, "");
    }

    /**
     * Called after the following and fans counts from one response have both been set.
     */
    protected abstract void onRelationCountChanged(int followingsNum, int fansNum);

    /**
     * 设置粉丝数
     */
    protected abstract void setFansNum(int fansnum);


    /**
     * Empty hook, called as the last step of setPreData.
     */
    public void reset() {
    }

    /**
     * The plain uid is written first in the inke_color_12 colour. When privilege_info has a
     * good_number, its id, colours and hang picture are then passed to the same view.
     */
    private void setUserId(UserModel user) {
        if (user == null) return;

        int textColor = ContextCompat.getColor(getContext(), R.color.inke_color_12);
        useridText.setUid(Integer.toString(user.id), textColor);

        if (user.privilege_info != null
                && user.privilege_info.good_number != null) {
            PrettyNumberModel number = user.privilege_info.good_number;

            useridText.setPrettyNumberData(number.id, number.background_color,
                    number.font_color, number.hang_pic);
        }
    }

    /**
     * 加载贵族、等级、等级图标
     *
     * @param nobleImage   贵族图标
     * @param levelImage   直播间等级
     * @param user         用户
     * @param onHideHeadId 未加载贵族图标时回调 false
     */
    private void loadNobleAndLevel(ImageView nobleImage, ImageView levelImage, UserModel user, ResultListener2 onHideHeadId) {
        // Each early exit reports false, so the caller falls back to updateLevelBadges. When the
        // noble icon id is positive, no callback is made; the noble icon and the level bitmap are
        // both loaded here instead. The parameter levelImage hides the field and receives
        // levelV2Image from setData.
        if (nobleImage == null || levelImage == null) {
            onHideHeadId.onResult(false);
            return;
        }

        if (user == null || user.privilege_info == null) {
            onHideHeadId.onResult(false);
            return;
        }

        PrivilegeModel privilege = user.privilege_info;
        // An icon id of 0 or below means there is no noble icon to show.
        if (privilege.nobility_icon_v3 <= 0) {
            onHideHeadId.onResult(false);
            return;
        }

        ServiceLocator.getInstance().getService(ResourceManagerService.class)
                .getBitmapWithResId(privilege.nobility_icon_v3, new BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object tag) {
                        // The tag is compared by identity with the current userModel; if setData
                        // has since run for another user, the stale bitmap is dropped.
                        if (tag != userModel) return;
                        if (BitmapUtil2.isBitmapValid(bitmap)) {
                            nobleImage.setVisibility(VISIBLE);
                            nobleImage.setImageBitmap(bitmap);
                        }
                    }
                }, userModel);

        // Same level + 400000 resource as in updateLevelBadges, but drawn into the levelImage
        // parameter with the same stale-result check.
        ServiceLocator.getInstance().getService(ResourceManagerService.class)
                .getBitmapWithResId(user.level + 400000, new BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int id, Bitmap bitmap, Object tag) {
                        if (tag != userModel) return;
                        if (BitmapUtils.isBitmapValid(bitmap)) {
                            levelImage.setVisibility(VISIBLE);
                            levelImage.setImageBitmap(bitmap);
                        }
                    }
                }, userModel);
    }

    private void setFansLabelInfo(UserModel user) {

        // Missing fan club data returns without touching the label, so it keeps its previous
        // visibility and content.
        if (user == null || user.privilege_info == null
                || user.privilege_info.fans_club_info == null)
            return;

        PrivilegeModel.FanClubInfo info = user.privilege_info.fans_club_info;

        // Only the author label is filled here; myFansLabel is only scaled in initViews.
        if (!TextUtils.isEmpty(info.fans_club_name)) {
            authorFansLabel.setVisibility(View.VISIBLE);
            authorFansLabel.loadLabels(info.fans_bg_url, info.fans_guard_icon, info.fans_club_name);
        } else {
            authorFansLabel.setVisibility(View.GONE);
        }
    }
}
