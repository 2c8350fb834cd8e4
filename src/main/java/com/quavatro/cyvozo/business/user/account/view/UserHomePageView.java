/*
 * Renders a user's profile home page: on initViews it adds a UserProfileView, finds and wires its
 * child views, then either binds at once or waits for the first UserInfoStore update.
 * refreshUserInfo reads the store, and setData fans one UserModel out to the WeChat, fill-rate,
 * location, verify, basic-info and level sections, while tags and the shop are loaded separately.
 * Many branches compare the shown user's id with the logged-in uid to give the owner edit entry
 * points and prompts, and visitors a read-only view. Network requests run through RxJava, and most
 * of their subscriptions are collected so release can cancel them. While attached, the view
 * listens on the default EventBus for profile-update and star-refresh events, which rebind the
 * data.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.date.DateFormatUtil;
import com.quavatro.cyvozo.business.me.data.CounterRecord;
import com.quavatro.cyvozo.business.me.view2.TagViewFactory;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.business.user.account.payment.PaymentStubB;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.model.UserHomeNetManager;
import com.quavatro.cyvozo.business.user.account.model.UserInfoApi;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCompletion;
import com.quavatro.cyvozo.business.user.account.model.UserInfoStore;
import com.quavatro.cyvozo.business.user.account.model.VerifyApi;
import com.quavatro.cyvozo.business.user.account.view.head.UserBgView;
import com.quavatro.cyvozo.business.user.account.view.head.UserHomeInfoView;
import com.quavatro.cyvozo.business.user.account.view.production.ProductionView;
import com.quavatro.cyvozo.business.user.account.view.profile.UserProfileView;
import com.quavatro.cyvozo.business.user.account.view.profile.UserRecordView;
import com.quavatro.cyvozo.business.user.account.view.profile.UserShopView;
import com.quavatro.cyvozo.business.user.account.view.tag.AnocherTagTextView;
import com.quavatro.cyvozo.business.user.edit.main.view.EditHomePageView;
import com.quavatro.cyvozo.business.user.edit.mineliked.view.FlowLayout;
import com.quavatro.cyvozo.business.user.edit.model.UserInfoEditModel;
import com.quavatro.cyvozo.business.user.edit.model.UserInfoNetApi;
import com.quavatro.cyvozo.business.user.social.view.UserSocialCircleView;
import com.quavatro.cyvozo.common.plugin.model.GoodIdInfo;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.utils.ClipboardUtils;
import com.quavatro.cyvozo.component.api.entity.AllLocationInfoEntity;
import com.quavatro.cyvozo.component.api.entity.AllTagInfoEntity;
import com.quavatro.cyvozo.component.api.entity.TagModel;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorFillRateEntity;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.dynamiccomponent.view.userhome.UserRecentDynamicView;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcEdit;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcGuardPage;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserGuide;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfileGuideShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.usercenter.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Two user fields are kept: homeUser is the profile on screen and the target of owner checks and
 * navigation, while currentUser is set only by the store listener and is used by copying and by
 * the star refresh event.
 */
public class UserHomePageView extends CustomBaseViewRelative {
	private static final String TAG = "feature-user-profile";
	public UserBgView bgView;
	public LinearLayout weiboContainer;
	/** The line under the weibo entry; shown with it. */
	public View weiboDivider;
	/**
	 * Tapping it opens the editor focused on the weibo entry, and only when the logged-in user is
	 * the one shown.
	 */
	public View knowMeContainer;
	protected UserShopView shopView;
	private UserHomeInfoView userHomeInfoView;
	private ViewGroup bottomContainer;
	private ProductionView productionView;
	private LinearLayout productionContainer;
	private TextView homeText;//家乡信息
	private TextView starText;//星座信息
	private TextView professionText; //工作信息
	/**
	 * Fill-rate banner, inflated lazily in updateInfoCompletion and inserted at the top of
	 * bottomContainer.
	 */
	private View completionView;
	private TextView descText; //个人简介
	private UserLoveAndMoneyView loveView, moneyView;
	private UserLoveAndMoneyView medalView;
	private UserWxView wxView;
	
	/**
	 * Stays null until onUserInfoLoaded runs. bindViews uses it to choose between refreshing at
	 * once and waiting on the store, and copyUserId and the PaymentStubB handler do nothing while
	 * it is null.
	 */
	private UserModel currentUser;
	
	//主播印象
	private LinearLayout myTagRoot;
	private LinearLayout myTagEmptyLayout;
	private FlowLayout myTagFlowLayout;
	private TextView myTagTitle;
	
	private View interestTagRoot;
	private View interestTagEmptyLayout;
	private FlowLayout interestTagFlowLayout;
	
	private FlowLayout myLocationFlowLayout;
	
	private LinearLayout myLocationRoot;
	private FrameLayout locationEmptyLayout;
	private TextView locationEmptyText;
	
	private TextView bodyInfoText; //身材信息
	/**
	 * Its tag holds the Integer guide type that resolveIncompleteHint sets together with the hint
	 * text.
	 */
	private TextView remindText;  //提示文本
	
	private View aboutContainer; //关于描述
	private TextView descTitle; //关于描述title描述
	private View goodIdContainer;
	private View userIdContainer; //映客号
	private TextView userIdText; //映客号
	private TextView goodIdText;
	private TextView goodIdCopyText;
	private TextView userIdTitle; //映客号标题
	private TextView userIdCopyText; //复制映客号
	private TextView wantTypeTitle; //理想类型
	private TextView wantTypeContent; //理想类型-内容

