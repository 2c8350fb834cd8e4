/*
 * Fills the header of the signed-in user's own profile page: avatar, nickname, gender, user id
 * with a copy button and an optional pretty number, level or noble badges, and friend, following
 * and fan counts. initViews binds the widgets first, and every other method relies on those
 * fields. setData records currentUser, fills the basic fields through setPreData, starts the rank
 * request handled by rankAction, and loads the badge bitmaps. loadRelations requests the counts,
 * which relationsCallback writes into the three count views. currentUser is passed as the tag of
 * every bitmap request, and each listener drops a bitmap whose tag is no longer the current user.
 */
package com.quavatro.cyvozo.business.me.view.head;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.ui.view.InKeNumberTextView;
import com.quavatro.cyvozo.base.utils.ObjectDescriber;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.model.UserRankApi;
import com.quavatro.cyvozo.business.me.view.upload.PortraitUploadListener;
import com.quavatro.cyvozo.business.me.view2.UserViewHelper;
import com.quavatro.cyvozo.business.user.account.model.entity.UserRankResultModel;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.common.plugin.model.PrettyNumberModel;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.ClipboardUtils;
import com.quavatro.cyvozo.component.api.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.legacy.business.api.UserApiService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.usercenter.R;

import java.math.BigDecimal;

import rx.functions.Action1;

/**
 * The class is abstract and does not implement onClick, so a subclass must handle taps on the
 * portrait and on the friends, followings and fans buttons, which all use this view as their
 * listener.
 */
public abstract class MineHomeHeadBaseView extends CustomBaseViewRelative implements View.OnClickListener {
    public SimpleDraweeView portraitView;
    protected TextView nickNameView;
    protected ImageView genderView;
    protected InKeNumberTextView userIdView;
    protected View friendsButton;
    protected TextView friendsCountView;
    protected View followingsButton;
    protected TextView followingsCountView;
    protected View fansButton;
    protected TextView fansCountView;
    protected PortraitUploadListener portraitUploadListener;

    /**
     * Set by setData, including to null. It is read by copyUserId and is the identity token passed
     * to and compared in every bitmap callback, so replacing it makes pending loads for the
     * previous user discard their results.
     */
    protected UserModel currentUser;
    private ImageView levelView;
    private ImageView dignitariesView;
    private ImageView nobleV2View;
    private ImageView levelV2View;

    /**
     * Subscribed in setData to UserRankApi.fetchRank. On a successful response it asks for the
     * level icon of the returned rank and puts it into levelView.
     */
    private Action1<HttpResponse2<UserRankResultModel>> rankAction = new Action1<HttpResponse2<UserRankResultModel>>() {
        @Override
        public void call(HttpResponse2<UserRankResultModel> model) {
            handleRank(model);
        }

        public void handleRank(HttpResponse2<UserRankResultModel> model) {
            if (model != null && model.isSuccess()) {
                showRank(model);
            } else {
                showError(model);
            }
        }

        @SuppressLint("SetTextI18n")
        private void showRank(HttpResponse2<UserRankResultModel> model) {
            UserRankResultModel rankModel = model.getResultEntity();

            if (ServiceLocator.getInstance().isDebug()) {
                Log.i("UserHomeHeadBaseView", "onSuccess: model = " + ObjectDescriber.describe(rankModel));
            }

            // Stops without touching any view when the entity or its rank is missing or when
            // dm_error is non-zero.
            if (rankModel == null || rankModel.rank == null || rankModel.dm_error != 0) {
                return;
            }

            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("userInfoListener:onResult:model:" + rankModel);
            }

            UserModel user = null;
            // Continues only if UserInfoService reports a current user. That user is only logged;
            // the bitmap request is tagged with this view's currentUser instead.
            if ((user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser()) != null) {
                IKLog.verbose("userInfoListener:onResult:user:" + user);

                // The resource id is 400000 plus the rank level, so level 25 requests 400025.
                // Visibility is not changed here, so if updateBadges had hidden levelView, the
                // bitmap is set but stays hidden.
                ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(400000 + rankModel.rank.level, new com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener() {
                    @Override
                    public void onBitmapLoadCompleted(int requestType, Bitmap bitmap, Object object) {
                        // Reference comparison: if setData ran with another user or null while the
                        // bitmap loaded, the result belongs to an old request and is dropped.
                        if (object != currentUser) {
                            return;
                        }

                        if (BitmapUtils.isBitmapValid(bitmap)) {
                            levelView.setImageBitmap(bitmap);
                        }
                    }
                }, currentUser);
            }
        }

