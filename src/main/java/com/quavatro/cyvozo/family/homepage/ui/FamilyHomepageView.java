/*
 * Builds the family home screen: a title bar, a four-tab pager with a line indicator, a bottom
 * chat-room bar, a button for posting, and a full-screen retry overlay. initView binds the views
 * and tabs. createPresenter then makes the FamilyHomePresenter, passes it the family id and entry
 * source from viewParam, and lets it fill the pager. The presenter calls back through
 * HomePageCallback (setProfileData, setChatRoomData, setLoading, showError, showContent), and this
 * view updates the widgets. The send button's visibility is kept in sendBtnVisible and applied
 * again on every page scroll or selection. Tab changes are reported to tracking.
 */
package com.quavatro.cyvozo.family.homepage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.topbar.helper.MagicIndicatorBinder;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigator;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigatorAdapter;
import com.quavatro.cyvozo.base.ui.topbar.base.IndicatorView;
import com.quavatro.cyvozo.base.ui.topbar.base.MagicIndicator;
import com.quavatro.cyvozo.base.ui.topbar.base.PagerTitleView;
import com.quavatro.cyvozo.base.ui.topbar.indicator.AlonePagerIndicator;
import torviNor.widget.topbar.title.ColorTransitionPagerTitleView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StyledText;
import com.quavatro.cyvozo.business.hall.BadgePagerTitleView;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.main.notification.ui.NotificationActivity;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.UiDimens;
import com.quavatro.cyvozo.common.widget.dialog.InkeCommonDialog;
import com.quavatro.cyvozo.family.chat.manager.FamilyHttpManager;
import com.quavatro.cyvozo.family.homepage.presenter.FamilyHomePresenter;
import com.quavatro.cyvozo.family.homepage.presenter.Releasable;
import com.quavatro.cyvozo.family.homepage.callback.HomePageCallback;
import com.quavatro.cyvozo.family.homepage.entity.FamilyHomePageChatroomEntity;
import com.quavatro.cyvozo.family.homepage.entity.FamilyHomePageEntity;
import com.quavatro.cyvozo.family.model.FamilyHomeModel;
import com.quavatro.cyvozo.family.profile.FamilyProfileActivity;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFamilyTabShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallMainFeedNew;

import java.util.ArrayList;
import java.util.List;

public class FamilyHomepageView extends CyvoZoBaseNeedReleaseView implements DialogInterface.OnDismissListener, ViewPager.OnPageChangeListener, InkeCommonDialog.CommonDialogListener, HomePageCallback {
    /**
     * Views bound in initView; they stay null when initView returns early because viewParam is
     * missing.
     */
    GlobalTitleBar titleBar;
    MagicIndicator indicator;
    FamilyViewPager viewPager;
    ViewGroup contentLayout;

    View newMsgDing;
    RelativeLayout chatroomLayout;
    View chatroomView;
    SimpleDraweeView userAvatar;
    TextView onlineNumText;
    TextView nickText;
    TextView contentText;
    ImageView sendDongtaiBtn;

    FamilyHomeDataView dataView;
    FamilyHomeAnchorsView anchorsView;
    /**
     * Created in createPresenter; methods that call it without a null check must run after that.
     */
    FamilyHomePresenter presenter4;
    /**
     * Non-null only while the retry overlay is attached; setChatRoomData uses it to keep the
     * chat-room bar hidden behind the overlay.
     */
    private FrameLayout emptyLayout;
    /**
     * False until the first resume, so the load already started by setFamilyId is not repeated on
     * the first resume.
     */
    private boolean resumedOnce;
    /**
     * Last value given to setLoading, after the room-open check; page callbacks combine it with
     * the current page.
     */
    private boolean sendBtnVisible;
    private final int statusBarHeight;
    /**
     * Default top margin of 15 one-dp units, used when the dimension resource cannot be read.
     */
    private int vpMarginTop = UiDimens.oneDpWidth * 15;