	/**
	 * Invoked from bindViews, which runs only on the first initViews, so it has an effect only
	 * when set before that.
	 */
	private Action0 onInflateFinishListener;
	/**
	 * Handle returned by UserInfoStore.addListener in bindViews and run both after a store update
	 * and in release; it stays null when currentUser was already set, hence the null check in
	 * release.
	 */
	private Runnable userInfoCanceler;
	/**
	 * Last successful tag response, handed whole to the tag detail page on click; null until a tag
	 * request succeeds.
	 */
	private AllTagInfoEntity allTagInfo;
	
	//用户近期动态
	private UserRecentDynamicView recentDynamicView;

	private UserRecordView recordView;
	private String from;
	private UserSocialCircleView socialCircleView;
	private UserLevelAchieveView levelAchieveView;
	/**
	 * First read from the store in initViews, then replaced on each refreshUserInfo; owner checks
	 * compare its id with the logged-in uid.
	 */
	private UserModel homeUser;

	/**
	 * Collects the setData, location, tag, fill-rate and star requests so release can unsubscribe
	 * them together; in RxJava 1, anything added after that is unsubscribed at once.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();
	
	public UserHomePageView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.user_homepage_view;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Forwarded only after bindViews has found recentDynamicView; calls made before that are
	 * dropped.
	 */
	public void setIsInvite(int isInvite) {
		if (recentDynamicView != null) {
			recentDynamicView.setIsInvite(isInvite);
		}
	}

	@Override
	protected void initViews() {
		// Read before any views are bound, so homeUser is null here if the store has no user yet;
		// loadLocationInfo and loadTags later dereference it.
		homeUser = UserInfoStore.getStore().getState();
		bgView = (UserBgView) findViewById(R.id.line_view);
		ViewGroup.LayoutParams lp = bgView.getLayoutParams();
		// The background strip takes the status bar's height in pixels.
		lp.height = DensityUtils.getStatusBarHeight(getContext());
		userHomeInfoView = (UserHomeInfoView) findViewById(R.id.user_info_root_view);
		userHomeInfoView.setOnClickListener(v -> onHomeInfoClick(v));
		// profileView doubles as a guard, so the profile layout is added and bindViews runs only
		// on the first initViews.
		if (profileView == null) {
			profileView = new UserProfileView(getContext());
			((ViewGroup)findViewById(R.id.fl_container)).addView(profileView);
			bindViews();
		}
	}

	private static void onHomeInfoClick(View v) {
	}

	private View profileView;

	
	/**
	 * Looks up views by id in this view's whole tree, which now includes the added
	 * UserProfileView, wires the click handlers, fires the inflate listener and starts the first
	 * data binding.
	 */
	private void bindViews(){
		
		bottomContainer = (ViewGroup) findViewById(R.id.ll_bottom_container);
		productionContainer = (LinearLayout) findViewById(R.id.ll_production_container);
		productionView = (ProductionView) findViewById(R.id.production_view);
		weiboContainer = (LinearLayout) findViewById(R.id.iv_home_page_weibo);
		weiboDivider = findViewById(R.id.home_page_weibo_divider);
		
		//商店列表
		shopView = (UserShopView) findViewById(R.id.usv_shop);		
		
		homeText = (TextView) findViewById(R.id.tv_home);
		starText = (TextView) findViewById(R.id.tv_star);
		professionText = (TextView) findViewById(R.id.tv_profession);
		descText = (TextView) findViewById(R.id.txt_desc);
		descTitle = (TextView) findViewById(R.id.txt_desc_title);
		aboutContainer = findViewById(R.id.about_container);
		goodIdContainer = findViewById(R.id.ll_good_id);
		userIdContainer = findViewById(R.id.ll_user_id);
		userIdText = (TextView) findViewById(R.id.tv_user_id);
		goodIdText = (TextView) findViewById(R.id.tv_user_good_id);
		goodIdCopyText = (TextView) findViewById(R.id.tv_good_id_copy);
		userIdTitle = (TextView) findViewById(R.id.tv_user_id_title);
		userIdCopyText = (TextView) findViewById(R.id.tv_user_id_copy);
		wantTypeTitle = (TextView) findViewById(R.id.tv_want_type_title);
		wantTypeContent = (TextView) findViewById(R.id.tv_want_type_content);
		bodyInfoText = (TextView) findViewById(R.id.tv_user_body_info);
		remindText = (TextView) findViewById(R.id.tv_remind);
		
		remindText.setOnClickListener(v -> onRemindClick(v));
		userIdCopyText.setOnClickListener(v -> onUserIdCopyClick(v));
		goodIdCopyText.setOnClickListener(v -> onGoodIdCopyClick(v));
		
		myTagRoot = (LinearLayout) findViewById(R.id.my_tag_root_view);
		myTagEmptyLayout = (LinearLayout) findViewById(R.id.my_tag_empty_layout);
		myTagFlowLayout = (FlowLayout) findViewById(R.id.my_tag_flow_layout);
		myTagTitle = (TextView) findViewById(R.id.tv_my_tag_title);
		
		myTagEmptyLayout.setOnClickListener(v -> onMyTagClick(v));
		
		interestTagRoot = findViewById(R.id.interest_tag_root_view);
		interestTagEmptyLayout = findViewById(R.id.interest_tag_empty_layout);
		interestTagFlowLayout = (FlowLayout) findViewById(R.id.interest_tag_flow_layout);
		interestTagEmptyLayout.setOnClickListener(v -> onInterestTagClick(v));
	
		myLocationRoot = (LinearLayout) findViewById(R.id.ll_my_location_root_view);
		myLocationFlowLayout = (FlowLayout) findViewById(R.id.my_location_flow_layout);
		
		locationEmptyLayout = (FrameLayout) findViewById(R.id.location_empty_root_view);
		locationEmptyText = (TextView) findViewById(R.id.tv_location_empty);
		myLocationRoot.setOnClickListener(v -> onLocationClick(v));
		
		knowMeContainer = findViewById(R.id.ll_know_me_container);
		knowMeContainer.setOnClickListener(v -> onKnowMeClick(v));
		
		loveView = (UserLoveAndMoneyView) findViewById(R.id.love_view);
		loveView.setIsLoveView(true);
		
		moneyView = (UserLoveAndMoneyView) findViewById(R.id.money_view);
		moneyView.setIsLoveView(false);
		
		// Runs after the views above are found but before the medal, dynamic, record, level,
		// WeChat and social circle views below are looked up.
		Action0 listener = onInflateFinishListener;
		if (listener != null) {
			listener.call();
		}
		
		// A user delivered earlier is bound straight away; otherwise the store's next update calls
		// onUserInfoLoaded.
		if (currentUser != null) {
			refreshUserInfo();
		} else {
			userInfoCanceler = UserInfoStore.getStore().addListener(() -> onUserInfoLoaded());
		}
		
		 //勋章墙
		 medalView = (UserLoveAndMoneyView) findViewById(R.id.medal);
		 
		 recentDynamicView = (UserRecentDynamicView) findViewById(R.id.dynamic_recent);
		 recordView = (UserRecordView) findViewById(R.id.record_view);
		 levelAchieveView = (UserLevelAchieveView) findViewById(R.id.user_level_achieve);
		 wxView = (UserWxView) findViewById(R.id.user_wx);
		 
		 socialCircleView = (UserSocialCircleView) findViewById(R.id.social_circle_view);
	}


