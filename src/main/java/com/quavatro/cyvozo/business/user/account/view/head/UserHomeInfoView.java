/*
 * Fills a user home header with online status, distance and activity, live level, VIP badge,
 * special ID, verification logo and follower and like counts, building on fields and the
 * subscription list held by the base header view. setData lets the base class bind the model
 * first. It then compares the model id with the logged-in uid to choose a path: the viewer's own
 * page gets a status icon, and another user's page gets a distance and activity line. Both paths
 * use the same target-distance request, and the other bindings follow. reset separately requests
 * relation counts and the liked count. The distance and liked-count streams switch to the main
 * thread before touching views, and every Subscription goes into the shared subscriptions
 * collection.
 */
package com.quavatro.cyvozo.business.user.account.view.head;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.view2.UserViewHelper;
import com.quavatro.cyvozo.business.me.view.level.IkLiveLevelView;
import com.quavatro.cyvozo.business.user.edit.main.view.RealPersonLogoView;
import com.quavatro.cyvozo.common.plugin.model.GoodIdInfo;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.ClipboardUtils;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicUserInfoEntity;
import com.quavatro.cyvozo.imchat.api.entity.DistanceInfo;
import com.quavatro.cyvozo.imchat.api.entity.TargetDistanceModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.util.LocationSettings;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.legacy.business.api.UserApiService;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcVipIcon;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.userinfocomponent.api.RelationNumReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class UserHomeInfoView extends UserHomeInfoBaseView {

    /**
     * Shown only on the viewer's own page, after the distance response arrives; opens the account
     * page when tapped.
     */
    private ImageView statusIcon;
    private FrameLayout liveLevelContainer;
    /**
     * Holds the other user's distance and activity text; INVISIBLE rather than GONE when no data
     * came back, so it keeps its layout space.
     */
    private TextView distanceActiveState;
    private ImageView vipIcon;
    /**
     * Reference to the model last bound, passed as the tag for the badge bitmap request so a late
     * callback can be matched to the model that asked for it.
     */
    private UserModel user;
    private RealPersonLogoView realPersonLogo;

    public UserHomeInfoView(Context context) {
        super(context);
    }

    public UserHomeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The status icon starts GONE, so nothing shows until the self-status request decides
        // between the hiding and online drawables.
        this.statusIcon = (ImageView) findViewById(R.id.iv_status);
        this.statusIcon.setVisibility(View.GONE);
        this.statusIcon.setOnClickListener(this);
        this.distanceActiveState = (TextView) findViewById(R.id.distance_active_state);
        this.liveLevelContainer = (FrameLayout) findViewById(R.id.live_level_container);
        this.vipIcon = (ImageView) findViewById(R.id.img_vip);
        this.vipIcon.setOnClickListener(this);
        // A long press copies the id even though the field is hidden here; the lambda's boolean
        // tells Android whether the long click was consumed.
        this.useridText.setOnLongClickListener(this::copyUserIdToClipboard);
        this.useridText.setVisibility(View.GONE);
        this.fansButton.setOnClickListener(this);
        this.followingsButton.setOnClickListener(this);
        this.realPersonLogo = (RealPersonLogoView) findViewById(R.id.real_person_logo);
        // Caps the name at 76% of the screen width, for example a 1080 px screen gives 1080 × 0.76
        // = 820.8, truncated to 820 px.
        this.nameText.setMaxWidth((int) (DensityUtils.getScreenWidth(getContext()) * 0.76d));
    }

    @Override
    public void setData(UserModel userModel, boolean hostHeadVisible) {
        super.setData(userModel, hostHeadVisible);
        LoginService loginSerice = ServiceLocator.getInstance().getService(LoginService.class);
        // Without a login service the uid falls back to 0, so the model is treated as the viewer's
        // own only if its id is also 0.
        int userid = loginSerice != null ? loginSerice.getUid() : 0;
        this.user = userModel;
        // The comparison reads the model the base class stored, which the call above has just
        // bound.
        if (this.userModel.id == userid) {
            initSelfStatus();
        } else {
            initOtherStatus2();
        }
        // These bindings run on every setData, so each one must clear or overwrite what the
        // previous user left behind.
        setLiveLevel(userModel);
        setVipIcon(userModel);
        setGoodId(userModel);
        this.realPersonLogo.setData(userModel, "uc");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_info_layout;
    }

    @Override
    protected void setFansNum(int num) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setFansnum:num:" + num);
        }
        UserViewHelper.setFormattedCount(num, this.fansText);
    }

    @Override
    protected void onRelationCountChanged(int followings, int followers) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onLiveNumLoaded:num_followings:" + followings + " num_followers:" + followers);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        LoginService loginSerice;
        // Tapping the fan count on another user's page does nothing; on the viewer's own page it
        // opens the fan list, and only when the user is logged in or no login service exists.
        if (id == R.id.btn_fans) {
            if (this.userModel == null) {
                return;
            }
            if (isSelf(this.userModel)) {
                loginSerice = ServiceLocator.getInstance().getService(LoginService.class);
                if (loginSerice != null && !loginSerice.isLogin()) {
                    return;
                }
                PageNavigator.openPageWithParams(v.getContext(), "uc", "fans_type");
            }
        } else if (id == R.id.btn_followings) {
            if (this.userModel == null) {
                return;
            }
            // Unlike fans, the following list is also available for other users, opened by their
            // id; the own-page branch returns early so both pages are never opened.
            if (isSelf(this.userModel)) {
                loginSerice = ServiceLocator.getInstance().getService(LoginService.class);
                if (loginSerice != null && !loginSerice.isLogin()) {
                    return;
                }
                PageNavigator.openPageWithParams(v.getContext(), "uc", "follow_type");
                return;
            }
            PageNavigator.openPageByName(getContext(), "type_follows", this.userModel.id);
        } else if (id == R.id.img_vip) {
            // The 3 is the position value sent with the VIP icon click event.
            trackVipIconClick(3);
        } else if (id == R.id.iv_status) {
            PageNavigator.openAccountPage(getContext());
        }
    }

    /**
     * Uses the same uid-or-0 rule as setData, reading the uid again at click time.
     */
    private boolean isSelf(UserModel userModel) {
        LoginService loginSerice = ServiceLocator.getInstance().getService(LoginService.class);
        return (loginSerice != null ? loginSerice.getUid() : 0) == userModel.id;
    }

    private void initSelfStatus() {
        if (this.userModel == null) {
            return;
        }
        // Both coordinates come from the last known location without checking whether location is
        // enabled, unlike the other-user path.
        String lon = LocationManager.getInstance().getLastLocation().longitude;
        String lat = LocationManager.getInstance().getLastLocation().latitude;
        Subscription subscription = ServiceLocator.getInstance().getService(UserApiService.class)
                .getTargetDistance(String.valueOf(this.userModel.id), lon, lat, null)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(response -> checkSelfStatusResponse(response))
                .subscribe(response -> applySelfStatus(response), Iterables.errorLogger("UserHomeHeadView: initSelfStatus"));
        subscriptions.add(subscription);
    }

    private Boolean checkSelfStatusResponse(HttpResponse2 response) {
        // Data is valid only when the response, its result entity and the entity's info are all
        // non-null; otherwise it is marked invalid, shown as hiding, and the filter drops it.
        boolean validData = (response == null || response.getResultEntity() == null || ((TargetDistanceModel) response.getResultEntity()).info == null) ? false : true;
        if (!validData) {
            this.statusIcon.setVisibility(View.VISIBLE);
            this.statusIcon.setImageResource(R.drawable.user_status_hiding);
        }
        return Boolean.valueOf(validData);
    }

    /**
     * Picks the online drawable when either the distance or the formatted active time is
     * non-empty; for example, status 0 with is_active 1 and a recent active_time still counts as
     * online. Any exception, such as a non-numeric distance field, is logged and leaves the icon
     * as it was.
     */
    private void applySelfStatus(HttpResponse2 distanceResponse) {
        try {
            DistanceInfo info = ((TargetDistanceModel) distanceResponse.getResultEntity()).info;
            // A zero status or is_active flag blanks that part, so flags take priority over the
            // values the server sent.
            boolean hasDistance = info.status != 0;
            boolean hasActive = info.is_active != 0;
            String distance = hasDistance ? info.distance : "";
            String activeTime = hasActive ? formatActiveTime(info.active_time) : "";
            if (StringUtils.isEmpty(distance) && StringUtils.isEmpty(activeTime)) {
                this.statusIcon.setImageResource(R.drawable.user_status_hiding);
            } else {
                this.statusIcon.setImageResource(R.drawable.user_status_online);
            }
            this.statusIcon.setVisibility(View.VISIBLE);
        } catch (Exception e5) {
            IKLog.error("UserHomeHeadView.initSelfStatus getTargetDistance throw exception:", e5.getMessage());
        }
    }

    private void initOtherStatus2() {
        boolean hasLocation = LocationSettings.isLocationEnabled(getContext());
        LocationManager locationManager = LocationManager.getInstance();
        // "200" is sent as the coordinate when location is not available
        String lon = hasLocation ? locationManager.getLastLocation().longitude : "200";
        String lat = hasLocation ? locationManager.getLastLocation().latitude : "200";
        // Only another user's page takes this path, and the request is filtered, then mapped to
        // the DistanceInfo, then rendered; DefaultSubscriber handles the end of the stream.
        Subscription subscription = ServiceLocator.getInstance().getService(UserApiService.class)
                .getTargetDistance(String.valueOf(this.userModel.id), lon, lat, null)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(response -> updateOtherDistanceVisibility(response))
                .map(response -> extractDistanceInfo(response))
                .doOnNext(info -> showDistanceText(info))
                .subscribe(new DefaultSubscriber("OtherUserHomeHeadView initOtherStatus()"));
        subscriptions.add(subscription);
    }

    private Boolean updateOtherDistanceVisibility(HttpResponse2 response) {
        boolean validData = (response == null || response.getResultEntity() == null || ((TargetDistanceModel) response.getResultEntity()).info == null) ? false : true;
        // Sets visibility as a side effect of the filter, so an invalid response hides the line
        // before the stream drops it.
        this.distanceActiveState.setVisibility(validData ? View.VISIBLE : View.INVISIBLE);
        return Boolean.valueOf(validData);
    }

    private static DistanceInfo extractDistanceInfo(HttpResponse2 response) {
        // Safe to cast without checks only because the preceding filter already passed the same
        // null checks.
        return ((TargetDistanceModel) response.getResultEntity()).info;
    }

    private void showDistanceText(DistanceInfo info) {
        String distance = TextUtils.isEmpty(info.distance) ? "" : info.distance;
        String active = TextUtils.isEmpty(info.active_desc) ? "" : info.active_desc;
        // The "·" separator appears only when both parts are non-empty, so "1.2km" and "Active
        // today" give "1.2km·Active today", while an empty distance gives just "Active today".
        this.distanceActiveState.setText(distance + (((!TextUtils.isEmpty(distance) && !TextUtils.isEmpty(active)) ? 1 : null) != null ? "·" : "") + active);
    }

    /**
     * Takes active_time as epoch seconds and returns the online string for up to 3 minutes,
     * minutes below an hour, hours below a day and days above that, capped at 7. For example, 300
     * seconds ago gives 5 minutes, 100 seconds gives 1 minute and so online, and 20 days gives 7.
     */
    private String formatActiveTime(String activeTime) {
        String result;
        try {
            long minute = ((System.currentTimeMillis() / 1000) - Long.parseLong(activeTime)) / 60;
            long hour = minute / 60;
            long day = hour / 24;
            if (minute < 60) {
                if (minute < 1) {
                    // Raises a negative or zero gap, from a future or current timestamp, to 1
                    // minute, so it always falls in the online branch.
                    minute = 1;
                }
                if (minute <= 3) {
                    result = getContext().getResources().getString(R.string.online);
                } else {
                    result = String.format(getContext().getResources().getString(R.string.user_active_time_minute), new Object[]{"" + minute});
                }
            } else if (hour < 24) {
                result = String.format(getContext().getResources().getString(R.string.user_active_time_hour), new Object[]{"" + hour});
            } else {
                result = String.format(getContext().getResources().getString(R.string.user_active_time_day), new Object[]{"" + (day > 7 ? 7 : day)});
            }
            return result;
        } catch (Exception e) {
            // A non-numeric or null timestamp returns this fixed text instead of failing the
            // subscription.
            return "活跃状态异常";
        }
    }

    private void setLiveLevel(UserModel userModel) {
        // Clears the previous level view first so rebinding does not stack level views; nothing is
        // added when liverank is missing or its level is 0 or below.
        this.liveLevelContainer.removeAllViews();
        if (userModel.liverank != null && userModel.liverank.getLevel() > 0) {
            IkLiveLevelView liveLevelView = new IkLiveLevelView(getContext());
            liveLevelView.setData(userModel.liverank.getLevel());
            this.liveLevelContainer.addView(liveLevelView);
        }
    }

    private void setVipIcon(UserModel userModel) {
        if (userModel.privilege_info != null) {
            // Only the first headline entry's icon is used; the bitmap arrives asynchronously
            // through the resource service callback.
            List<PrivilegeModel.DialogInfoBean.HeadLineBean> item = userModel.privilege_info.getHead_line();
            if (item != null && !item.isEmpty()) {
                PrivilegeModel.DialogInfoBean.HeadLineBean headLine = item.get(0);
                ResourceManagerService resourceService = ServiceLocator.getInstance().getService(ResourceManagerService.class);
                if (resourceService != null) {
                    // this.user is passed as the tag so applyFreeBadge can compare it by
                    // reference.
                    resourceService.getBitmapWithResId(headLine.getIcon(), (statusCode, bmp, tag) -> applyFreeBadge(statusCode, bmp, tag), this.user, new String[0]);
                }
            }
        }
    }

    private void applyFreeBadge(int statusCode, final Bitmap bmp, Object tag) {
        // Ignore images loaded for a user that is no longer shown
        if (tag != this.user) {
            return;
        }
        // Invalid or missing bitmaps are skipped, leaving the icon in whatever state it already
        // had.
        if (BitmapUtil2.isBitmapValid(bmp)) {
            this.vipIcon.setVisibility(View.VISIBLE);
            this.vipIcon.setImageBitmap(bmp);
        }
    }

    private void setGoodId(UserModel userModel) {
        GoodIdInfo good_id_info = userModel == null ? null : userModel.good_id_info;
        // Hides the ID container when the model has no special-ID info or that info has expired;
        // otherwise the special-ID view is filled with the info and the publisher id.
        if (good_id_info == null || good_id_info.isExpired()) {
            this.idContainer.setVisibility(View.GONE);
            return;
        }
        this.beautifulNumView.setBeautifulNum(good_id_info);
        this.beautifulNumView.setPublisherId(userModel.id);
    }

    @Override
    public void reset() {
        // Both requests need the bound model, so calling reset before setData only logs and does
        // nothing.
        IKLog.info("userhomehead  requestUserNumRelation:mUser null?" + (this.userModel == null));
        if (this.userModel != null) {
            UserInfoService pService = ServiceLocator.getInstance().getService(UserInfoService.class);
            RelationNumReqParam param = new RelationNumReqParam();
            param.id = this.userModel.id;
            // The relation counts reach the view through numRelationsCallback from the base class,
            // not through this subscriber.
            this.subscriptions.add(pService.getRelationNum(param, this.numRelationsCallback).subscribe(new DefaultSubscriber("OtherUserHomeHeadView requestUserNumRelation()")));
            this.subscriptions.add(ServiceLocator.getInstance().getService(UserApiService.class)
                    .getDynamicUserInfo(this.userModel.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(response -> extractUserInfo(response))
                    .subscribe(userInfo -> showBeLikedNum(userInfo), Iterables.errorLogger("UserHomeHeadView: reset")));
        }
    }

    private static DynamicUserInfoEntity.Data extractUserInfo(HttpResponse2 response) {
        // Returns null for a failed or empty response or a null first entry; showBeLikedNum treats
        // null as "leave the count unchanged".
        if (!(response == null || !response.isSuccess() || response.getResultEntity() == null)) {
            DynamicUserInfoEntity infoEntity = (DynamicUserInfoEntity) response.getResultEntity();
            if (!(CollectionUtils.isEmpty(infoEntity.infos) || infoEntity.infos.get(0) == null)) {
                return infoEntity.infos.get(0);
            }
        }
        return null;
    }

    private void showBeLikedNum(DynamicUserInfoEntity.Data userInfo) {
        if (userInfo != null && userInfo.user != null) {
            UserViewHelper.setFormattedCount(userInfo.user.beliked_num, this.likeText);
        }
    }

    public void trackVipIconClick(int position) {
        TrackUcVipIcon track = new TrackUcVipIcon();
        // The position is sent as a string, for example 3 becomes "3".
        track.pos = position + "";
        TrackDispatcher trackService = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (trackService != null) {
            trackService.sendTrackData(track);
        }
    }

    /**
     * Returns true only when the id was copied, so the long click counts as handled; a missing
     * model or a clipboard error returns false.
     */
    protected boolean copyUserIdToClipboard(View v) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d("UserHomeHeadView", "copyToClipboard: " + v.toString());
        }
        if (this.userModel == null) {
            return false;
        }
        try {
            ClipboardUtils.copyText(getContext(), Integer.toString(this.userModel.id));
            return true;
        } catch (Throwable th) {
            IKLog.errorWithThrowable(th, "");
            return false;
        }
    }
}