        private void showError(HttpResponse2<UserRankResultModel> model) {
            if (ServiceLocator.getInstance().isDebug()) {
                Log.d("UserHomeHeadBaseView", "onFailure() called with: errorCode = [" + model.getErrorCode() + "], errorMessage = [" + model.getErrorMessage() + "]");
            }
        }
    };

    /**
     * Protected so subclasses can reuse it. loadRelations passes it to
     * UserApiService.getUserRelations, which reports back through onSuccess or onFail.
     */
    protected HttpCallback<HttpResponse2<UserNumrelationsModel>> relationsCallback = new HttpCallback<HttpResponse2<UserNumrelationsModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserNumrelationsModel> response) {
            handleRelations(response);
        }

        public void handleRelations(HttpResponse2<UserNumrelationsModel> model) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("userNumRelationsCallback:onSuccess");
            }

            // A response without an entity leaves the counts unchanged and does not call
            // onRelationsLoaded.
            UserNumrelationsModel data = model.getResultEntity();
            if (data == null) {
                return;
            }

            IKLog.info("MyFragment", "userNumRelationsCallback");

            // Mutual follows are shown as friends, followings as followings, and followers as
            // fans, which setFansNum may abbreviate.
            setFriendsNum(data.num_mutuals);
            setFollowingNum(data.num_followings);
            setFansNum(data.num_followers);

            // Runs only after all three counts are written, so subclasses see the views already
            // updated.
            onRelationsLoaded(data);
        }

        @Override
        public void onFail(int id, String context) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("userNumRelationsCallback:onFail");
            }
        }
    };

    public MineHomeHeadBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineHomeHeadBaseView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // The header background comes from a color resource rather than the layout.
        findViewById(R.id.home_head_container).setBackgroundColor(getResources().getColor(R.color.inke_color_12));
        this.portraitView = (SimpleDraweeView) findViewById(R.id.user_portrait);

        this.portraitView.setOnClickListener(this);
        this.dignitariesView = (ImageView) findViewById(R.id.img_dignitaries);
        this.nobleV2View = (ImageView) findViewById(R.id.img_noble_v2);
        this.levelV2View = (ImageView) findViewById(R.id.img_level_v2);

        this.nickNameView = (TextView) findViewById(R.id.tv_username);
        this.genderView = (ImageView) findViewById(R.id.img_gender);
        this.levelView = (ImageView) findViewById(R.id.img_level);

        this.userIdView = (InKeNumberTextView) findViewById(R.id.txt_userid);
        // Shows the copy button inside the id view. Its click copies the plain numeric id of
        // currentUser.
        this.userIdView.findViewById(R.id.tv_copy).setVisibility(VISIBLE);
        this.userIdView.setOnCopyClickListener(v -> copyUserId(v));

        this.friendsButton = findViewById(R.id.btn_friends);
        this.friendsButton.setOnClickListener(this);
        this.friendsCountView = (TextView) findViewById(R.id.txt_friends);
        this.followingsButton = findViewById(R.id.btn_followings);
        this.followingsButton.setOnClickListener(this);
        this.followingsCountView = (TextView) findViewById(R.id.txt_followings);
        this.fansButton = findViewById(R.id.btn_fans);
        this.fansButton.setOnClickListener(this);
        this.fansCountView = (TextView) findViewById(R.id.txt_fans);
        // Loads one digit typeface from the app assets and shares it across the three count views.
        Typeface type = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");

        this.followingsCountView.setTypeface(type);
        this.fansCountView.setTypeface(type);
        this.friendsCountView.setTypeface(type);

        // Built here with the view's context, so it exists once initViews has run.
        this.portraitUploadListener = new PortraitUploadListener(getContext(), false);

    }

    private void copyUserId(View v) {
        // Before setData assigns a user, the copy click does nothing.
        if (currentUser != null) {
            ClipboardUtils.copyText(getContext(), String.valueOf(currentUser.id));
        }
    }

    /**
     * Empty hook for subclasses. It is called with the same model whose counts were just applied.
     */
    protected void onRelationsLoaded(UserNumrelationsModel info) {

    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * Fills only fields that need no network call: portrait, nickname and id. Null input is
     * ignored. The gender view is made visible here, but its icon is set only in setData.
     */
    public void setPreData(UserModel user) {
        if (user == null) {
            return;
        }

        setPortrait(user.portrait, false);

        setNickName(user.nick);

        setUserId(user);

        this.genderView.setVisibility(VISIBLE);

    }

    /**
     * currentUser is assigned before the null check, so passing null still invalidates pending
     * bitmap callbacks even though no views are cleared.
     */
    public void setData(UserModel user, boolean needRequestLiveInfo) {

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("updateViewData:user:" + user);
        }

        this.currentUser = user;

        if (user == null) {
            return;
        }

        setPreData(user);

        // The rank result arrives later through rankAction and may replace the level icon loaded
        // below.
        UserRankApi.fetchRank(user.id).subscribe(this.rankAction);

        UserListUtils.setGenderIcon(this.genderView, user.gender);

        // When the user has a positive nobility_icon_v3, the noble and V2 level views are used and
        // the legacy level and dignitaries views are hidden. Otherwise the legacy level icon
        // (400000 plus user.level) and the upstart icon are shown.
        if (!updateBadges(nobleV2View, levelV2View, user)) {
            dignitariesView.setVisibility(View.VISIBLE);
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(400000 + user.level, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int requestType, Bitmap bitmap, Object object) {

                    if (object != currentUser) {
                        return;
                    }
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        levelView.setVisibility(VISIBLE);
                        levelView.setImageBitmap(bitmap);
                    }
                }
            }, this.currentUser);
            UserViewHelper.showUpstartIcon(this.dignitariesView, user.privilege_info);

        } else {
            levelView.setVisibility(GONE);
            dignitariesView.setVisibility(View.GONE);
        }

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("请求用户权限");
        }
    }

    protected void setNickName(String name) {
        // A null or empty nickname keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(name)) {
            this.nickNameView.setText(name);
        }
    }

    protected void setFollowingNum(int num) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setFollownum:num:" + num);
        }
        IKLog.info("MyFragment", "setFollowingNum num:" + num);
        this.followingsCountView.setText(String.valueOf(num));
    }

    protected void setFriendsNum(int num) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setFriendsNum:num:" + num);
        }
        IKLog.info("MyFragment", "setFriendsNum num:" + num);
        this.friendsCountView.setText(String.valueOf(num));
    }

    @SuppressLint("SetTextI18n")
    protected void setFansNum(int num) {
        // The unit label is looked up on every call rather than cached in initViews.
        TextView tvWan = (TextView) findViewById(R.id.txt_wan);
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setFansnum:num:" + num);
        }
        IKLog.info("MyFragment", "setFansNum num:" + num);
        // Counts above 100000 are shown in units of ten thousand with one decimal, rounded half
        // up, next to the unit label. For example, 123456 becomes 12.3456 and is shown as 12.3.
        // Exactly 100000 takes the else branch and is shown in full.
        if (num > 100000) {
            float num1 = (num / 10000f);
            BigDecimal bigDecimal = new BigDecimal(num1);
            double value = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            this.fansCountView.setText(String.valueOf(value));
            tvWan.setVisibility(View.VISIBLE);
        } else {
            this.fansCountView.setText(String.valueOf(num));
        }
    }

    public void setPortrait(String portrait, boolean needRequestLiveInfo) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setPortrait:url:" + portrait);
        }
        // An empty URL shows the bundled default drawable. The tag is cleared so a later remote
        // URL is no longer blocked by the file check below.
        if (TextUtils.isEmpty(portrait)) {
            this.portraitView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_room));
            this.portraitView.setTag(null);
            return;
        }

        // The tag is read as the last URL applied to the portrait. This method never sets it to a
        // remote URL, so only code elsewhere can put a file URI there.
        String oldurl = this.portraitView.getTag() == null ? "" : (String) this.portraitView.getTag();
        /** 防止被本地图覆盖 */
        if (oldurl.startsWith("file://")) {
            return;
        }

        // Asks HostResolver for a 600 by 600 variant of the portrait URL before loading it with
        // the default cache.
        String url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(portrait, 600, 600);

        ImageLoader2.loadImage(this.portraitView, url, ImageRequest.CacheChoice.DEFAULT);
    }

    public void loadRelations() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // Requests counts for the logged-in uid from LoginService rather than currentUser.id, and
        // does nothing when logged out. subscribe() starts the request, and the results go to
        // relationsCallback.
        if (loginService.isLogin()) {
            int uid = loginService.getUid();
            ServiceLocator.getInstance().getService(UserApiService.class).getUserRelations(relationsCallback, uid).subscribe();
        }
    }

    /**
     * Shows the decimal id in a fixed color first, then overlays the pretty number when
     * privilege_info carries a good_number. Without one, any earlier overlay stays until
     * resetUserId hides it.
     */
    private void setUserId(UserModel user) {
        if (user == null) {
            return;
        }
        int color = ContextCompat.getColor(getContext(), R.color.inke_color_127);
        this.userIdView.setUid(Integer.toString(user.id), color);
        if (user.privilege_info != null) {
            if (user.privilege_info.good_number != null) {
                PrettyNumberModel good_number = user.privilege_info.good_number;
                this.userIdView.setPrettyNumberData(good_number.id, good_number.background_color, good_number.font_color, good_number.hang_pic);
            }
        }
    }

    public void resetUserId() {
        if (this.userIdView != null) {
            this.userIdView.hidePrettyNumber();
        }
    }

    /**
     * Both views are hidden before any check, so they reappear only when their bitmaps load for
     * the same currentUser. It returns true only when both views exist, the user has
     * privilege_info, and nobility_icon_v3 is positive. It then starts two loads: the nobility
     * icon id itself and 400000 plus the user level.
     */
    private boolean updateBadges(final ImageView noble, final ImageView level, final UserModel user) {
        if (noble == null || level == null) {
            return false;
        }
        noble.setVisibility(View.GONE);
        level.setVisibility(View.GONE);
        if (user == null || user.privilege_info == null) {
            return false;
        }
        PrivilegeModel privilegeModel = user.privilege_info;
        if (privilegeModel.nobility_icon_v3 <= 0) {
            return false;
        }
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(privilegeModel.nobility_icon_v3, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                if (o != currentUser) {
                    return;
                }
                // The noble icon is validated with BitmapUtil2, while the level icons use
                // BitmapUtils.
                if (BitmapUtil2.isBitmapValid(bitmap)) {
                    noble.setVisibility(View.VISIBLE);
                    noble.setImageBitmap(bitmap);
                }
            }
        }, currentUser);
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(400000 + user.level, new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                if (o != currentUser) {
                    return;
                }
                if (BitmapUtils.isBitmapValid(bitmap)) {
                    level.setVisibility(View.VISIBLE);
                    level.setImageBitmap(bitmap);
                }
            }
        }, currentUser);
        return true;
    }
}