	private void onRemindClick(View v) {
		openUserGuide();
	}

	private void onUserIdCopyClick(View v) {
		copyUserId();
	}

	private void onGoodIdCopyClick(View v) {
		copyUserId();
	}

	private void onKnowMeClick(View v) {
		openEditView(EditHomePageView.weiboEditId, "profile");
	}

	/**
	 * Records the store's user as currentUser, rebinds from the store, then runs the handle that
	 * addListener returned.
	 */
	private void onUserInfoLoaded() {
		currentUser = UserInfoStore.getStore().getState();
		refreshUserInfo();
		userInfoCanceler.run();
	}
	
	/**
	 * 打开完善信息页
	 */
	private void openUserGuide() {
		if (homeUser == null) {
			return;
		}
		EventTrackerAltTwo.track(new TrackUserGuide());
		// remindText is visible only after resolveIncompleteHint returned a hint, and that call
		// also sets this tag, so a click on it finds an Integer here.
		int guideType = (int) remindText.getTag();
		PageNavigator.openUserPage(getContext(), homeUser, guideType);
	}
	
	/**
	 * Reads the store rather than currentUser, so it shows whatever user the store holds now, and
	 * it touches no views when the store holds none.
	 */
	protected void refreshUserInfo() {
		UserModel user = UserInfoStore.getStore().getState();
		if (user == null) {
			return;
		}
		homeUser = user;
		// A missing liverank gives -1, which keeps such users below the level 10 threshold used
		// here and in refreshShopVisibility.
		int level = user.liverank != null ? user.liverank.getLevel() : -1;
		setData(user);
		refreshShopVisibility();

		// Level 10 or more sends a guard-page tracking event carrying the shown uid as text.
		if(level >= 10){
			TrackUcGuardPage mFrom = new TrackUcGuardPage();
			mFrom.obj_uid = user.id+"";
			EventTrackerAltTwo.track(mFrom);
		}

		moneyView.setUser(user);
		loveView.setUser(user);
		bindShop(user, shopView);
	}

	/**
	 * Despite its name, this picks how tags are loaded from the liverank level: level 12 calls
	 * loadTags(true), level 3 calls loadTags(false), and a user without a liverank loads no tags
	 * at all.
	 */
	private void refreshShopVisibility() {
		UserModel user = UserInfoStore.getStore().getState();
		if (user == null) {
			return;
		}
		int level = -1;
		if (user.liverank != null) {
			level = user.liverank.getLevel();
		}
		if (level >= 10) {
			loadTags(true);
		} else {
			if (user.liverank != null) {
				loadTags(false);
			}
		}
	}

	/**
	 * The shop is hidden first; the ShopInfoCallback built around the shop view receives the
	 * result of the shop request for user.id.
	 */
	private void bindShop(final UserModel user, final UserShopView shop) {
		shop.setVisibility(View.GONE);
		shop.setUserModel(user);
		UserHomeNetManager.getLiverShopInfo(user.id, new UserShopView.ShopInfoCallback(shop)).subscribe();
	}
	
	/**
	 * Called from refreshUserInfo, the CounterRecord event and the star refresh. The order matters
	 * for the completion count: updateInfoCompletion resets UserInfoCompletion before setBasicInfo
	 * checks and upgrades it.
	 */
	private void setData(UserModel model) {
		if (model==null) {
			return;
		}
		bindWechatInfo(model);
		updateInfoCompletion(model);
		
		// Uses homeUser's id, not the model's, so the locations follow the user on screen.
		loadLocationInfo();
		// The verify request is made only when inke_verify is 1; VerifyCallback then decides
		// whether the production section shows.
		if (model.inke_verify == 1) {
			subscriptions.add(VerifyApi.getVerifyInfo(model.id,new VerifyCallback())
					.subscribe(new DefaultSubscriber("UserHomePageView initUserModel()")));
		}
		setBasicInfo(model);
		showSelfInfoActions();
		levelAchieveView.setData(model);
	}

	/**
	 * Owner only: reveals the two edit icons and makes the self-info block open the editor focused
	 * on the basic section.
	 */
	private void showSelfInfoActions() {
		if(homeUser!=null){
			LoginService iMyAccount = ServiceLocator.getInstance().getService(LoginService.class);
			if (homeUser.id == iMyAccount.getUid()) {
				findViewById(R.id.iv_info).setVisibility(VISIBLE);
				findViewById(R.id.iv_know).setVisibility(VISIBLE);
				findViewById(R.id.ll_self_info_container).setOnClickListener(v->onSelfInfoClick(v));
			}
		}
	}

