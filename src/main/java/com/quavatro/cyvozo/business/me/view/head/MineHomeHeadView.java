/*
 * Fills the header of the user's own home page from a UserModel and keeps it in step with app
 * events. setData runs the base setup, then draws the live level, VIP icon, good id and fan club
 * label, and fires a privilege request whose reply goes to privilegeCallback. onShow registers the
 * view on the default EventBus and onHide unregisters it, so the onEventMainThread handlers run
 * only between those two calls; they reload the data, swap the portrait or start a portrait
 * upload. Taps on header parts go through onClick, which drops fast repeats and checks login
 * before navigating. setCacheData draws counts from a cache model, and onRelationsLoaded sets the
 * fans red dot from live counts and writes them back into the shared SelfCenterCache model.
 */
package com.quavatro.cyvozo.business.me.view.head;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.InKeNumberTextView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.data.CounterRecord;
import com.quavatro.cyvozo.business.me.data.NameHolder;
import com.quavatro.cyvozo.business.me.domain.FansRedDotManager;
import com.quavatro.cyvozo.business.me.domain.SelfCenterCache;
import com.quavatro.cyvozo.business.me.entity.SelfCenterCacheModel;
import com.quavatro.cyvozo.business.me.entity.UserPriDataResultModel;
import com.quavatro.cyvozo.business.me.model.UserPrivilegeApi;
import com.quavatro.cyvozo.business.me.view.BeautifulNumberView;
import com.quavatro.cyvozo.business.me.view.FansTeamLabelView;
import com.quavatro.cyvozo.business.me.view.level.IkLiveLevelView;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.ClipboardUtils;
import com.quavatro.cyvozo.component.api.entity.TagValue;
import com.quavatro.cyvozo.component.api.entity.UserNumrelationsModel;
import com.quavatro.cyvozo.component.navigation.LegacyApiFacade;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.http.FileUploader;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcVipIcon;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.setting.entry.event.AvatarChangeEvent;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.usercenter.R;
import de.greenrobot.event.EventBus;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class MineHomeHeadView extends MineHomeHeadBaseView {


    private FansTeamLabelView fansTeamLabel;

    private FrameLayout liveLevelContainer;
    private BeautifulNumberView beautifulNumView;
    private ImageView vipIcon;
    private TextView editGuideText;

    private View fansRedDot;



    /**
     * Kept from the constructor for the clipboard copy in copyUserId.
     */
    private Context context;


    /**
     * Subscribed on each setData call. It stops on a null or failed response, a null result, a
     * nonzero dm_error, a null first entry, or a first entry lacking
     * privilege_info.level_privilege_show; otherwise it reads next_level_privilege from the first
     * data entry only.
     */
    private Action1<HttpResponse2<UserPriDataResultModel>> privilegeCallback = new Action1<HttpResponse2<UserPriDataResultModel>>() {

        @Override
        public void call(HttpResponse2<UserPriDataResultModel> userPriDataResultModelHttpResponse) {
            handleResponse(userPriDataResultModelHttpResponse);
        }

        public void handleResponse(HttpResponse2<UserPriDataResultModel> model) {
            if (model == null || !model.isSuccess()) {
                return;
            }
            applyPrivilege(model);
        }

        private void applyPrivilege(HttpResponse2<UserPriDataResultModel> model) {
            UserPriDataResultModel resultModel = model.getResultEntity();
            if (resultModel == null || resultModel.dm_error != 0) {
                return;
            }
            if (!CollectionUtils.isEmpty(resultModel.data)) {
                UserPriDataResultModel.UserPriResultModel userPriDataResultModel = resultModel.data.get(0);
                if (userPriDataResultModel == null || userPriDataResultModel.privilege_info == null || userPriDataResultModel.privilege_info.level_privilege_show == null) {
                    return;
                }
                int level = userPriDataResultModel.privilege_info.level_privilege_show.next_level_privilege;


            }
        }
    };

    public MineHomeHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void initViews() {
        super.initViews();




        beautifulNumView = (BeautifulNumberView) findViewById(R.id.beautiful_num_view);
        // Starts hidden; after this, only setGoodId touches it in this class.
        beautifulNumView.setVisibility(GONE);

        editGuideText = (TextView) findViewById(R.id.edit_guide_tv);
        // A screen width of 720 or less from StatusBarUtil hides the edit guide, so 720 hides it
        // and 721 keeps it.
        if (StatusBarUtil.getScreenWidth(getContext()) <= 720) {
            editGuideText.setVisibility(GONE);
        }

        RelativeLayout top = (RelativeLayout) findViewById(R.id.top);

        SimpleDraweeView user_portrait = (SimpleDraweeView) findViewById(R.id.user_portrait);
        // The portrait, top bar, edit arrow and info container all call onClick, which sends each
        // of them to gotoEditView.
        user_portrait.setOnClickListener(this);
        top.setOnClickListener(this);


        findViewById(R.id.arrow_to_edit).setOnClickListener(this);

        this.liveLevelContainer = (FrameLayout) findViewById(R.id.live_level_container);
        InKeNumberTextView inKeNumberTextView = (InKeNumberTextView) findViewById(R.id.txt_userid);
        // copyUserId returns true, so the long press counts as handled and no normal click follows
        // it.
        inKeNumberTextView.setOnLongClickListener(clicked -> copyUserId(clicked));
        findViewById(R.id.userhome_userinfo_container).setOnClickListener(this);
        vipIcon = (ImageView) findViewById(R.id.img_vip);
        vipIcon.setOnClickListener(this);

        fansTeamLabel = (FansTeamLabelView) findViewById(R.id.user_type_fan_team);
        fansTeamLabel.setScaleRadio(.7f);

        fansRedDot = findViewById(R.id.fans_red_dot);
    }

    /**
     * With no current user nothing is copied, but the long press is still reported as handled.
     */
    private boolean copyUserId(View v) {
        if (currentUser != null) {
            ClipboardUtils.copyText(context, String.valueOf(currentUser.id));
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_mine_home_page_head;
    }

    /**
     * Also runs from the CounterRecord event. The privilege request uses the logged-in uid from
     * LoginService, not userModel.id.
     */
    @Override
    public void setData(UserModel userModel, boolean iMe) {
        super.setData(userModel, iMe);
        setLiveLevel(userModel);

        setVipIcon(userModel);
        setGoodId(userModel);

        UserPrivilegeApi.fetchPrivilege(ServiceLocator.getInstance().getService(LoginService.class).getUid()).subscribe(privilegeCallback);

        //粉丝团标签
        setFanLabelInfo(userModel);
    }

    private void setLiveLevel(UserModel userModel) {
        // Clearing first means a rerun never stacks two level views. A null model, a null liverank
        // or a level of 0 or below leaves the container empty.
        this.liveLevelContainer.removeAllViews();
        if (userModel != null && userModel.liverank != null) {
            if (userModel.liverank.getLevel() <= 0) {
                return;
            }
            IkLiveLevelView levelView = new IkLiveLevelView(getContext());
            levelView.setData(userModel.liverank.getLevel());
            this.liveLevelContainer.addView(levelView);
        }
    }


    private void setGoodId(UserModel userModel) {
        // The literal text "null" counts as missing, so a good_id of "null" hides the view just as
        // an empty one does.
        if (userModel != null && !TextUtils.isEmpty(userModel.good_id) && !"null".equals(userModel.good_id)) {
            beautifulNumView.setBeautifulNum(userModel.good_id, true);
            beautifulNumView.setPublisherId(userModel.id);
        } else {
            beautifulNumView.setVisibility(GONE);
        }
    }

    /**
     * A null userModel hides the label, the same as a missing privilege_info.
     */
    private void setFanLabelInfo(UserModel userModel) {
        if (userModel != null && userModel.privilege_info != null && userModel.privilege_info.fans_club_info != null) {
            PrivilegeModel.FanClubInfo fansClubModel = userModel.privilege_info.fans_club_info;
            // An empty club name hides the label even when fans_club_info exists; otherwise the
            // background URL, guard icon and name all go to loadLabels.
            if (TextUtils.isEmpty(fansClubModel.fans_club_name)) {
                fansTeamLabel.setVisibility(GONE);
            } else {
                fansTeamLabel.setVisibility(VISIBLE);
                fansTeamLabel.loadLabels(fansClubModel.fans_bg_url, fansClubModel.fans_guard_icon, fansClubModel.fans_club_name);
            }
        } else {
            fansTeamLabel.setVisibility(GONE);
        }
    }


    /**
     * Only the first head-line entry is used. A null user or privilege_info returns before the
     * icon is touched, so its visibility stays as it was.
     */
    private void setVipIcon(UserModel user) {
        if (user == null || user.privilege_info == null) {
            return;
        }
        List<PrivilegeModel.DialogInfoBean.HeadLineBean> heads = user.privilege_info.getHead_line();
        if (heads == null || heads.isEmpty()) {
            vipIcon.setVisibility(GONE);
            return;
        }
        PrivilegeModel.DialogInfoBean.HeadLineBean next = heads.get(0);
        if (next == null) {
            vipIcon.setVisibility(View.GONE);
            return;
        }
        // The nickname is capped at 100 dp whenever a first entry exists, even if the bitmap later
        // fails to load.
        nickNameView.setMaxWidth(DensityUtils.dpToPx(getContext(), 100.0f));
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(next.getIcon(), new BitmapListener() {
            @Override
            public void onBitmapLoadCompleted(int i, Bitmap bitmap, Object o) {
                // Only a valid bitmap shows the icon; an invalid one leaves its visibility
                // unchanged.
                if (BitmapUtil2.isBitmapValid(bitmap)) {
                    vipIcon.setVisibility(View.VISIBLE);
                    vipIcon.setImageBitmap(bitmap);
                }
            }
        }, null);
    }


    @Override
    public void onShow() {
        super.onShow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHide() {
        super.onHide();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any CounterRecord reloads the whole header from UserInfoService's current user with iMe
     * false, which also starts another privilege request.
     */
    public void onEventMainThread(CounterRecord record) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("用户信息更新");
        }
        setData(ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser(), false);
    }

    public void onEventMainThread(TagValue tagValue) {
        ImageLoader2.loadImage(portraitView, tagValue.getValue(), ImageRequest.CacheChoice.DEFAULT);
        portraitView.setTag(tagValue.getValue());
    }


    /**
     * Handles a cropped portrait whose file path arrives in name. An upload starts only when the
     * path is non-empty, the user is logged in and LegacyApiFacade does not report the home page
     * as being edited.
     */
    public void onEventMainThread(NameHolder name) {
        if (TextUtils.isEmpty(name.name)) {
            return;
        }
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        if (!loginService.isLogin()) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("头像裁剪完成:未登录");
            }
            return;
        }
        if (LegacyApiFacade.isEditingHomePage()) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("头像裁剪完成:当前页面是编辑页面，无需处理");
            }
            return;
        }
        String path = name.name;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("头像裁剪完成:portraitSavePath:" + path);
        }
        // The path and album list are set on the shared listener before FileUploader.upload is
        // called, so the listener already holds them when the upload reports back.
        this.portraitUploadListener.setPortraitPath(path);
        // getUserAlbums reads this.currentUser without a null check, so this path assumes setData has
        // already supplied a user.
        portraitUploadListener.setPortraitList(0, getUserAlbums());
        // Progress is only logged, and only in debug builds.
        FileUploadDispatcher.ProgressListener progressListener = progress -> reportUploadProgress(progress);
        FileUploader.upload(path, this.portraitUploadListener, progressListener);
    }

    private static void reportUploadProgress(int progress) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("progressListener:progress:" + progress);
        }
    }

    public void onEventMainThread(AvatarChangeEvent event) {
        // Clearing the tag lets the next setPortrait load the network portrait instead of only
        // prefetching it.
        portraitView.setTag(null);
    }

    /**
     * A null model changes nothing. The red dot here is checked with 0 recent fans, while
     * onRelationsLoaded passes the live recent_fans count.
     */
    public void setCacheData(SelfCenterCacheModel cacheModel) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setCacheData:cacheModel:" + cacheModel);
        }
        if (cacheModel == null) {
            return;
        }
        IKLog.info("MyFragment", "setCacheData");
        setFriendsNum(cacheModel.num_mutuals);
        setFollowingNum(cacheModel.follow_num);
        setFansNum(cacheModel.fans_num);

        if (FansRedDotManager.getInstance(getContext()).checkRedDot(0)) {
            fansRedDot.setVisibility(VISIBLE);
        } else {
            fansRedDot.setVisibility(GONE);
        }

    }

    @Override
    public void setPortrait(String url, boolean isZip) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setPortrait:url:" + url);
        }
        if (TextUtils.isEmpty(url)) {
            IKLog.info("setImageURI== null");
            portraitView.setImageURI(Uri.parse("res://" + "com.quavatro.cyvozo" + "/" + R.drawable.default_head));
            portraitView.setTag(null);
            return;
        }

        String tag = (String) portraitView.getTag();
        if (tag == null) {
            tag = "";
        }
        String _url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(url, 600, 600);
        if (tag.startsWith("file://")) {
            //正在显示本地图片，只把网络头像预取到缓存
            ImagePipeline pipeline = Fresco.getImagePipeline();
            // The local image stays in place; the network portrait is only prefetched into
            // Fresco's bitmap memory cache, and the prefetch is skipped when it is already there.
            if (!pipeline.isInBitmapMemoryCache(Uri.parse(_url))) {
                pipeline.prefetchToBitmapCache(ImageRequestBuilder.newBuilderWithSource(Uri.parse(_url)).setCacheChoice(ImageRequest.CacheChoice.DEFAULT).build(), null);
            }
        } else {
            ImageLoader2.loadImage(portraitView, _url, ImageRequest.CacheChoice.DEFAULT);
        }

    }


    /**
     * true leaves the header as it is; false resets the name, portrait, all three counts and the
     * red dot to the logged-out state.
     */
    public void setIsLogin(boolean isLogin) {
        if (isLogin) {
            return;
        }
        IKLog.info("MyFragment", "not login zero");
        nickNameView.setText(AppContext.getString(R.string.userhome_please_login));
        setPortrait("", true);
        setFansNum(0);
        setFollowingNum(0);
        setFriendsNum(0);

        fansRedDot.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Fast repeat taps on a view are dropped by ClickUtils before any login check.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int id = v.getId();
        if (id == R.id.top || id == R.id.userhome_userinfo_container || id == R.id.arrow_to_edit || id == R.id.user_portrait) {
            gotoEditView();
        } else if (id == R.id.btn_friends) {
            // A false ensureLogin stops navigation; each of the three count buttons opens the uc
            // page with its own type.
            if (!loginService.ensureLogin(getContext())) {
                return;
            }
            PageNavigator.openPageWithParams(v.getContext(), "uc", "friend_type");
        } else if (id == R.id.btn_followings) {
            if (!loginService.ensureLogin(getContext())) {
                return;
            }
            PageNavigator.openPageWithParams(v.getContext(), "uc", "follow_type");
        } else if (id == R.id.btn_fans) {
            if (!loginService.ensureLogin(getContext())) {
                return;
            }
            // Opening the fans list clears the stored red dot and hides it at once, before the
            // page opens.
            FansRedDotManager.getInstance(v.getContext()).clearRedDot();
            fansRedDot.setVisibility(View.GONE);
            PageNavigator.openPageWithParams(v.getContext(), "uc", "fans_type");
        } else if (id == R.id.img_vip) {
            // The VIP icon only sends a tracking event with position 2; it opens no page here.
            trackVipIconClick(2);
        }
    }



    public void trackVipIconClick(int posId) {
        TrackUcVipIcon trackUcVipIcon = new TrackUcVipIcon();
        // posId is sent as its decimal text, so 2 becomes "2".
        trackUcVipIcon.pos = posId + "";
        EventTrackerAltTwo.track(trackUcVipIcon);
    }


    private void gotoEditView() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoEditView");
        }
        // A failed login check or a null currentUser ends the tap silently, so all four edit
        // targets do nothing until setData has supplied a user.
        if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(getContext())) {
            return;
        }
        if (currentUser == null) {
            return;
        }
        PageNavigator.openSearchPage(getContext(), currentUser.id, "uc");
    }


    @Override
    protected void onRelationsLoaded(UserNumrelationsModel numModel) {
        // Only the first entry of numModel.data is read. A null or empty list, or a null first
        // entry, leaves the dot and the cache as they were.
        if (numModel == null || numModel.data == null || numModel.data.size() == 0) {
            return;
        }
        UserNumrelationsModel.UserNumrelationsInfo info = numModel.data.get(0);
        if (info == null) {
            return;
        }
        if (FansRedDotManager.getInstance(getContext()).checkRedDot(info.recent_fans)) {
            fansRedDot.setVisibility(VISIBLE);
        } else {
            fansRedDot.setVisibility(GONE);
        }
        //更新缓存中的关注数，粉丝数
        SelfCenterCacheModel cacheModel = SelfCenterCache.getInstance().getCacheModel();
        // The cache model is changed in place, so a later setCacheData with the same instance
        // shows these counts; this method does not redraw the count text itself.
        if (cacheModel != null) {
            cacheModel.follow_num = info.num_followings;
            cacheModel.fans_num = info.num_followers;
            cacheModel.num_mutuals = info.num_mutuals;//好友数
        }
    }


    /**
     * Collects each img of new_portrait_album in order, so two albums give a two-item list. It
     * returns null instead of an empty list when verify_extra or the album list is missing.
     */
    private ArrayList<String> getUserAlbums() {
        if (this.currentUser.verify_extra == null) {
            return null;
        }
        if (CollectionUtils.isEmpty(this.currentUser.verify_extra.new_portrait_album)) {
            return null;
        }
        ArrayList<String> albums = new ArrayList<>();
        for (UserModel.UserAuthExtra.PortraitAlbum next : this.currentUser.verify_extra.new_portrait_album) {
            albums.add(next.img);
        }
        return albums;
    }

}