    public FamilyHomepageView(Context context) {
        super(context);
        // Status bar height is read once here and used both as top padding and in the pager height
        // sum in onMeasure.
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        try {
            // Any failure is logged, and the default set in the field initialiser is kept.
            this.vpMarginTop = context.getResources().getDimensionPixelSize(R.dimen.family_homepage_vp_margin_top);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public FamilyHomepageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        try {
            this.vpMarginTop = context.getResources().getDimensionPixelSize(R.dimen.family_homepage_vp_margin_top);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        // With no view parameters, nothing is inflated and every view field stays null; pause,
        // refresh and onMeasure check for null viewPager because of this.
        if (this.viewParam == null) {
            return;
        }
        setContentView(R.layout.layout_family_homepage_view);

        // Top padding equal to the status bar height moves the content below a status bar drawn
        // over the layout.
        findViewById(R.id.family_room).setPadding(0, statusBarHeight, 0, 0);
        titleBar = (GlobalTitleBar) findViewById(R.id.family_homepage_titlebar);
        contentLayout = (ViewGroup) findViewById(R.id.family_cl);
        indicator = (MagicIndicator) findViewById(R.id.family_homepage_indicator);
        viewPager = (FamilyViewPager) findViewById(R.id.family_vp);
        dataView = (FamilyHomeDataView) findViewById(R.id.family_home_data_view);
        anchorsView = (FamilyHomeAnchorsView) findViewById(R.id.family_home_anchors_view);
        userAvatar = (SimpleDraweeView) findViewById(R.id.chatroom_user_avatar);
        onlineNumText = (TextView) findViewById(R.id.chatroom_online_num_tv);
        nickText = (TextView) findViewById(R.id.chatroom_common_nick_tv);
        contentText = (TextView) findViewById(R.id.chatroom_content_tv);
        newMsgDing = findViewById(R.id.chatroom_new_msg_ding);
        sendDongtaiBtn = (ImageView) findViewById(R.id.send_dongtai_btn);
        sendDongtaiBtn.setOnClickListener(this::onSendDynamicClick);

        chatroomLayout = (RelativeLayout) findViewById(R.id.family_homepage_bottom_chatroom);
        chatroomView = findViewById(R.id.family_homepage_bottom_chatroom_view);
        chatroomLayout.setOnClickListener(v -> enterChatroom(v));

        if (this.titleBar != null) {
            styleTitleBar(titleBar);
        }
        // Tabs are set up before super.init(), so the navigator and indicator already wrap the
        // pager when it runs. The first tab is then reported as shown, because onPageSelected does
        // not fire for the starting page.
        initTabs();
        super.init();
        trackTabShow(0);
    }

    private void enterChatroom(View v) {
        presenter4.onChatRoomClick((Activity) v.getContext());
    }

    @Override
    public void resume() {
        super.resume();
        if (presenter4 != null) {
            // Later resumes reload profile and chat-room data, then resume the pager child at the
            // current index.
            if (resumedOnce) {
                presenter4.loadHomePage();
                presenter4.loadChatRoom();

                // This looks up the child at the current index, which assumes pager children are
                // in page order. Children not derived from CyvoZoBaseView would fail the cast.
                CyvoZoBaseView view = (CyvoZoBaseView) viewPager.getChildAt(viewPager.getCurrentItem());
                if (view != null) {
                    view.resume();
                }
            } else {
                resumedOnce = true;
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (viewPager != null) {
            viewPager.pauseChildViews();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (viewPager != null) {
            viewPager.refreshChildViews();
        }
    }

    private void onSendDynamicClick(View v) {
        // The context must be an Activity; the cast fails otherwise.
        final Activity activity = (Activity) getContext();
        // Publishing waits until SoLoader has loaded its libraries. Tracking is sent straight
        // away, even if the load never finishes.
        SoLoader.runWhenLoaded(() -> openPublish(activity), activity);

        TrackHallMainFeedNew trackHallMainFeedNew = new TrackHallMainFeedNew();
        trackHallMainFeedNew.page = "family";
        RoomTracker.track(trackHallMainFeedNew);
    }

    private static void openPublish(Activity activity) {
        ServiceLocator.getInstance()
                .buildRoute(activity, "timelinepublish")
                .withParam("enter_issue_from", "FAMILY_HOMEPAGE")
                .navigate();
    }

    private void setFamilyId(long familyId) {
        // The id is stored on the presenter first, because both sub-views and the two loads read
        // it from there.
        presenter4.familyId = familyId;
        dataView.setFamilyId(presenter4.familyId);
        anchorsView.setFamilyId(presenter4.familyId);
        presenter4.loadHomePage();
        presenter4.loadChatRoom();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewPager != null) {
            // pager height = measured height - title bar - indicator - chatroom bar - status bar - top margin

            int y = this.getMeasuredHeight();
            int vpFixY = 0;
            if (titleBar != null) {
                vpFixY += titleBar.getMeasuredHeight();
            }
            if (indicator != null) {
                vpFixY += this.indicator.getMeasuredHeight();
            }
            if (chatroomView != null) {
                vpFixY += this.chatroomView.getMeasuredHeight();
            }

            int vpH = y - (statusBarHeight + vpFixY + vpMarginTop);
            // fixedHeight only grows: a smaller result, such as after the chat-room bar appears,
            // leaves the larger earlier value in place.
            if (vpH > viewPager.fixedHeight) {
                viewPager.fixedHeight = vpH;
            }
        }
    }


    @Override
    public Releasable createPresenter() {
        presenter4 = new FamilyHomePresenter(this);
        // setFamilyId starts the first home-page and chat-room loads, so they run before pages are
        // set up and before this view listens for page changes.
        setFamilyId(this.viewParam.extras.getLong("KEY_FAMILY_ID"));
        presenter4.fromType = this.viewParam.extras.getString("KEY_ENTER");
        presenter4.setupPages(viewPager);
        viewPager.addOnPageChangeListener(this);
        return presenter4;
    }

    private ArrayList<String> tabTitles = new ArrayList<>();
    private CommonNavigator navigator;
    /**
     * Four fixed titles. Their order must match the pager pages and the positions used in
     * trackTabShow (0 feed, 1 contribution, 2 member, 3 activity).
     */
    private void initTabs () {
        tabTitles.add("动态圈");
        tabTitles.add("家族贡献");
        tabTitles.add("成员");
        tabTitles.add("家族活动记录");

        navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView colorTransitionPagerTitleView = new BadgePagerTitleView(context);
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(tabTitles.get(index) == null ? "" : tabTitles.get(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setNormalColor(getResources().getColor(R.color.white70));
                titleView.setSelectedColor(Color.WHITE);
                titleView.setGravity(Gravity.BOTTOM);
                colorTransitionPagerTitleView.setTag(index);

                if (viewPager != null) {
                    // Sets the starting colour with a full-progress enter or leave, so the current
                    // tab is drawn white and the others at 70% white before any scroll.
                    if (viewPager.getCurrentItem() == index) {
                        titleView.onEnter(index, viewPager.getChildCount(), 1.0f, false);
                    } else {
                        titleView.onLeave(index, viewPager.getChildCount(), 1.0f, false);
                    }
                }

                colorTransitionPagerTitleView.setInnerPagerTitleView(titleView);
                colorTransitionPagerTitleView.setOnClickListener((v) -> onTabClick(colorTransitionPagerTitleView, v));
                colorTransitionPagerTitleView.setAutoCancelBadge(true);

                return colorTransitionPagerTitleView;
            }

            private void onTabClick(BadgePagerTitleView colorTransitionPagerTitleView, View v) {
                if (viewPager != null) {
                    // The tag set in getTitleView is unboxed to an int here.
                    viewPager.setCurrentItem((int)v.getTag());
                }
                // Clicking clears any badge on that tab.
                colorTransitionPagerTitleView.setBadgeView(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                // The navigator may request the indicator more than once, so one instance is
                // reused and first detached from any earlier parent.
                ensureIndicator(context);
                return lineIndicator;
            }

        });
        indicator.setNavigator(navigator);
        MagicIndicatorBinder.bind(indicator, viewPager);
    }
    private AlonePagerIndicator lineIndicator;
    private void ensureIndicator(Context context) {
        if (lineIndicator == null) {

            int indicatorContentHeight = DensityUtils.dpToPx(AppContext.getContext(), 2.0f);
            // The unit is 2 dp, which gives a 4 dp line height and y offset, a 20 dp width and a 2
            // dp corner radius. At density 3 that is 6 px, so the line is 12 px high and 60 px
            // wide with a 6 px radius.
            int mPagerLineHeight = 2 * indicatorContentHeight;

            lineIndicator = new AlonePagerIndicator(context);
            lineIndicator.setLineHeight(mPagerLineHeight);
            lineIndicator.setLineWidth(indicatorContentHeight * 10);
            lineIndicator.setRoundRadius(indicatorContentHeight);
            lineIndicator.setYOffset(mPagerLineHeight);
            lineIndicator.setMode(2);
            lineIndicator.setStartInterpolator(new AccelerateInterpolator());
            lineIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            lineIndicator.setColors(createIndicatorColors());
        }

        ViewParent parent = lineIndicator.getParent();
        // A view can have only one parent. The indicator is removed from its old parent so the
        // navigator can add it again without an exception.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(lineIndicator);
        }
    }

    private void styleTitleBar (GlobalTitleBar bar) {
        bar.setStyle(3);

        ImageView subBtn = (ImageView) bar.findViewById(R.id.sub_btn);
        ImageView backBtn = (ImageView) bar.findViewById(R.id.back);
        backBtn.setBackgroundResource(R.drawable.zz);
        subBtn.setBackgroundResource(R.drawable.ic_family_more);
        bar.getRbtn().setBackgroundResource(R.drawable.ic_family_infomation);

        // The sub button opens the family profile, the right button fetches the help link, and the
        // title bar's own click closes the host Activity.
        bar.setOnSubClick(() -> openProfile());
        bar.setOnRbtnClick(() -> openFamilyHelp());
        bar.setOnClick(() -> finishActivity());

        bar.setTitle(getResources().getString(R.string.family_str));
        bar.getTitle().setTextColor(getResources().getColor(R.color.white));
        bar.setBgColor(getResources().getColor(R.color.tran));
    }

    private List<AlonePagerIndicator.IndicatorColor> createIndicatorColors() {
        // One white-to-white colour pair per tab, so the indicator stays white on every page;
        // there are four pairs for the four titles.
        List<AlonePagerIndicator.IndicatorColor> list = new ArrayList<>(tabTitles.size());
        for (int i = 0; i < tabTitles.size(); i++) {
            list.add(new AlonePagerIndicator.IndicatorColor(Color.WHITE, Color.WHITE));
        }
        return list;
    }
    private void openFamilyHelp() {
        // The help page opens only after the async config load returns a model with a non-empty
        // help URL; otherwise nothing happens.
        FamilyHttpManager.loadFamilyConfig(model -> openHelpUrl(model));
    }

    private void openHelpUrl(FamilyHomeModel model) {
        if (model != null && model.data != null && !TextUtils.isEmpty(model.data.family_help)) {
            DMGT.gotoWebPage(getContext(), model.data.family_help);
        }
    }
    private void openProfile() {
        FamilyProfileActivity.start(getContext(), presenter4.familyId);
    }

    private void finishActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void setProfileData(FamilyHomePageEntity model) {
        // A successful profile load removes the retry overlay before the sub-views get the data.
        removeEmptyView();
        dataView.setData(model);
        anchorsView.setData(model);
        if (model.data != null && model.data.family != null && model.data.family.user != null) {
            anchorsView.setCreatorId(model.data.family.user.id);
        }
        // When the room is closed, the pager is told not to show the send button, and the title is
        // changed.
        if (this.presenter4.isRoomOpen()) {
            this.titleBar.setTitle("我的家族");
        } else {
            hideSendButton();
            this.titleBar.setTitle("家族");
        }

        // The bar is hidden after a failure or empty chat-room data, so a successful profile load
        // asks for chat-room data again to bring it back.
        if (chatroomLayout.getVisibility() == View.GONE) {
            this.presenter4.loadChatRoom();
        }
    }

    private void hideSendButton() {
        this.viewPager.setDontShowSendBtn();
    }

    @Override
    public void setChatRoomData(FamilyHomePageChatroomEntity data) {
        // A missing response or missing payload hides both the clickable bar and its container
        // view.
        if (data == null || data.data == null) {
            this.chatroomLayout.setVisibility(View.GONE);
            this.chatroomView.setVisibility(View.GONE);
        } else {
            if (data.data.roomInfo != null) {
                ImageLoader2.loadImage(data.data.roomInfo.portrait, this.userAvatar, R.drawable.default_head_perfect);
                this.nickText.setText(data.data.roomInfo.chatRoomName);
                this.onlineNumText.setText(data.data.roomInfo.onlineNum + "人在线");
            }
            // The new-message dot shows only when isNews equals 1.
            this.newMsgDing.setVisibility(data.data.isNews == 1 ? View.VISIBLE : View.GONE);
            this.contentText.setText(buildStatementText(data.data.statementInfo));

            // The bar is not shown while the retry overlay is up; a later setProfileData removes
            // the overlay and asks for chat-room data again.
            if (this.emptyLayout == null) {
                this.chatroomLayout.setVisibility(View.VISIBLE);
                this.chatroomView.setVisibility(View.VISIBLE);
            }
        }
    }

    private CharSequence buildStatementText(List<FamilyHomePageChatroomEntity.DataBean.StatementInfoBean> data) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!CollectionUtils.isEmpty(data)) {
            for (FamilyHomePageChatroomEntity.DataBean.StatementInfoBean item : data) {
                try {
                    // Each item is coloured with its own colour string. An
                    // IllegalArgumentException from parsing the colour drops only that item. For
                    // example, ("Hi", "#FF0000") followed by ("x", "bad") gives just a red "Hi".
                    CharSequence part = StyledText.of(item.c)
                                        .color(Color.parseColor(item.cColor))
                                        .toSpannable();
                    sb.append(part);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb;
    }

    @Override
    public void setLoading(Boolean isLoading) {
        // When the room is not open, the button is forced hidden whatever the presenter passes.
        if (!presenter4.isRoomOpen()) {
            isLoading = false;
        }
        setSendBtnVisible(isLoading);
        // The value is stored after it is applied, so later page callbacks reuse it with the
        // current tab.
        sendBtnVisible = isLoading;
    }

    private void setSendBtnVisible(Boolean visible) {
        sendDongtaiBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError() {
        // The dialog's right button calls onRightClick and the left calls onLeftClick. Dismissing
        // it calls onDismiss, which clears the background dim set after show().
        InkeCommonDialog dialog = new InkeCommonDialog(this.getContext());
        dialog.setDialogTitle(null);
        dialog.setCloseVisible(false);
        dialog.setDialogContent("只有家族成员才能进入聊天室");
        ((TextView)dialog.findViewById(R.id.tv_dialog_content)).setTextColor(getContext().getResources().getColor(R.color.color_333333));
        dialog.setContentTextSize(18.0F);
        ((TextView)dialog.findViewById(R.id.tv_dialog_content)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("申请加入");
        dialog.setRightTextColor(this.getResources().getColor(R.color.inke_color_1));
        dialog.setOnBtnClickListener(this);
        dialog.setOnDismissListener(this);
        dialog.show();
        NotificationActivity.handleBackgroundDim((Activity)this.getContext());
    }

    @Override
    public void showContent() {
        // Hides the chat-room bar and puts a full-size white overlay with a retry prompt over the
        // content. The overlay is built only once, while emptyLayout is null.
        chatroomLayout.setVisibility(View.GONE);
        chatroomView.setVisibility(View.GONE);
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            emptyLayout.setBackgroundResource(R.color.white);
            emptyLayout.setLayoutParams(params);

            FamilyHomeEmptyView emptyView = new FamilyHomeEmptyView(getContext());
            emptyView.setRefreshVisibility(View.VISIBLE);
            emptyView.setNoticeText("网络加载失败，请点击重试");
            // Retry repeats both loads; setProfileData removes the overlay if the load succeeds.
            emptyView.setClickListener(() -> retryLoad());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            emptyView.setLayoutParams(lp);
            emptyLayout.addView(emptyView);
            contentLayout.addView(emptyLayout);
        }
    }

    private void retryLoad() {
        presenter4.loadHomePage();
        presenter4.loadChatRoom();
    }

    public void removeEmptyView() {
        if (this.emptyLayout != null) {
            this.emptyLayout.removeAllViews();
            // Clearing the field lets showContent build a new overlay and lets setChatRoomData
            // show the bar again.
            this.contentLayout.removeView(this.emptyLayout);
            this.emptyLayout = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe the offset is non-zero, so the button hides and shows again only when the
        // pager rests exactly on the first page.
        setSendBtnVisible(sendBtnVisible && positionOffsetPixels == 0 && positionOffset == 0 && position == 0);
    }

    @Override
    public void onPageSelected(int position) {
        // The button appears only on the first tab, and only if the last setLoading allowed it.
        setSendBtnVisible(position == 0 && sendBtnVisible);

        trackTabShow(position);
        if (position != 0) {
            // Leaving the first tab sends a stop event with no arguments.
            ServiceLocator.getInstance().postEvent("event_dynamic_stop", new Object[0]);
        }
    }

    private void trackTabShow(int position) {
        TrackFamilyTabShow trackFamilyTabShow = new TrackFamilyTabShow();
        // Positions outside 0–3 leave tab_key unset, but the event is still sent.
        switch (position) {
            case 0:
                trackFamilyTabShow.tab_key = "feed";
                break;
            case 1:
                trackFamilyTabShow.tab_key = "contribution";
                break;
            case 2:
                trackFamilyTabShow.tab_key = "member";
                break;
            case 3:
                trackFamilyTabShow.tab_key = "activity";
                break;
            default:
                break;
        }

        RoomTracker.track(trackFamilyTabShow);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onLeftClick(InkeCommonDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onRightClick(InkeCommonDialog dialog) {
        // The apply button reloads the data view with a true flag, then closes the dialog.
        this.dataView.loadData(true);
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        NotificationActivity.clearBackgroundDim((Activity)this.getContext());
    }

}