	private void onSelfInfoClick(View v) {
		openEditView(EditHomePageView.basicTitleId, "profile");
	}

	@SuppressLint("SetTextI18n")
	private void updateInfoCompletion(UserModel model) {
		UserInfoCompletion.ins().reset();
		
		LoginService iMyAccount = ServiceLocator.getInstance().getService(LoginService.class);
		int myUid = iMyAccount.getUid();
		if (model.id !=myUid) {
			return;
		}
		if(completionView == null){
			completionView = View.inflate(getContext(), R.layout.layout_user_info_completion, null);
		}
		// The banner is inserted at index 0 only when it is not already a child, so repeated
		// setData calls do not stack it; it stays hidden until the fill rate arrives. Margins of
		// 13dp on top and 15dp on each side are converted to pixels.
		if(bottomContainer.indexOfChild(completionView) == -1){
			bottomContainer.addView(completionView, 0);
			completionView.setVisibility(View.GONE);
			MarginLayoutParams lp = (MarginLayoutParams) completionView.getLayoutParams();
			lp.topMargin = DensityUtils.dpToPx(getContext(), 13);
			lp.leftMargin = DensityUtils.dpToPx(getContext(), 15);
			lp.rightMargin = DensityUtils.dpToPx(getContext(), 15);
			completionView.setLayoutParams(lp);
		}
		// The response is unwrapped on the computation scheduler to its entity, or to null on any
		// failure, then delivered on the main thread, where the banner is touched.
		Subscription recent_users_sub = UserInfoEditModel.getFillRate(myUid, "")
				.observeOn(Schedulers.computation())
				.map(httpResponse -> {
					RecentVisitorFillRateEntity res = null;
					if(httpResponse != null && httpResponse.isSuccess() && httpResponse.getResultEntity() != null){
						res = httpResponse.getResultEntity();
					}
					return res;
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DefaultSubscriber<RecentVisitorFillRateEntity>("RecentVisitorPresenter -> reqFillRate") {
					@Override
					public void onNext(RecentVisitorFillRateEntity recentVisitorFillRateEntity) {
						onFillRateLoaded(recentVisitorFillRateEntity);
					}

					public void onFillRateLoaded(RecentVisitorFillRateEntity recentVisitorFillRateEntity) {
						// Only the first user entry is used; a null entity, an empty list or a
						// null first entry leaves the banner as it was.
						if(recentVisitorFillRateEntity == null
								|| CollectionUtils.isEmpty(recentVisitorFillRateEntity.users)
								|| recentVisitorFillRateEntity.users.get(0) == null){
							return;
						}
						setProfileFillRate(recentVisitorFillRateEntity.users.get(0));
					}
				});
		subscriptions.add(recent_users_sub);
	}
	
	@SuppressLint("SetTextI18n")
	private void setProfileFillRate(RecentVisitorFillRateEntity.User user){
		if(user.fill_rate >= 100){
			boolean hasShowPercentTips = PreferenceStore.of("has_show_percent_tips", false).get();
			if(hasShowPercentTips){
				return;
			}
			PreferenceStore.of("has_show_percent_tips", false).set(true);
			completionView.setVisibility(View.GONE);
		}else{
			PreferenceStore.of("has_show_percent_tips", false).set(false);
			completionView.setVisibility(View.VISIBLE);
			completionView.setOnClickListener(v -> onFillRateClick(v));
		}
	}

	/**
	 * Focus -1 with the guide entry; openEditView still refuses unless the logged-in user is the
	 * one shown.
	 */
	private void onFillRateClick(View v) {
		openEditView(-1, "guide");
		EventTrackerAltTwo.track(new TrackUserProfileGuideShow());
	}


	@SuppressLint("SetTextI18n")
	private void setBasicInfo(UserModel userModel) {
		// The hometown, constellation, profession and sign helpers below each call
		// upgradeCompletion(10) when their field is present and their check returned true.
		UserInfoCompletion.ins().checkCompletion(userModel);
		
		//家乡
		String home = formatHometown(userModel.hometown);
		// A missing hometown becomes placeholder text, so this row hides only when stripping &
		// leaves nothing, e.g. a hometown of "&".
		int homeVisible = TextUtils.isEmpty(home) ? View.GONE : View.VISIBLE;
		homeText.setText(home);
		findViewById(R.id.container_home).setVisibility(homeVisible);
		
		// Uses homeUser rather than userModel; the two differ when setData gets another user, as
		// in the star refresh event.
		String star = formatConstellation(this.homeUser);
		int starVisible = TextUtils.isEmpty(star) ? View.GONE : View.VISIBLE;
		starText.setText(star);
		findViewById(R.id.container_star).setVisibility(starVisible);
		
		//职业
		String profession = formatProfession(userModel.profession);
		// formatProfession returns empty text for the owner and null for a visitor when the
		// profession is missing; both hide the row.
		int professionVisible = TextUtils.isEmpty(profession) ? View.GONE : View.VISIBLE;
		professionText.setText(profession);
		findViewById(R.id.container_profession).setVisibility(professionVisible);
		
		//身高体重
		int bodyInfoVisible = (userModel.height > 0 || userModel.weight > 0) ? View.VISIBLE : View.GONE;
		bodyInfoText.setText(userModel.height + "cm/" + userModel.weight + "kg");
		findViewById(R.id.container_body_info).setVisibility(bodyInfoVisible);
		
		//理想类型
		int wantTypeVisible = TextUtils.isEmpty(userModel.want_type) && ServiceLocator.getInstance().getService(LoginService.class).getUid() != userModel.id ? View.GONE : View.VISIBLE;
		findViewById(R.id.container_want_type).setVisibility(wantTypeVisible);
		// An empty want_type puts the prompt title in place, hides the content and hides the row;
		// a filled one shows the label and the text.
		if(TextUtils.isEmpty(userModel.want_type)){
			wantTypeTitle.setText("怎样的TA会令你心动呢？");
			wantTypeTitle.setTextColor(getResources().getColor(R.color.common_title_txt_1));
			wantTypeContent.setVisibility(GONE);
			findViewById(R.id.container_want_type).setVisibility(View.GONE);
		}else{
			wantTypeTitle.setText("理想类型：");
			wantTypeTitle.setTextColor(getResources().getColor(R.color.common_title_txt_2));
			wantTypeContent.setText(userModel.want_type);
			wantTypeContent.setVisibility(VISIBLE);
		}
		
		//关于描述
		setSign(userModel);
		
		// A good id that is present and not expired is shown. The owner then also sees the plain
		// id row, and the good id has no copy button; a visitor sees only the good id with its
		// copy button. Without a valid good id, only the plain id row shows.
		GoodIdInfo goodIdInfo = userModel.good_id_info;
		LoginService iMyAccount = ServiceLocator.getInstance().getService(LoginService.class);
		int myUid = iMyAccount.getUid();
		if(goodIdInfo != null && !goodIdInfo.isExpired()){
			goodIdText.setText(goodIdInfo.good_id+"");
			goodIdContainer.setVisibility(View.VISIBLE);
			
			//映客号
			if(myUid == userModel.id){
				userIdContainer.setVisibility(View.VISIBLE);
				userIdText.setText(userModel.id+"");
				userIdTitle.setText("映客号：");
				goodIdCopyText.setVisibility(View.GONE);
			}else{
				userIdContainer.setVisibility(View.GONE);
				goodIdCopyText.setVisibility(View.VISIBLE);
			}
		}else{
			goodIdContainer.setVisibility(View.GONE);
			userIdContainer.setVisibility(View.VISIBLE);
			userIdText.setText(userModel.id+"");
			userIdTitle.setText("映客号：");
		}
		
		//信息完善提示
		if(userModel.id == myUid){
			String hintText = resolveIncompleteHint(userModel.birth, userModel.want_type, userModel.height, userModel.weight, userModel.hometown, userModel.profession);
			setTextOrHide(remindText, hintText);
		}
		UserInfoCompletion.ins().upgradeCompletion(0);
		medalView.setMedalData(userModel);
	}


	/**
	 * Requires homeUser to be set; the subscription is collected so release can cancel it.
	 */
	private void loadLocationInfo() {
		Subscription locationInfoRequest = UserInfoNetApi
				.fetchAllLocations(homeUser.id)
				.subscribe(locationResponse -> onLocationLoaded(locationResponse), error -> onLocationError(error));
		subscriptions.add(locationInfoRequest);
	}

	/**
	 * Null, failed or data-less responses leave the location section as it was.
	 */
	private void onLocationLoaded(HttpResponse2 locationResponse) {
		if(locationResponse == null
				|| !locationResponse.isSuccess()
				|| locationResponse.getResultEntity() == null
				|| ((AllLocationInfoEntity)locationResponse.getResultEntity()).data == null){
			return;
		}
		bindLocations(((AllLocationInfoEntity)locationResponse.getResultEntity()).data);
	}

	/**
	 * Errors are only logged, and only in debug builds.
	 */
	private static void onLocationError(Throwable error) {
		if (ServiceLocator.getInstance().isDebug()) {
			Log.d("requestLocationInfo", "request: " + error.toString());
		}
	}



	/**
	 * filter is true for liverank level 10 or more, and bindTags uses it to decide whether a
	 * visitor sees the impression tags; results arrive on the main thread.
	 */
	private void loadTags(boolean filter) {
		Subscription tagsRequest = UserInfoNetApi
				.fetchAllTags(homeUser.id)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(tagsResponse -> onTagsLoaded(filter, tagsResponse), error -> onTagsError(error));
		subscriptions.add(tagsRequest);
	}

	/**
	 * The whole entity is kept for the tag detail click before its labels and likes are bound.
	 */
	private void onTagsLoaded(boolean filter, HttpResponse2 tagsResponse) {
		if(tagsResponse == null
				|| !tagsResponse.isSuccess()
				|| tagsResponse.getResultEntity() == null){
			return;
		}
		allTagInfo = (AllTagInfoEntity)tagsResponse.getResultEntity();
		bindTags(filter, ((AllTagInfoEntity)tagsResponse.getResultEntity()).labels, ((AllTagInfoEntity)tagsResponse.getResultEntity()).likes);
	}

	private static void onTagsError(Throwable error) {
		if (ServiceLocator.getInstance().isDebug()) {
			Log.d("requestLocationInfo", "call: " + error.toString());
		}
	}

	private void bindWechatInfo(UserModel user){
		wxView.setUser(user);
		wxView.setData(user.wechat_info);
	}
	
	@SuppressLint("SetTextI18n")
	private void bindTags(boolean filter, List<AllTagInfoEntity.AllTagLabelsInfoEntity> labels, List<AllTagInfoEntity.AllTagLikesInfoEntity> as) {
		myTagFlowLayout.removeAllViews();
		ArrayList<TagModel> tags = new ArrayList<TagModel>();
		if (!CollectionUtils.isEmpty(labels)) {
			for (int i = 0; i < labels.size(); i++) {
				if(!TextUtils.isEmpty(labels.get(i).label_name)){
					tags.add(new TagModel(labels.get(i).label_name, labels.get(i).label_count, 1));
				}
			}
		}
		
		int myUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
		// For the owner, the impression row shows only when there are named labels, and tapping
		// the tags opens tag detail.
		if (homeUser != null && homeUser.id == myUid) {
			if (CollectionUtils.isEmpty(tags)) {
				myTagRoot.setVisibility(View.GONE);
			} else {
				myTagRoot.setVisibility(View.VISIBLE);
				myTagEmptyLayout.setVisibility(View.GONE);
				myTagFlowLayout.setVisibility(View.VISIBLE);
				myTagFlowLayout.setOnClickListener(v -> onInterestTagClick(v));
			}
		} else {
			// For a visitor, filter shows the row with an add-tag entry appended, and tapping
			// opens chat with the shown user; without filter the row is hidden. E.g. a visitor
			// viewing a level 12 user with 3 labels sees 4 tags.
			if (filter) {
				myTagRoot.setVisibility(View.VISIBLE);
				tags.add(new TagModel(getResources().getString(R.string.add_anocher_tag), -1, 1));
				myTagEmptyLayout.setVisibility(View.GONE);
				myTagFlowLayout.setVisibility(View.VISIBLE);
				myTagFlowLayout.setOnClickListener(v -> onMyTagClick(v));

			} else {
				myTagRoot.setVisibility(View.GONE);
			}
		}
		// Checks the flow layout's own visibility, not the root's, before adding the tag views.
		if (myTagFlowLayout.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < tags.size(); i++) {
				myTagFlowLayout.addView(createTagView(tags.get(i)));
			}
		}
		myTagTitle.setText("主播印象");
		interestTagFlowLayout.removeAllViews();
		
		ArrayList<TagModel> num = new ArrayList<TagModel>();
		if (!CollectionUtils.isEmpty(as)) {
			for (int i = 0; i < as.size(); i++) {
				num.add(new TagModel(as.get(i).name, -1, 2));
			}
		}
		// The owner always sees the interest row: the empty layout when there are no likes,
		// otherwise the likes plus an add entry. A visitor sees the row only when there are likes.
		if (homeUser != null && homeUser.id == myUid) {
			interestTagRoot.setVisibility(View.VISIBLE);
			if (CollectionUtils.isEmpty(num)) {
				interestTagEmptyLayout.setVisibility(View.VISIBLE);
				interestTagFlowLayout.setVisibility(View.GONE);
			} else {
				interestTagEmptyLayout.setVisibility(View.GONE);
				interestTagFlowLayout.setVisibility(View.VISIBLE);
				num.add(new TagModel(getResources().getString(R.string.add_my_tag), -1, 2));
				interestTagFlowLayout.setOnClickListener(v -> onInterestTagClick(v));
			}
		} else {
			if (CollectionUtils.isEmpty(num)) {
				interestTagRoot.setVisibility(View.GONE);
			} else {
				interestTagRoot.setVisibility(View.VISIBLE);
				interestTagEmptyLayout.setVisibility(View.GONE);
				interestTagFlowLayout.setVisibility(View.VISIBLE);
			}
		}
		// Added only while the interest root is visible; for the owner with no likes the list is
		// empty, so nothing is added.
		if (interestTagRoot.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < num.size(); i++) {
				interestTagFlowLayout.addView(createTagView(num.get(i)));

			}
		}

	}
	
	/**
	 * When both lists are null, only the owner sees the row, with the empty text; a visitor's row
	 * is hidden. Otherwise the tags are drawn from the lists.
	 */
	private void bindLocations(AllLocationInfoEntity.AllLocationInfoData data) {
		myLocationFlowLayout.removeAllViews();
		if (data.countrys == null && data.citys == null) {
			if (ServiceLocator.getInstance().getService(LoginService.class).getUid() == homeUser.id) {
				locationEmptyLayout.setVisibility(View.VISIBLE);
				int mUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
				locationEmptyText.setText((homeUser.id == mUid) ? getResources()
						.getString(R.string.user_self_location_text)
						: getResources().getString(R.string.other_location_text));
				myLocationFlowLayout.setVisibility(View.GONE);
				myLocationRoot.setVisibility(View.VISIBLE);
			} else {
				myLocationRoot.setVisibility(View.GONE);
			}

		} else {

			myLocationRoot.setVisibility(View.VISIBLE);
			myLocationFlowLayout.setVisibility(View.VISIBLE);
			locationEmptyLayout.setVisibility(View.GONE);

			ArrayList<TagModel> num = new ArrayList<TagModel>();
			ArrayList<String> locationslist = new ArrayList<String>();
			if (data.citys != null) {
				locationslist.addAll(data.citys);
			}
			if (data.countrys != null) {
				locationslist.addAll(data.countrys);
			}
			// Cities come before countries and at most 5 are shown, e.g. 4 cities and 3 countries
			// show the 4 cities and the first country.
			for (int i = 0; i < locationslist.size() && i < 5; i++) {
				num.add(new TagModel(locationslist.get(i), "#fff4f5fa"));
			}
			for (int i = 0; i < num.size(); i++) {
				myLocationFlowLayout.addView(TagViewFactory.createTagView(num.get(i),Color.parseColor("#333333")));
			}
		}
	}

	/**
	 * Content, count and type go straight to the view, including the -1 counts that bindTags gives
	 * likes and the add entries.
	 */
	private View createTagView(TagModel model){
		AnocherTagTextView view = new AnocherTagTextView(getContext());
		view.setData(model.getContent(), model.getNum(), model.getType());
		return view;
	}

	
	
	/**
	 * Also reachable from the interest empty layout wired in bindViews, before any tag response,
	 * when allTagInfo is still null.
	 */
	private void onInterestTagClick(View clickView) {
		PageNavigator.openTagDetail(getContext(), allTagInfo);
	}
	
	private void onMyTagClick(View clickView) {
		PageNavigator.openUserChat(getContext(), homeUser, "otheruc");
	}
	

	private void onLocationClick(View v) {
		if (homeUser == null) {
			return;
		}
		PageNavigator.openGiftPage(getContext(), homeUser.id);
	}
	
	/**
	 * 设置签名
	 */
	private void setSign(UserModel user) {
		String desc = user.description;
		String signStr = "";
		String sign = "填写个人简介更容易或得别人关注哦~";
		boolean isDegree = UserInfoCompletion.ins().check(signStr);
		aboutContainer.setVisibility(View.VISIBLE);
		// A single space counts as blank here; other whitespace-only text passes this test and
		// trims to an empty string.
		if (!TextUtils.isEmpty(desc) && desc.length() >= 1 && !" ".equals(desc)) {
			Log.d(TAG, "com: 个性签名");
			if (isDegree) {
				UserInfoCompletion.ins().upgradeCompletion(10);
			}
			signStr += desc.trim();
			sign = signStr;
			descText.setVisibility(View.VISIBLE);
		} else {
			UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
			if(currentUser==null || currentUser.id != user.id){
				descText.setVisibility(View.GONE);
				aboutContainer.setVisibility(View.GONE);
			}
		}
		descText.setText(sign);
		int myUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
		String clickSign = signStr;
		// myUid and the sign text are captured now, while onSignClick compares them with homeUser
		// at the time of the click.
		descText.setOnClickListener(v -> onSignClick(myUid, clickSign, v));
		if(user.id == myUid){
			descTitle.setText("关于我");		
		}else{
			descTitle.setText("关于TA");
		}
	}

	/**
	 * Only the owner gets through; signStr is empty when no description was set.
	 */
	private void onSignClick(int myUid, String signStr, View v) {
		if (homeUser == null || homeUser.id != myUid) {
			return;
		}
		PageNavigator.openPagePath(getContext(), signStr);
	}

	/**
	 * A missing birth falls back to a fixed default date. The result is the formatted text of the
	 * parsed date, or 无 when parsing gives null or the formatted text is empty.
	 */
	private String formatConstellation(UserModel user) {
		String noStr = "";
		noStr += "无";
		boolean isDegree = UserInfoCompletion.ins().check("");
		String birth = user.birth;
		if (TextUtils.isEmpty(birth)) {
			birth = "1996-1-1";
		}
		Calendar date = DateFormatUtil.parseDate(birth);
		String strConstellation = null;
		if (date != null) {
			strConstellation = DateFormatUtil.format(date);
			if (!TextUtils.isEmpty(strConstellation)) {
				Log.d(TAG, "com: 星座");
				if (isDegree) {
					UserInfoCompletion.ins().upgradeCompletion(10);
				}
				noStr = "";
				noStr += strConstellation;
			}
		}
		return noStr;
	}


	
	/**
	 * Returns without tracking or navigating when login is not ensured or the shown user is not
	 * the logged-in user, so visitors never reach the editor. Otherwise it records the entry name
	 * and opens the editor with focusId and from.
	 */
	private void openEditView(int focusId, String entry) {
		if (ServiceLocator.getInstance().isDebug()) {
			IKLog.verbose("gotoEditView");
		}
		LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
		if (!loginService.ensureLogin(getContext())) {
			return;
		}
		int mUid = loginService.getUid();
		if (homeUser == null || homeUser.id != mUid) {
			return;
		}
		TrackUcEdit key = new TrackUcEdit();
		key.enter = entry;
		EventTrackerAltTwo.track(key);
		PageNavigator.openEditProfile(getContext(), "", from, focusId);
		return;
	}


	public void setOnInflateFinishListener(Action0 onInflateFinishListener) {
		this.onInflateFinishListener = onInflateFinishListener;
	}


	/**
	 * Must run after bindViews, because it dereferences views found there; it reloads tags through
	 * refreshShopVisibility but does not rebind the basic info.
	 */
	public void refreshSubviews() {
		recentDynamicView.loadDynamics();
		recordView.refreshRecord();
		socialCircleView.refreshData();
		refreshShopVisibility();
	}
	
	/**
	 * A missing hometown yields the placeholder 火星; otherwise every & is removed, e.g. "A&B"
	 * becomes "AB".
	 */
	private String formatHometown(String hometown) {
		String temp = "";
		boolean degree = UserInfoCompletion.ins().check(temp);
		if(TextUtils.isEmpty(hometown)){
			temp = "火星";
		}else{
			Log.d(TAG, "com: 家乡");
			if(degree){
				UserInfoCompletion.ins().upgradeCompletion(10);
			}
			temp = hometown.replace("&", "");
		}
		
		return "".concat(temp);
	}
	
	/**
	 * An empty, whitespace-only or placeholder profession counts as missing: the owner gets empty
	 * text and a visitor gets null, and setBasicInfo hides the row for both.
	 */
	private String formatProfession(String profession) {
		String temp = "";
		boolean degree = UserInfoCompletion.ins().check(temp);
		if(TextUtils.isEmpty(profession) 
				|| TextUtils.isEmpty(profession.trim())
				|| "Ta好像忘记写职业了".equals(profession)){
			int myUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
			if(homeUser != null && homeUser.id == myUid){
				return temp;
			}else{
				return null;
			}
		}else{
			Log.d(TAG, "com: 职业");
			temp = profession;
			if(degree){
				UserInfoCompletion.ins().upgradeCompletion(10);
			}
		}
		return "".concat(temp);
	}

	
	/**
	 * Cancels all collected requests and runs the store handle if one was registered.
	 */
	public void release() {
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}
		if (this.userInfoCanceler != null) {
			this.userInfoCanceler.run();
		}
	}
	
	public UserHomeInfoView getUserHomeInfoView() {
		return userHomeInfoView;
	}

	public void updateSocialCircle(UserModel user) {
		if (socialCircleView != null) {
			socialCircleView.setData( user);
		}
	}

	/**
	 * Null or empty text hides the view and leaves its old text in place.
	 */
	private void setTextOrHide(TextView textView, String message) {
		if (!TextUtils.isEmpty(message)) {
			textView.setText(message);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies currentUser's id, not homeUser's, and does nothing before the store listener has set
	 * currentUser.
	 */
	private void copyUserId() {
		if (currentUser == null) {
			return;
		}
		ClipboardUtils.copyText(getContext(), currentUser.id+"");
	}
	
	/**
	 * Checks the fields in a fixed order and reports only the first missing one, tagging
	 * remindText with the guide type for openUserGuide; returns null when all are filled. E.g.
	 * with birth set and want_type empty it returns the ideal-type prompt with tag 4, whatever the
	 * other fields hold.
	 */
	private String resolveIncompleteHint(String birth, String wantType, int height, int weight, String hometown, String profession){
		if(TextUtils.isEmpty(birth)){
			remindText.setTag(0);
			return "你的破壳日是什么时候？";
		}else if(TextUtils.isEmpty(wantType)){
			remindText.setTag(4);
			return "怎样的TA会令你心动呢？";
		}else if(height <= 0 && weight <= 0){
			remindText.setTag(2);
			return "你的身材如何？";
		}else if(TextUtils.isEmpty(hometown)){
			remindText.setTag(1);
			return "你现在在哪里呢？";
		}else if(TextUtils.isEmpty(profession) || "Ta好像忘记写职业了".equals(profession)){
			remindText.setTag(3);
			return "你在哪个行业呢？";
		}
		return null;
	}

	/**
	 * Returns true only while the stored flag is still true, and stores false on that call, so
	 * later calls return false.
	 */
	public boolean shouldShowFirstEditTip(){
		boolean isFirstEditInfo = PreferenceManager.getInstance().getBoolean("FIRST_EDIT_USER_INFO", true);
		if(isFirstEditInfo){
			PreferenceManager.getInstance().putBoolean("FIRST_EDIT_USER_INFO", false);
			PreferenceManager.getInstance().apply();
		}
		return isFirstEditInfo;
	}

	/**
	 * Registers with the default EventBus only while attached, so the onEventMainThread handlers
	 * receive events; the isRegistered check avoids a second registration when the view is
	 * reattached.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}

	//个人资料更新
	public void onEventMainThread(CounterRecord event){
		if(ServiceLocator.getInstance().isDebug()){
			IKLog.verbose("User description updated");
		}

		UserInfoService uiService = ServiceLocator.getInstance().getService(UserInfoService.class);
		UserModel user = uiService.getCurrentUser();
		// The sign and data are only refreshed when the current user is the one shown.
		if(user != null && homeUser != null && user.id == homeUser.id) {
			setSign(user);
			setData(user);
		}
		// shouldShowFirstEditTip is evaluated only when count is 1, so the one-time flag is not
		// used up by other counts.
		if(event.count == 1 && shouldShowFirstEditTip()){
			ToastUtils.show(AppContext.getString(R.string.user_data_review));
		}
	}

	public void onEventMainThread(PaymentStubB event) {
		// Relies on currentUser having been set by the store listener; before that it is ignored.
		if (currentUser == null) {
			return;
		}
		// The refreshed user is bound in doOnNext, and the subscription is collected so release
		// can cancel it.
		Subscription subscription = UserInfoApi.getUpStarInfo(currentUser.id)
				.doOnNext(userResultModel -> onUserRefreshed(userResultModel))
				.subscribe(new DefaultSubscriber("onEventMainThread-->reqTagInfo"));
		subscriptions.add(subscription);
	}

	/**
	 * Binds the refreshed user without replacing homeUser, so owner checks and location loading
	 * keep using the user shown before.
	 */
	private void onUserRefreshed(HttpResponse2<UserResultModel> userResultModel) {
		if (userResultModel == null || userResultModel.getResultEntity() == null) {
			return;
		}
		UserModel user = userResultModel.getResultEntity().user;
		if (user == null) {
			return;
		}
		setData(user);
	}

	/**
	 * The production section shows when dm_error is 0 and the movie list is non-empty, and hides
	 * when that list is empty; any other response leaves it as it was.
	 */
	private class VerifyCallback implements HttpCallback {
		@Override
		public void onSuccess(HttpResponse t) {
			// The request must deliver an HttpResponse2 of VerifyModel, since the generic response
			// is cast to that type.
			onVerifyLoaded((HttpResponse2<VerifyApi.VerifyModel>)t);
		}

		public void onVerifyLoaded(HttpResponse2<VerifyApi.VerifyModel> userVerifyModelResponse2) {
			if(userVerifyModelResponse2 == null
					|| userVerifyModelResponse2.getResultEntity() == null){
				return;
			}
			VerifyApi.VerifyModel verifyModel = userVerifyModelResponse2.getResultEntity();
			if (verifyModel != null && verifyModel.dm_error == 0) {
				productionView.setMovie(verifyModel.verifyInfo.movies);
				boolean hasCertification = !CollectionUtils.isEmpty(verifyModel.verifyInfo.movies);
				if (hasCertification) {
					productionView.setMovie(verifyModel.verifyInfo.movies);
					productionContainer.setVisibility(View.VISIBLE);
				} else {
					productionContainer.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onFail(int code, String msg) {
			// Failures are only logged, and only in debug builds; the production section keeps its
			// current state.
			if (ServiceLocator.getInstance().isDebug()) {
				IKLog.info("SHF--onFail---> code---" + code + "--msg--" + msg);
			}
		}
	}
}
