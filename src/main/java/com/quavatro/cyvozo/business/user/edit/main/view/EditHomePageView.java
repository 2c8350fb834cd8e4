/*
 * Shows the current user's profile as an editable form and routes each edit to a dialog, another
 * page or a presenter request. initView finds every row, wires the click handlers and creates both
 * presenters, then initData renders the cached current user through setData; most other methods
 * read those fields, so initView has to run first. Network work runs as Rx subscriptions that are
 * all collected in one CompositeSubscription and cancelled in onDestroy. The UserInfoEditView,
 * InfoEditPresenter and listener methods take results (user, tags, locations, switch info,
 * nickname status, weibo state) and redraw the matching rows. While attached, the view is
 * registered with EventBus, and its onEventMainThread handlers reload the fill rate, refresh the
 * presenter, re-render after an edit or upload a new portrait.
 */
package com.quavatro.cyvozo.business.user.edit.main.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dialog.InputDialog;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.text.TextWidth;
import com.quavatro.cyvozo.business.me.data.CounterRecord;
import com.quavatro.cyvozo.business.me.data.NameHolder;
import com.quavatro.cyvozo.business.me.view.upload.PortraitUploadListener;
import com.quavatro.cyvozo.business.me.view2.TagViewFactory;
import com.quavatro.cyvozo.business.room.ui.view.CreatorRoomSpecialTwoButtonDialog;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.business.user.edit.avatar.UserPortraitGetDialog;
import com.quavatro.cyvozo.business.user.edit.gender.EditGenderDialog;
import com.quavatro.cyvozo.business.user.edit.infoedit.contract.InfoEditPresenter;
import com.quavatro.cyvozo.business.user.edit.infoedit.contract.UserInfoEditView;
import com.quavatro.cyvozo.business.user.edit.main.RealPersonConfigProvider;
import com.quavatro.cyvozo.business.user.edit.main.VoiceSettingActivity;
import com.quavatro.cyvozo.business.user.edit.main.track.TrackReporter;
import com.quavatro.cyvozo.business.user.edit.main.entity.TencentRealPersonConfig;
import com.quavatro.cyvozo.business.user.edit.main.event.UserInfoRefreshEvent;
import com.quavatro.cyvozo.business.user.edit.main.model.UserInfo;
import com.quavatro.cyvozo.business.user.edit.main.model.entity.NickNameStatusEntity;
import com.quavatro.cyvozo.business.user.edit.main.model.entity.InkeVerifySwitchModel;
import com.quavatro.cyvozo.business.user.edit.main.presenter.EditPresenterHolder;
import com.quavatro.cyvozo.business.user.edit.main.presenter.NickNamePresenter;
import com.quavatro.cyvozo.business.user.edit.main.view.avatar.UserPortraitManagerView;
import com.quavatro.cyvozo.business.user.edit.mineliked.LikedAllControlLayout;
import com.quavatro.cyvozo.business.user.edit.mineliked.model.LikedModel;
import com.quavatro.cyvozo.business.user.edit.mineliked.view.FlowLayout;
import com.quavatro.cyvozo.business.user.sound.event.VoiceRecordEvent;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.ClipboardUtils;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.component.api.entity.AllLocationInfoEntity;
import com.quavatro.cyvozo.component.api.entity.AllTagInfoEntity;
import com.quavatro.cyvozo.component.api.entity.TagModel;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorFillRateEntity;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.imchat.voicesign.VoiceSignManager;
import com.quavatro.cyvozo.imchat.voicesign.VoiceSignSetView;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.http.FileUploader;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchInfoModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchLinkModel;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcEditAudio;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.resourcemanage.api.service.RankService;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.wellara.core.framework.ServiceLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class EditHomePageView extends CyvoZoBaseView implements View.OnClickListener, UserInfoEditView, InfoEditPresenter
    , UserInfo.VerifySwitchListener, UserPortraitManagerView.OnPortraitSelectListener {

    //标记可见
    public static boolean visible = false;

    /**
     * The user last passed to setData. It stays null until setData receives a non-null model, and
     * most tap branches in onClick return early while it is null.
     */
    private UserModel userModel = null;

    // 头部title控制
    public static int basicTitleId = R.id.tv_basic_title;

    // 喜欢的tag容器
    public static int likedContainerId = R.id.liked_container;

    // 新浪微博编辑入口
    public static int weiboEditId = R.id.weibo_edit;

    private GlobalTitleBar titleBar;

    /**
     * 昵称修改入口
     */
    private View nicknameEdit;

    /**
     * 展示昵称
     */
    private TextView nicknameText;

    /**
     * 展示状态
     */
    private View nicknameStatus;
    /**
     * Shown and hidden together with nicknameStatus by setNicknameText and showNicknameStatus.
     */
    private View nicknameStatusLine;

    /**
     * 头像编辑
     */
    private UserPortraitManagerView avatarEditor;

    /**
     * 显示ID
     */
    private View userIdView;
    private TextView inkeIdText;

    /**
     * 认证
     */
    private View userVerifyView;
    /**
     * This icon and the three views below it are toggled as one group by setVerifyLine. The icon
     * appears when verify text exists, and the before-line and line appear when it is empty.
     */
    private SimpleDraweeView verifyIcon;
    private TextView verifyBeforeLine;
    private View verifyLine;
    private TextView verifyAfterLine;

    /**
     * 性别选择
     */
    private View genderEdit;
    private TextView genderText;

    /**
     * 签名
     */
    private View descriptionEdit;
    private TextView descriptionText;
    private View descriptionStatus;

    /**
     * 认证View
     */
    private View verifyView;

    /**
     * 编辑入口
     */
    private View verifyEdit;

    /**
     * 学校认证
     */
    private View schoolAuthVerify;

    /**
     * 认证信息
     */
    private TextView verifyText;

    /**
     * 实名验证编辑view
     */
    private View certificationEdit;
    private TextView certificationTip;

    /**
     * 家乡城市
     */
    private View hometownEdit;
    private TextView hometownText;

    /**
     * 所在行业
     */
    private View professionEdit;
    private TextView professionText;

    /**
     * 可以修改 新浪 微博信息
     */
    private View weiboEdit;

    /**
     * 新浪微博绑定状态图标
     */
    private ImageView sinaRightSign;


    /**
     * 喜欢的内容
     */
    private LikedAllControlLayout likedControlLayout;

    /**
     * 所在地区
     */
    private View nativePlaceView;
    private TextView nativePlaceText;

    /**
     * 喜欢的内容Tag容器
     */
    private LinearLayout likedContainer;

    /**
     * 个人资料完成度
     */
    private View percentLayout;
    /**
     * Package-private, unlike its neighbours. setProfileFillRate writes the completion percentage
     * into it.
     */
    TextView fillRateText;
    private ProgressBar progressBar;
    private LinearLayout myTagRootView;
    private LinearLayout myTagEmptyLayout;
    private FrameLayout myTagFlowRoot;
    private FlowLayout myTagFlowLayout;

    private LinearLayout myLocationRoot;
    private FlowLayout myLocationFlow;
    private FrameLayout locationEmptyRoot;
    /**
     * Latest tag data given to setTagData, passed to the tag page when the tag row is tapped. It
     * is null until the first setTagData call.
     */
    private AllTagInfoEntity allTagInfo;
    /**
     * Created in initView before initData runs. Every network request in this view goes through
     * its getPresenter().
     */
    private EditPresenterHolder userInfoPresenter;
    /**
     * Every subscription started here is added to this set, so onDestroy can cancel them all in
     * one call. In RxJava 1, a subscription added after unsubscribe is cancelled at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The last nickname status from showNickNameStatus. A null value or a null info skips the
     * confirmation step when the nickname is changed.
     */
    private NickNameStatusEntity verifyInfo;
    /**
     * Created first in initView, because setData can call checkNickName on it during initData.
     */
    private NickNamePresenter nickPresenter;

    private TextView constellationText;
    private View constellationEdit;

    private TextView bodyInfoText;
    private TextView wantTypeText;

    private TextView voiceSignTitle;
    private LinearLayout voiceSignEmpty;
    private LinearLayout voiceSignHave;
    /**
     * Given the audio url and duration by refreshVoiceSign when the user has a voice signature.
     */
    private VoiceSignSetView voiceSignPlay;
    private TextView voiceSignReset;

    /**
     * Stores nothing itself. All view fields stay null until initView inflates the layout and
     * looks them up.
     */
    public EditHomePageView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Runs in a fixed order: inflate the layout, create the presenters, find and wire every
        // view, then load data. setData writes into almost all of these fields, so initData must
        // come after the lookups.
        super.initView();
        this.setContentView(R.layout.homepage_view_edit);

        nickPresenter = new NickNamePresenter(this);

        this.userInfoPresenter = new EditPresenterHolder(this);
        // markEditShown is called once here, on the holder that owns the presenter used by every
        // request below.
        this.userInfoPresenter.markEditShown();

        titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);

        titleBar.setTitle(AppContext.getString(R.string.userhome_edit_info));
        titleBar.setStyle(0);
        // The back handler casts the context to CyvoZoBaseActivity, so this view has to be hosted
        // by that activity type.
        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
            @Override
            public void onBack() {
                ((CyvoZoBaseActivity) getContext()).onBackPressed();
            }
        });


        avatarEditor = (UserPortraitManagerView) findViewById(R.id.avatarEditorView);
        // The view registers itself as the portrait listener, so avatar selections arrive in
        // onSelected.
        avatarEditor.setListener(this);


        userIdView = findViewById(R.id.user_id);
        userIdView.setOnClickListener(this);
        inkeIdText = (TextView) findViewById(R.id.inke_id);

        nicknameEdit = findViewById(R.id.nickname_edit);
        nicknameEdit.setOnClickListener(this);
        nicknameText = (TextView) findViewById(R.id.txt_nickname);
        nicknameStatus = findViewById(R.id.txt_nickname_status);
        nicknameStatusLine = findViewById(R.id.txt_nickname_status_line);


        userVerifyView = findViewById(R.id.user_verify);
        verifyIcon = (SimpleDraweeView) findViewById(R.id.verify_icon);
        verifyBeforeLine = (TextView) findViewById(R.id.verify_before_line);
        verifyLine = findViewById(R.id.verify_line);
        verifyAfterLine = (TextView) findViewById(R.id.verify_after_line);
        userVerifyView.setOnClickListener(this);

        genderEdit = findViewById(R.id.gender_edit);
        genderText = (TextView) findViewById(R.id.txt_gender);
        genderEdit.setOnClickListener(this);

        descriptionEdit = findViewById(R.id.description_edit);
        descriptionEdit.setOnClickListener(this);
        descriptionText = (TextView) findViewById(R.id.txt_description);
        descriptionStatus = findViewById(R.id.txt_description_status);


        verifyView = findViewById(R.id.verify_view);
        verifyEdit = findViewById(R.id.verify_edit);
        schoolAuthVerify = findViewById(R.id.schoole_authverify);
        constellationText = (TextView) findViewById(R.id.txt_constellation);

        constellationEdit = findViewById(R.id.user_constellation);
        constellationEdit.setOnClickListener(this);

        verifyEdit.setOnClickListener(this);
        verifyText = (TextView) findViewById(R.id.verify_text);

        certificationEdit = findViewById(R.id.certification_edit);
        certificationEdit.setOnClickListener(this);
        certificationTip = (TextView) findViewById(R.id.certification_tip);

        hometownEdit = findViewById(R.id.hometown_edit);
        hometownEdit.setOnClickListener(this);
        hometownText = (TextView) findViewById(R.id.txt_hometown);

        professionEdit = findViewById(R.id.profession_edit);
        professionEdit.setOnClickListener(this);
        professionText = (TextView) findViewById(R.id.txt_profession);

        findViewById(R.id.want_type_edit).setOnClickListener(this);
        wantTypeText = (TextView) findViewById(R.id.txt_want_type);
        findViewById(R.id.body_info_edit).setOnClickListener(this);
        bodyInfoText = (TextView) findViewById(R.id.txt_body_info);

        weiboEdit = findViewById(R.id.weibo_edit);
        sinaRightSign = (ImageView) findViewById(R.id.sina_right_sign);
        sinaRightSign.setOnClickListener(this);

        likedControlLayout = (LikedAllControlLayout) findViewById(R.id.liked_control_layout);


        nativePlaceView = findViewById(R.id.user_native_place);
        nativePlaceView.setOnClickListener(this);
        nativePlaceText = (TextView) findViewById(R.id.txt_user_native_place);

        likedContainer = (LinearLayout) findViewById(R.id.liked_container);
        // The liked-tags container starts hidden, whatever the layout sets.
        likedContainer.setVisibility(GONE);
        percentLayout = findViewById(R.id.ll_edit_percent);
        fillRateText = (TextView) findViewById(R.id.tv_desc);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        myTagRootView = (LinearLayout) findViewById(R.id.my_tag_root_view);
        // Opens the tag detail page with allTagInfo. That value is null if the tag request has not
        // yet reached setTagData.
        myTagRootView.setOnClickListener(view -> {
            openTagPage(view);
        });
        myTagEmptyLayout = (LinearLayout) findViewById(R.id.my_tag_empty_layout);
        myTagFlowLayout = (FlowLayout) findViewById(R.id.my_tag_flow_layout);
        myTagFlowRoot = (FrameLayout) findViewById(R.id.my_tag_flow_root_view);

        myLocationRoot = (LinearLayout) findViewById(R.id.ll_my_location_root_view);
        myLocationRoot.setOnClickListener(view -> {
            openLocationPage(view);
        });
        myLocationFlow = (FlowLayout) findViewById(R.id.my_location_flow_layout);
        locationEmptyRoot = (FrameLayout) findViewById(R.id.location_empty_root_view);
        voiceSignTitle = (TextView) findViewById(R.id.tv_vioce_sign_title);
        voiceSignEmpty = (LinearLayout) findViewById(R.id.voice_sign_empty_container);
        voiceSignEmpty.setOnClickListener(this);
        voiceSignHave = (LinearLayout) findViewById(R.id.voice_sign_have_container);
        voiceSignPlay = (VoiceSignSetView) findViewById(R.id.voice_sign_play_container);
        voiceSignReset = (TextView) findViewById(R.id.voice_sign_reset_tv);
        voiceSignReset.setOnClickListener(this);

        // initData renders the cached user and starts the user request; getWeiBoBindState then
        // asks for the weibo state that setWeiBo draws.
        initData();
        getWeiBoBindState();

        // Posted so that it runs after the first layout pass. Before layout, getTop on the target
        // row would still be 0.
        this.post(() -> scrollToTarget());
    }

    /**
     * 滚动到页面参数指定的条目
     */
    private void scrollToTarget() {
        // The view parameter's index is treated as a view id, and -1 means no target. For example,
        // an index equal to R.id.gender_edit scrolls so that the gender row's top edge sits at the
        // top of the scroll view. An id not found in this layout is ignored.
        int targetId = getViewParam().index;
        if (targetId != -1) {
            View targetView = findViewById(targetId);
            ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
            if (targetView != null) {
                scrollView.smoothScrollTo(0, targetView.getTop());
            }
        }
    }

    @Override
    public void refresh() {
        // Each call starts three requests (school switch, locations, tags) plus a fill-rate load.
        // The plain DefaultSubscribers mean this method does nothing with the emitted values
        // itself.
        super.refresh();

        // 请求 学校认证 switch
        Subscription schoolSwitchSubscription = userInfoPresenter.getPresenter().getSwitchInfo().subscribe(new DefaultSubscriber("EditHomePageView schoolSwitchRequest()"));
        subscriptions.add(schoolSwitchSubscription);

        // 请求 地点信息
        Subscription subscription = userInfoPresenter.getPresenter().getAllLocations().subscribe(new DefaultSubscriber("EditHomePageView getAllLocationInfo"));
        subscriptions.add(subscription);

        // TAG
        Subscription myTagSubscription = userInfoPresenter.getPresenter().getAllTags().subscribe(new DefaultSubscriber("EditHomePageView getAllTagInfo"));
        subscriptions.add(myTagSubscription);
        // Passes false, so a refresh updates the percentage but leaves the avatar editor's quality
        // flag as it is.
        loadFillRate(false);
    }

    private void loadFillRate(boolean isSelected) {
        // Does nothing before setData has stored a user, because the request is keyed by
        // userModel.id.
        if (userModel != null) {
            // observeOn moves the result to the main thread, because the handler writes into
            // views.
            Subscription subscribe = userInfoPresenter.getPresenter().getRecentVisitorFillRate(userModel.id).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber("RecentVisitorPresenter -> reqFillRate") {
                @Override
                public void onNext(Object recentRankEntity) {
                    handleFillRate((RecentVisitorFillRateEntity) recentRankEntity);
                }

                public void handleFillRate(RecentVisitorFillRateEntity recentRankEntity) {
                    if (recentRankEntity != null) {
                        // Only the first entry of users is used. An empty list or a null first
                        // entry leaves the percentage row unchanged.
                        if (!CollectionUtils.isEmpty(recentRankEntity.users) && recentRankEntity.users.get(0) != null) {
                            setProfileFillRate(recentRankEntity.users.get(0));
                            if (avatarEditor != null && isSelected) {
                                // The flag comes from bit 0x0002 of stat and is only applied when
                                // the call came from a portrait selection. For example, stat 3
                                // gives 3 & 2 = 2, so true; stat 1 gives 0, so false.
                                avatarEditor.setIsHighQuality((recentRankEntity.users.get(0).stat & 0x0002) > 0);
                            }
                        }
                    }

                }

            });
            subscriptions.add(subscribe);
        }
    }

    // 设置喜欢的内容
    public void setLikedModels(boolean isMySelf, List<LikedModel> mList) {
        // Returns quietly if it is called before initView has found the layout.
        if (likedControlLayout == null){
            return;
        }
        likedControlLayout.setLikedModels(isMySelf, mList);
    }

    private void initData() {
        // The upload helper has to exist before any NameHolder event arrives, since that handler
        // uses it without a null check.
        this.uploadHelper = new PortraitUploadListener(getContext(), false);
        visible = true;

        // Uses the cached current user. If there is none, setData returns early and the rows keep
        // their layout defaults until another setData call.
        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();

        setData(userModel);

        // Despite its name, this starts the user-info request. It is called right after the cached
        // user is rendered.
        hideLoading();
    }

    @Override
    public void hideLoading() {

        // The value is not handled in this method. The subscription is kept so that onDestroy can
        // cancel it.
        Subscription mUserinfoSubscription = userInfoPresenter.getPresenter().getUserResult().subscribe(new DefaultSubscriber("EditHomePageView getUserInfo()"));
        subscriptions.add(mUserinfoSubscription);

    }

    public UserPortraitManagerView getAvatarEditorView() {
        return this.avatarEditor;
    }

    private void setProfileFillRate(RecentVisitorFillRateEntity.User user) {
        // The row becomes visible on the first successful result and is never hidden again here.
        percentLayout.setVisibility(VISIBLE);
        int rate = user.fill_rate;
        fillRateText.setText("完成度" + rate + "%");
        // One number drives both the label and the bar. For example, fill_rate 65 shows 65% in the
        // text and sets the progress to 65.
        progressBar.setProgress(rate);
        // When the server says there is no nickname, the placeholder replaces whatever
        // setNicknameText wrote, because this runs later.
        if (!user.has_nick) {
            nicknameText.setTextColor(Color.parseColor("#333333"));
            nicknameText.setText("起个好听的名字吧");
        }
    }

    @Override
    public void updateSwitchInfo(boolean flag, SwitchInfoModel info) {
        // A null info hides the school row. Otherwise the flag decides visibility, and each call
        // replaces the click listener.
        if (info == null) {
            schoolAuthVerify.setVisibility(GONE);
            return;
        }
        if (flag) {
            schoolAuthVerify.setVisibility(VISIBLE);
            schoolAuthVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this call's info. A tap does nothing when link_url is
                    // empty.
                    if (!TextUtils.isEmpty(info.link_url)) {
                        WebKitParam webKitParam = new WebKitParam(info.link_url);
                        PageNavigator.openWebPage(getContext(), webKitParam);
                    }
                }
            });
        } else {
            schoolAuthVerify.setVisibility(GONE);
        }
    }

    public boolean consumeFirstEditFlag() {
        // Returns true only on the first call while the stored key is missing or true. It then
        // writes and commits false, so every later call returns false.
        boolean isFirstEdit = PreferenceManager.getInstance().getBoolean("FIRST_EDIT_USER_INFO", true);
        if (isFirstEdit) {
            PreferenceManager.getInstance().putBoolean("FIRST_EDIT_USER_INFO", false);
            PreferenceManager.getInstance().commit();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request started by this view, including dialog-triggered ones still in
        // flight.
        if (null != subscriptions)
            subscriptions.unsubscribe();
    }

    private void setGender(int gender) {
        // Only 0 and 1 map to text. Any other value, such as -1, shows the prompt in the fixed
        // placeholder color.
        switch (gender) {
            case 0:
                genderText.setTextColor(getContext().getResources().getColor(R.color.inke_color_127));
                genderText.setText(getResources().getString(R.string.edit_phone_login_setting_female));
                break;
            case 1:
                genderText.setTextColor(getContext().getResources().getColor(R.color.inke_color_127));
                genderText.setText(getResources().getString(R.string.edit_phone_login_setting_male));
                break;
            default:
                genderText.setTextColor(Color.parseColor("#333333"));
                genderText.setText("你是GG还是MM");
                break;
        }
    }

    private void setNicknameText(String nick, UserModel.UserAuthExtra extra) {
        // The color is set before branching because both branches show real text rather than a
        // prompt.
        nicknameText.setTextColor(getContext().getResources().getColor(R.color.inke_color_127));

        // A pending nick_extra value is shown instead of nick and reveals the status marker.
        // Otherwise the plain nick is shown and the marker is hidden.
        if (extra != null && !TextUtils.isEmpty(extra.nick_extra)) {
            nicknameText.setText(extra.nick_extra);
            nicknameStatusLine.setVisibility(VISIBLE);
            nicknameStatus.setVisibility(VISIBLE);
        } else {
            nicknameText.setText(nick);
            nicknameStatusLine.setVisibility(GONE);
            nicknameStatus.setVisibility(GONE);
        }
    }

    private void setUserID(UserModel user) {
        // show_uid wins only when it is non-empty and differs from the numeric id. For example,
        // show_uid "888" with id 123 shows 888, while show_uid "123" with id 123 falls through and
        // shows 123.
        if (!TextUtils.isEmpty(user.show_uid) && !user.show_uid.equals("" + user.id)) {
            inkeIdText.setText(user.show_uid);
        } else if (!TextUtils.isEmpty(String.valueOf(user.id))) {
            inkeIdText.setText(String.valueOf(user.id));
        }
    }

    private void setVerify(boolean flag) {
        // Called from the verify-switch callbacks; only the whole verify section is toggled.
        if (flag) {
            verifyView.setVisibility(VISIBLE);
        } else {
            verifyView.setVisibility(GONE);
        }
    }

    private void setHome(String home) {

        // Every '&' is removed before display, so "A&B" shows as "AB". An empty value shows the
        // prompt in the placeholder color.
        if (!TextUtils.isEmpty(home)) {
            hometownText.setTextColor(getContext().getResources().getColor(R.color.inke_color_127));
            hometownText.setText(home.replace("&", ""));
        } else {
            hometownText.setTextColor(Color.parseColor("#333333"));
            hometownText.setText("你现在在哪里呢?");
        }
    }

    @Override
    public void setNativePlace(String nativplace) {
        // Uses the same rule as setHome: empty shows the prompt, and otherwise every '&' is
        // stripped.
        if (TextUtils.isEmpty(nativplace)) {
            nativePlaceText.setTextColor(Color.parseColor("#333333"));
            nativePlaceText.setText("在哪能和你偶遇");
        } else {
            nativePlaceText.setTextColor(getContext().getResources().getColor(R.color.inke_color_127));
            nativePlaceText.setText(nativplace.replace("&", ""));
        }
    }

    private void setProfession(String profession) {

        // Besides empty input, one fixed literal is also treated as unset and gets the prompt and
        // placeholder color.
        if (TextUtils.isEmpty(profession) || "Ta好像忘记写职业了".equals(profession) ) {
            professionText.setTextColor(Color.parseColor("#333333"));
            professionText.setText("你在哪个行业呢？");
        } else {
            professionText.setTextColor(getContext().getResources().getColor(R.color.inke_color_127));
            professionText.setText(profession);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes onAttachedToWindow. It clears the shared flag and unregisters from EventBus only
        // if registered, then posts a hide event through ServiceLocator.
        visible = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ServiceLocator.getInstance().postEvent("edit_home_page_view_hide_event", new Object[0]);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps are dropped before anything else happens, including stopping voice
        // playback.
        if (ClickUtils.isFastClick(this)) {
            return;
        }
        // Each accepted tap stops voice-signature playback before the branch for the tapped view
        // runs.
        VoiceSignManager.getInstance().stop3();
        int viewId = v.getId();
        if (viewId == R.id.back) {
            ((CyvoZoBaseActivity) getContext()).onBackPressed();
            return;
        }
        if (viewId == R.id.portrait_edit) {
            if (userModel == null) {
                return;
            }
            new UserPortraitGetDialog(getContext()).show();
            return;

        }

        if (viewId == R.id.nickname_edit) {
            if (userModel == null) {
                return;
            } else {
                showNicknameDialog();
            }
            return;

        }
        if (viewId == R.id.user_verify) {
            if (userModel == null) {
                return;
            }
            // With no verify entries, the auth page URL is looked up by key and opened only if
            // non-empty. Otherwise the tag page receives the current verify list.
            if (CollectionUtils.isEmpty(userModel.verify_list)) {
                String url = ServiceLocator.getInstance().getService(ServiceApi.class).lookup("CHANNEL_AUTH_PAGE");
                if (!TextUtils.isEmpty(url)) {
                    WebKitParam webKitParam = new WebKitParam(url);
                    PageNavigator.openWebPage(getContext(), webKitParam);
                }
            } else {
                PageNavigator.openTagPage(getContext(), userModel.verify_list, "uc_edit");
            }
            return;
        }

        if (viewId == R.id.gender_edit) {
            if (userModel == null) {
                return;
            }

            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            // The key joins the uid and a suffix; uid 123 gives "123update_gender". When it is
            // true, a toast is shown and the gender dialog is not opened.
            boolean firstChangeGender = PreferenceManager.getInstance().getBoolean(uid + "update_gender", false);
            if (firstChangeGender) {
                ToastUtils.show("您已经变更过一次性别");
                return;
            }

            new EditGenderDialog(getContext(), userModel.gender).show();
            return;
        }

        if (viewId == R.id.description_edit) {
            if (userModel == null) {
                return;
            }

            showDescriptionDialog();
            return;
        }

        if (viewId == R.id.user_id) {
            if (userModel == null) {
                return;
            }
            // Copies the numeric id, even when the ID row shows show_uid.
            ClipboardUtils.copyText(getContext(), String.valueOf(userModel.id));
            return;
        }


        if (viewId == R.id.verify_edit) {
            PageNavigator.openVerifyPage(getContext(), "ucprofile");
            return;
        }

        if (viewId == R.id.hometown_edit) {
            // Each profile row passes its own index to openUserPage: constellation 0, hometown 1,
            // body info 2, profession 3, want type 4.
            PageNavigator.openUserPage(getContext(), userModel, 1);
            return;
        }

        if (viewId == R.id.profession_edit) {
            PageNavigator.openUserPage(getContext(), userModel, 3);
            return;
        }

        if (viewId == R.id.user_constellation) {
            if (userModel == null) {
                return;
            }
            PageNavigator.openUserPage(getContext(), userModel, 0);
            return;
        }

        if (v.getId() == R.id.want_type_edit) {
            PageNavigator.openUserPage(getContext(), userModel, 4);
            return;
        }

        if (v.getId() == R.id.body_info_edit) {
            PageNavigator.openUserPage(getContext(), userModel, 2);
            return;
        }

        if (viewId == R.id.user_native_place) {
            if (userModel == null) {
                return;
            }
            // The dialog is prefilled with the row's current text, which is the prompt string when
            // no place is set. Input is capped at 100 characters.
            InputDialog dialog = new InputDialog(getContext());
            dialog.setBarTitle(AppContext.getContext().getString(R.string.mine_always_place));
            dialog.setMaxLength(100);
            dialog.setMinLines(5);
            dialog.setInputText(nativePlaceText.getText().toString(), new Object[0]);
            dialog.setTipText(AppContext.getContext().getString(R.string.mine_input_always_place));
            dialog.setOnEditListener(new InputDialog.EditListener() {
                @Override
                public void onEdit(String content, Dialog dialog, int id) {
                    // The dialog is dismissed before the request starts, and the subscription is
                    // kept so onDestroy can cancel it.
                    DialogHelper.dismissSafely(dialog);
                    Subscription subscription = userInfoPresenter.getPresenter().bindWeibo(content).subscribe(new DefaultSubscriber("EditHomePageView updateLikedTags()"));
                    subscriptions.add(subscription);
                }
            });
            dialog.show();
            return;
        }
        if (v.getId() == R.id.sina_link) {
            // Reads the weibo info three times from the presenter. Nothing opens while it is null.
            if (userInfoPresenter.getPresenter().getSinaWeiboInfo() != null) {
                WebKitParam webKitParam = new WebKitParam(userInfoPresenter.getPresenter().getSinaWeiboInfo().url, userInfoPresenter.getPresenter().getSinaWeiboInfo().nickName);
                PageNavigator.openWebPage(getContext(), webKitParam);
            }
            return;
        }

        if (v.getId() == R.id.weibo_edit || v.getId() == R.id.sina_right_sign) {
            // Bound means the tap offers to unbind behind a confirmation. Unbound means the tap
            // starts binding right away, which needs an CyvoZoBaseActivity context.
            if (userInfoPresenter.getPresenter().isWeiboBound()) {
                // true 解绑微博 false 绑定微博

                DialogHelper.createTwoButtonWithLabels(getContext(), getResources().getString(R.string.sure_to_unbin_sina),
                        getResources().getString(R.string.inke_cancle), getResources().getString(R.string.confirm), new InkeDialogTwoButton.ClickListener() {
                            @Override
                            public void onCancel(InkeDialogTwoButton popup) {
                                popup.dismiss();
                            }

                            @Override
                            public void onConfirm(InkeDialogTwoButton button) {
                                // The subscription is stored before the dialog closes, so a page
                                // that closes mid-request still cancels it.
                                Subscription subscription = userInfoPresenter.getPresenter().getSinaWeiboInfoModel().subscribe(new DefaultSubscriber("EditHomePageView unBindWeibo()"));
                                subscriptions.add(subscription);
                                button.dismiss();
                            }
                        });
            } else {
                // Needs an activity context, so the cast fails if this view is hosted elsewhere.
                userInfoPresenter.getPresenter().authorizeWeibo((CyvoZoBaseActivity) getContext());
            }
            return;
        }
        // An empty voice slot opens the recorder. When a voice signature exists, the reset link
        // opens VoiceSettingActivity instead.
        if (v.getId() == R.id.voice_sign_empty_container) {
            openVoiceSign();
            return;
        }
        if (v.getId() == R.id.voice_sign_reset_tv) {
            openVoiceSettings();
        }

    }

    @Override
    public void onSwitchFail() {
        setVerify(false);
    }

    @Override
    public void onSwitchSuccess(InkeVerifySwitchModel switchModel) {
        // Only state 1 shows the section, and any other state hides it. switchModel and its data
        // must be non-null here.
        if (1 == switchModel.data.state) {
            setVerify(true);
        } else {
            setVerify(false);
        }
    }

    @Override
    public void showMessage(String msg) {
        DialogHelper.showMessage(this.getContext(), msg);
    }

    @Override
    public void getNickStatus() {
        // Forwards the contract call to the nickname presenter, whose result arrives in
        // showNickNameStatus.
        nickPresenter.checkNickName();
    }

    @Override
    public void setTagData(AllTagInfoEntity tagInfo) {
        // Stored before the user check, so the tag page still gets the data when nothing is drawn.
        // tagInfo must be non-null, because its lists are read next.
        allTagInfo = tagInfo;
        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (userModel == null || userModel.liverank == null) {
            return;
        }
        List<AllTagInfoEntity.AllTagLabelsInfoEntity> labels = tagInfo.labels;
        List<AllTagInfoEntity.AllTagLikesInfoEntity> likes = tagInfo.likes;

        // Existing chips are removed first, so repeated calls replace the chips instead of adding
        // to them.
        myTagFlowLayout.removeAllViews();
        ArrayList<TagModel> models = new ArrayList<>();
        if (!CollectionUtils.isEmpty(labels)) {
            for (int i = 0; i < labels.size(); i++) {
                // Labels with an empty name are skipped, while likes are added without that check.
                // Each kind gets its own chip color.
                if (!TextUtils.isEmpty(labels.get(i).label_name)) {
                    models.add(new TagModel(labels.get(i).label_name, "#fffff3e9"));
                }
            }
        }
        if (!CollectionUtils.isEmpty(likes)) {
            for (int i = 0; i < likes.size(); i++) {
                models.add(new TagModel(likes.get(i).name, "#ffebfbfa"));
            }
        }

        if (CollectionUtils.isEmpty(models)) {
            myTagEmptyLayout.setVisibility(View.VISIBLE);
            myTagFlowRoot.setVisibility(View.GONE);
        } else {
            myTagEmptyLayout.setVisibility(View.GONE);
            myTagFlowRoot.setVisibility(View.VISIBLE);
            // The add chip is appended only when real tags exist. For example, two labels and one
            // like give four chips, while no tags show the empty layout.
            models.add(new TagModel(getResources().getString(R.string.add_my_tag), "#ffebfbfa"));
        }

        if (myTagFlowRoot.getVisibility() == VISIBLE) {
            for (TagModel model : models) {
                myTagFlowLayout.addView(TagViewFactory.createTagView(model));
            }
        }
    }

    private void openTagPage(View view) {
        // Passes whatever setTagData last stored, null included.
        PageNavigator.openTagDetail(getContext(), allTagInfo);
    }

    private void openLocationPage(View view) {
        // Keys the page by the logged-in uid from LoginService rather than by userModel.id.
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        PageNavigator.openGiftPage(getContext(), userId);
    }

    @Override
    public void setLocation(AllLocationInfoEntity.AllLocationInfoData detailEntity) {
        // detailEntity must be non-null. Chips are removed first, so repeated calls do not stack
        // chips.
        myLocationFlow.removeAllViews();
        List<String> country = detailEntity.countrys;
        List<String> province = detailEntity.citys;
        // The empty view appears only when both lists are null. Two empty non-null lists instead
        // show an empty flow.
        if (country == null && province == null) {
            locationEmptyRoot.setVisibility(View.VISIBLE);
            myLocationFlow.setVisibility(View.GONE);
        } else {
            ArrayList<TagModel> models = new ArrayList<>();
            ArrayList<String> locationStrings = new ArrayList<>();

            // Cities come before countries. For example, citys [A, B] and countrys [C] give chips
            // A, B, C, and a null list is simply skipped.
            if (detailEntity.citys != null) {
                locationStrings.addAll(detailEntity.citys);
            }
            if (detailEntity.countrys != null) {
                locationStrings.addAll(detailEntity.countrys);
            }
            for (String string : locationStrings) {
                models.add(new TagModel(string, "#fff4f5fa"));
            }
            locationEmptyRoot.setVisibility(View.GONE);
            myLocationFlow.setVisibility(View.VISIBLE);

            for (TagModel model : models) {
                myLocationFlow.addView(TagViewFactory.createTagView(model));
            }
        }
    }

    /**
     * 是否绑定微博状态
     */
    private void getWeiBoBindState() {
        // The result is not read here. setWeiBo reads the bound state from the presenter when it
        // is called.
        Subscription subscription = userInfoPresenter.getPresenter().getBindWeiboInfoModel().subscribe(new DefaultSubscriber("EditHomePageView getWeiBoBindState()"));
        subscriptions.add(subscription);
    }


    @SuppressLint("NewApi")
    @Override
    public void setWeiBo() {
        // Picks the bright or dark icon from the presenter's current bound flag, so it only
        // reflects state the presenter already holds.
        if (userInfoPresenter.getPresenter().isWeiboBound()) {
            sinaRightSign.setImageResource(R.drawable.set_linkicon_sina_bright);
        } else {
            sinaRightSign.setImageResource(R.drawable.set_linkicon_sina_dark);

        }
    }

    private void showNicknameStatus() {
        // Besides showing the marker, this makes the nickname row unclickable, so the nickname
        // branch of onClick can no longer be reached.
        nicknameStatus.setVisibility(VISIBLE);
        nicknameStatusLine.setVisibility(VISIBLE);
        nicknameEdit.setClickable(false);
    }

    @Override
    public void showNickNameStatus(NickNameStatusEntity nickStatus) {
        // Locks editing only when type is 2 and status is "0". With type 2, status must be
        // non-null, or equals throws.
        if (nickStatus != null && nickStatus.info != null) {
            if (nickStatus.info.type == 2) {
                if (nickStatus.info.status.equals("0")) {
                    // 状态为 0 时展示昵称状态，且不可再编辑
                    showNicknameStatus();
                }
            }
        }
        // Stored on every call, null included. onNicknameEdited and showChangeConfirm use it to
        // decide whether a change needs confirmation.
        verifyInfo = nickStatus;
    }

    private void showChangeConfirm(String content, Dialog dialog, int id) {

        // With no stored status there is nothing to confirm, so the edit is dropped and the input
        // dialog stays open.
        if (verifyInfo == null || verifyInfo.info == null) {
            return;
        }
        // A positive count asks for confirmation, and Confirm goes on to updateNickname. A count
        // of 0 or less only shows the message, and the nickname is not changed.
        if (verifyInfo.info.count > 0) {
            DialogHelper.createTwoButtonWithLabels(this.getContext(), verifyInfo.info.message, this.getContext().getString(R.string.global_cancel), this.getContext().getString(R.string.confirm), new InkeDialogTwoButton.ClickListener() {
                @Override
                public void onConfirm(InkeDialogTwoButton popup) {
                    popup.dismiss();
                    updateNickname(content, dialog, id);
                }

                @Override
                public void onCancel(InkeDialogTwoButton popup) {
                    popup.dismiss();
                }
            });
        } else {
            DialogHelper.showConfirmNoTitle(this.getContext(), verifyInfo.info.message, this.getContext().getString(R.string.known), new InkeDialogOneButton.OnConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    // This dialog is the one-button notice, which shadows the outer parameter. The
                    // nickname input dialog stays open.
                    dialog.dismiss();
                }
            });
        }
    }

    private void showNicknameDialog() {
        // The listener is built first but the input dialog only opens once the switch details
        // arrive. If the service is missing or the request fails, no dialog appears.
        InputDialog.EditListener listener = (text, dia, id) -> onNicknameEdited(text, dia, id);
        SwitchInfoService switchInfoService = ServiceLocator.getInstance().getService(SwitchInfoService.class);
        if (switchInfoService == null) {
            return;
        }
        Subscription subscription = switchInfoService.getSwitchDetail().doOnNext(res -> showNicknameInput(listener, res)).subscribe(new DefaultSubscriber("EditHomePageView changeNickname"));
        subscriptions.add(subscription);
    }

    private void onNicknameEdited(String content, Dialog dialog, int id) {
        UserModel me = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // Input whose trimmed text equals the current nick is ignored, and the dialog stays open.
        if (me != null && !TextUtils.isEmpty(content)
                && TextUtils.equals(me.nick, content.trim())) {
            return;
        }
        // Without a type-2 status carrying a message, the nickname goes straight to validation.
        // Otherwise the user sees the confirmation first.
        if (verifyInfo == null || verifyInfo.info == null || 2 != verifyInfo.info.type || verifyInfo.info.message == null) {
            updateNickname(content, dialog, id);
        } else {
            showChangeConfirm(content, dialog, id);
        }
    }

    private void showNicknameInput(InputDialog.EditListener listener, HttpResponse<SwitchResultModel> data) {

        // The hint is considered only when the response succeeded, every nested part is present
        // and a user is stored.
        boolean isShowSchool = data.isSuccess() && data.getResultEntity() != null && data.getResultEntity().info != null && data.getResultEntity().info.link_list != null && userModel != null ? true : false;
        if (!isShowSchool) {
            DialogHelper.showInputDialogWithFlag(this.getContext(), AppContext.getString(R.string.userhome_update_nickname), 16, this.nicknameText.getText().toString().trim(), "", 2, true, listener);
        } else {
            // The hint content1 is shown when the user's level is below chat_times1 and the switch
            // is valid. For example, level 3 against a threshold of 5 gives has_level false and
            // shows the hint.
            boolean has_level = this.userModel.level >= data.getResultEntity().info.link_list.chat_times1;
            SwitchLinkModel model = data.getResultEntity().info.link_list;
            SwitchInfoModel info = data.getResultEntity().info;
            boolean valid = "1".endsWith(info.is_valid);
            boolean showContent = false;
            if (!has_level && valid) {
                showContent = true;
            }
            // Both branches open the same dialog with a 16-unit limit, prefilled with the trimmed
            // nickname text. Only the hint differs.
            DialogHelper.showInputDialogWithFlag(this.getContext(), AppContext.getString(R.string.userhome_update_nickname), 16, this.nicknameText.getText().toString().trim(), showContent ? model.content1 : "", 2, true, listener);
        }
    }

    private void updateNickname(String text, Dialog dialog, int flag) {
        // TextWidth sets the accepted range, 1 to 16 display units. For example, a width of 17
        // shows the format error, 0 shows the empty-name message, and in both cases the dialog
        // stays open so the user can edit.
        int width = TextWidth.getDisplayWidth(text);
        if (width > 16) {
            DialogHelper.showMessage(this.getContext(), AppContext.getString(R.string.userhome_nickname_format_error));
            return;
        }
        if (width < 1) {
            DialogHelper.showMessage(this.getContext(), "昵称不能为空");
            return;
        }
        // The exact current nick is not submitted, and the dialog is left open.
        if (userModel != null && text.equals(userModel.nick)) {
            return;
        }
        DialogHelper.dismissSafely(dialog);
        // The dialog is dismissed before the request starts. The view does not redraw here; the
        // new name appears after a later setData.
        this.userInfoPresenter.getPresenter().setNickName(text);
    }

    @Override
    public void setData(UserModel data) {

        // A null model is ignored, so the previous user and rows stay as they are.
        if (data == null) {
            return;
        }
        // Assigned first, because setPortraitAlbum and refreshVoiceSign read the field rather than
        // the argument.
        this.userModel = data;

        setPortraitAlbum(userModel.verify_extra, data.portrait);
        if (avatarEditor != null) {
            avatarEditor.setId(userModel.id);
        }
        setNicknameText(data.nick, userModel.verify_extra); //根据usermodel 改变 nick name

        setVerifyLine(data.rank_veri, data.veri_info);

        setGender(data.gender);

        setDescription(data.description, userModel.verify_extra);

        setUserID(data);

        // An inke_verify of 0 shows the not-verified string, and any other value shows veri_info.
        if (data.inke_verify == 0) {
            verifyText.setText(getResources().getString(R.string.un_inke_verify));
        } else {
            verifyText.setText(userModel.veri_info);
        }

        // 生日
        if (TextUtils.isEmpty(userModel.birth)) {
            constellationText.setTextColor(Color.parseColor("#333333"));
            constellationText.setText("你的破壳日是什么时候？");
        } else {
            constellationText.setTextColor(getContext().getResources().getColor(R.color.inke_color_127));
            constellationText.setText(userModel.birth);

        }
// 所在行业
        setProfession(TextUtils.isEmpty(data.profession) ? getResources().getString(R.string.edit_profession_default) : data.profession);

        //交友类型
        if (TextUtils.isEmpty(data.want_type)) {
            wantTypeText.setTextColor(Color.parseColor("#333333"));
            wantTypeText.setText("怎样的TA会令你心动?");
        } else {
            wantTypeText.setTextColor(getContext().getResources().getColor(R.color.inke_color_127));
            wantTypeText.setText(data.want_type);
        }

        //身材详情
        if (data.height <= 0 && data.weight <= 0) {
            bodyInfoText.setTextColor(Color.parseColor("#333333"));
            bodyInfoText.setText("你的身材如何？");
        } else {
            bodyInfoText.setText(data.height + "cm/" + data.weight + "kg");
            bodyInfoText.setTextColor(getContext().getResources().getColor(R.color.inke_color_127));
        }

        //家乡
        setHome(data.hometown);

        // A nickname status check is requested only for rank_veri 1 or 2, or inke_verify 1.
        if (1 == data.rank_veri || 2 == data.rank_veri || 1 == data.inke_verify) {
            this.nickPresenter.checkNickName();
        }

        //认证开关
        UserInfo.checkVerifySwitch(this);
        refreshVoiceSign();
    }

    private void setVerifyLine(int rank_veri, String veri_info) {

        // An empty veri_info hides the rank icon and shows the join prompt in a fixed color.
        // Otherwise the text shows veri_info and RankService binds the icon for rank_veri.
        boolean empty = TextUtils.isEmpty(veri_info);

        verifyIcon.setVisibility(empty ? GONE : VISIBLE);
        verifyBeforeLine.setVisibility(empty ? VISIBLE : GONE);
        verifyLine.setVisibility(empty ? VISIBLE : GONE);

        if (empty) {
            verifyAfterLine.setTextColor(0xfffc4d4d);
            verifyAfterLine.setText(AppContext.getString(R.string.userhome_inke_verify_join));
        } else {
            verifyAfterLine.setTextColor(0xff999999);
            verifyAfterLine.setText(veri_info);

            RankService rankService = ServiceLocator.getInstance().getService(RankService.class);
            // RankService must be available here, because its result is used without a null check.
            rankService.bindIcon(verifyIcon, rank_veri);
        }

    }

    /**
     * EventBus calls the onEventMainThread handlers on the main thread, and only while the view is
     * registered between attach and detach.
     */
    public void onEventMainThread(UserInfoRefreshEvent event) {
        loadFillRate(false);
    }


    public void onEventMainThread(VoiceRecordEvent event) {
        // A finished voice recording refreshes the presenter, which reloads data for the voice
        // row.
        if (userInfoPresenter != null && userInfoPresenter.getPresenter() != null) {
            userInfoPresenter.getPresenter().refresh();
        }

    }

    public void setDescription(String desc, UserModel.UserAuthExtra extra) {

        // A pending desc_extra hides the description text and shows only the status marker. The
        // text itself is left unchanged.
        if (extra != null && !TextUtils.isEmpty(extra.desc_extra)) {
            descriptionText.setVisibility(GONE);
            descriptionStatus.setVisibility(VISIBLE);
        } else {

            descriptionText.setVisibility(VISIBLE);
            descriptionStatus.setVisibility(GONE);

            if (TextUtils.isEmpty(desc)) {
                descriptionText.setTextColor(Color.parseColor("#333333"));
                descriptionText.setText("填写个人简介更容易或得别人关注哦~");
            } else {
                descriptionText.setTextColor(getContext().getResources().getColor(R.color.inke_color_127));
                descriptionText.setText(desc);
            }
        }
    }

    /**
     * Created in initData and handed the file path and album list on each NameHolder upload.
     */
    private PortraitUploadListener uploadHelper;

    private void setPortraitAlbum(UserModel.UserAuthExtra data, String portrait) {

        // Without auth extras, a throwaway extra is built with show false and empty tips. It holds
        // one album entry for the portrait when there is one, and none otherwise.
        if (data == null) {
            UserModel.UserAuthExtra defalutAlbum = new UserModel.UserAuthExtra();
            defalutAlbum.show = false;
            defalutAlbum.tips = "";

            List<UserModel.UserAuthExtra.PortraitAlbum> data1 = new ArrayList<>();
            if (!StringUtils.isEmpty(portrait)) {
                UserModel.UserAuthExtra.PortraitAlbum portraitAlbum = new UserModel.UserAuthExtra.PortraitAlbum();
                portraitAlbum.type = "portrait";
                portraitAlbum.img = portrait;
                portraitAlbum.status = 1;
                data1.add(portraitAlbum);

            }
            defalutAlbum.new_portrait_album = data1;
            if (userModel != null) {
                avatarEditor.showAlbums(defalutAlbum, portrait, userModel.unset_stat);
            }

            if (!CollectionUtils.isEmpty(defalutAlbum.new_portrait_album)) {
                avatarEditor.setTagInfo(defalutAlbum.new_portrait_album.get(0).tips);
            }

        } else {

            // An existing extra with no albums gets one entry added in place, using "default" as
            // the image when the portrait is empty. This changes the user model's own
            // verify_extra.
            if (data.new_portrait_album == null || data.new_portrait_album.size() == 0) {
                if (data.new_portrait_album == null) {
                    data.new_portrait_album = new ArrayList<>();

                }
                UserModel.UserAuthExtra.PortraitAlbum album = new UserModel.UserAuthExtra.PortraitAlbum();
                album.type = "portrait";
                if (StringUtils.isEmpty(portrait)) {
                    album.img = "default";
                } else {
                    album.img = portrait;
                }
                album.status = 1;

                data.new_portrait_album.add(album);
            }
            // setData assigns userModel before calling here, so this check only matters for other
            // callers.
            if (userModel != null) {
                avatarEditor.showAlbums(data, portrait, userModel.unset_stat);
            }
            // The avatar editor's tag text comes from the first album entry's tips.
            if (data != null && !CollectionUtils.isEmpty(data.new_portrait_album)) {
                avatarEditor.setTagInfo(data.new_portrait_album.get(0).tips);
            }


        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded because EventBus rejects registering the same subscriber twice, and attach can
        // happen more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    public void onEventMainThread(CounterRecord record) {
        // Reads the current user once and renders it at the end, whatever the record says. A null
        // user is ignored by setData.
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // Only a count of 1 triggers prompts. The review toast appears at most once because
        // consumeFirstEditFlag flips its stored flag, and a portrait record also offers the badge
        // dialog.
        if (record.count == 1) {
            if (consumeFirstEditFlag()) {

                ToastUtils.show(AppContext.getString(R.string.user_data_review));

            }
            //更新头像后，提示点亮真人徽章
            if ("flag_portrait".equals(record.text)) {
                showLiveBadgeDialog(user);
            }
        }

        setData(user);
    }

    public void onEventMainThread(NameHolder event) {

        // The event's name is treated as a local file path. An empty name is ignored, and a
        // missing file shows a toast and stops.
        if (TextUtils.isEmpty(event.name)) {
            return;
        }
        String path = event.name;
        File f = new File(path);
        if (!f.exists()) {
            ToastUtils.show(AppContext.getString(R.string.userhome_pic_noexsists));
            return;
        }

        FileUploadDispatcher.ProgressListener progressListener = new FileUploadDispatcher.ProgressListener() {
            @Override
            public void publishProgress(int progress) {
                // Upload progress is only logged, and only in debug builds.
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("progressListener:progress:" + progress);
                }
            }
        };
        // The helper gets the path and the editor's current albums before the upload starts, so it
        // has them when the upload reports back.
        uploadHelper.setPortraitPath(path);
        uploadHelper.setPortraitList(avatarEditor.getCurrent(), avatarEditor.getAlbumsStringList());
        FileUploader.upload(path, uploadHelper, progressListener);

    }


    private void showDescriptionDialog() {


        InputDialog.EditListener listener = new InputDialog.EditListener() {
            @Override
            public void onEdit(String input, Dialog dialog, int flag) {
                // The dialog closes before the comparison, so an unchanged description also closes
                // it without sending a request.
                DialogHelper.dismissSafely(dialog);

                if (input.equals(userModel.description)) {
                    //输入的签名和原签名相同，不提交请求
                    return;
                }

                userInfoPresenter.getPresenter().setRegion(input);
            }
        };
        // A pending desc_extra is offered for editing instead of the saved description. Input is
        // capped at 50 characters.
        String description = userModel.description;

        if (userModel.verify_extra != null && !StringUtils.isEmpty(userModel.verify_extra.desc_extra)) {
            description = userModel.verify_extra.desc_extra;
        }

        DialogHelper.showInputDialog(this.getContext(), AppContext.getString(R.string.userhome_update_sign), 50, description, "", 3, listener);
    }

    private void showLiveBadgeDialog(UserModel userModel) {

        if (userModel == null) {
            return;
        }

        //是否是已经是真人
        if ((userModel.stat & 1) > 0) {
            return;
        }

        CreatorRoomSpecialTwoButtonDialog dialog = CreatorRoomSpecialTwoButtonDialog.create(getContext());
        dialog.hideTitle();
        dialog.setTitleTextColor(getContext().getResources().getColor(R.color.inke_color_72));
        dialog.setRightBtnTextColor(getContext().getResources().getColor(R.color.inke_color_1));
        dialog.setCancelTextColor(getContext().getResources().getColor(R.color.inke_color_1));
        dialog.setContentTextSize(15);
        dialog.setLeftBtnText("我再想想");
        dialog.setRightBtnText("马上点亮");
        dialog.setContent("您距离点亮真人徽章，获取异性关注，就差一步咯~");
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onConfirm(InkeDialogTwoButton button) {

                // On confirm, a non-empty config data string is opened through RouterApi when the
                // service exists. The dialog closes after success or failure, not before.
                RealPersonConfigProvider.getRealPersonConfig().subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleConfig((HttpResponse<TencentRealPersonConfig>) o);
                    }

                    private void handleConfig(HttpResponse<TencentRealPersonConfig> response) {
                        if (response.getResultEntity() != null && !TextUtils.isEmpty(response.getResultEntity().data)) {
                            RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
                            if (routerApi != null) {

                                routerApi.open(getContext(), response.getResultEntity().data, "");
                            }
                        }
                        if (button != null) {
                            button.dismiss();
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    private void handleError(Throwable throwable) {
                        if (button != null) {
                            button.dismiss();
                        }
                    }
                });
                // Reported when the confirm button is tapped, before the config response comes
                // back.
                TrackReporter.reportUserAlbumsTipsLight();
            }

            @Override
            public void onCancel(InkeDialogTwoButton button) {
                button.dismiss();
            }
        });

        dialog.show();

        // The show event is reported right after show.
        TrackReporter.reportUserAlbumsTipsShow();
    }


    @Override
    public void onSelected(boolean isHighQuality) {
        // Stops playback, then reloads the fill rate with the selection's quality flag, so the
        // avatar editor's flag is updated from the response.
        VoiceSignManager.getInstance().stop3();
        loadFillRate(isHighQuality);
    }

    private void refreshVoiceSign() {
        // A null title means initView has not run yet, so nothing is touched.
        if (voiceSignTitle == null) {
            return;
        }
        if (userModel == null) {
            voiceSignTitle.setVisibility(View.GONE);
            voiceSignEmpty.setVisibility(View.GONE);
            voiceSignHave.setVisibility(View.GONE);
            return;
        }
        voiceSignTitle.setVisibility(View.VISIBLE);
        // The saved-voice block needs a non-empty url and a duration above 0. Otherwise the empty
        // slot is shown.
        if (null != userModel.audio_desc && !TextUtils.isEmpty(userModel.audio_desc.url) && userModel.audio_desc.duration > 0) {
            voiceSignEmpty.setVisibility(View.GONE);
            voiceSignHave.setVisibility(View.VISIBLE);
            voiceSignPlay.setData(userModel.audio_desc.url, userModel.audio_desc.duration, "234");
        } else {
            voiceSignEmpty.setVisibility(View.VISIBLE);
            voiceSignHave.setVisibility(View.GONE);
        }

    }

    private void openVoiceSign() {
        // The tracking event is sent before the voice editor opens.
        EventTrackerAltTwo.track(new TrackUcEditAudio());
        ServiceLocator.getInstance().getService(UserNavigator.class).openVoiceEdit(getContext());
    }

    private void openVoiceSettings() {
        Intent intent = new Intent(getContext(), VoiceSettingActivity.class);
        ActivityLauncher.startActivity(getContext(), intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any voice-signature playback.
        VoiceSignManager.getInstance().stop3();
    }

    @Override
    public void release() {

    }
}
