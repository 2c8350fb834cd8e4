/*
 * Runs the recent-visitors screen, which shows one of three things: the visitor list, a blurred
 * teaser with placeholder portraits and a visit-count summary, or an empty-state panel. The user's
 * profile fill rate and the list result decide which one appears. init wires the views and asks
 * the presenter to refresh and to load the fill rate. The presenter's setFillRate callback then
 * requests the first page of 100 visitors, and that result arrives in setData, so in this chain
 * fillRate is known before setData chooses between the list and the teaser. Scrolling to the last
 * row fetches further pages through appendVisitors while hasMore is set and no load is pending.
 * Profile-edit events arrive over EventBus and restart the fill-rate and visitor chain. Detaching
 * from the window releases the presenter and the EventBus registration.
 */
package com.quavatro.cyvozo.user.recent.visitor.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.TipPushDialog;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.InkeLoadingView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.push.guide.view.EnableNotificationTipView;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.user.edit.main.event.EditUserInfoEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.vistor.RecentVisitorSummaryEntity;
import com.quavatro.cyvozo.increase.push.model.PushConfig;
import com.quavatro.cyvozo.increase.push.model.PushTopTipConfig;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserVisitor;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserVisitorEdit;
import com.quavatro.cyvozo.user.recent.visitor.RecentVisitorContract;
import com.quavatro.cyvozo.user.recent.visitor.model.entity.RecentVisitorListEntity;
import com.quavatro.cyvozo.user.recent.visitor.presenter.RecentVisitorPresenter;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 最近访客主界面
 */
public class RecentVisitorView extends CyvoZoBaseView implements View.OnClickListener, RecentVisitorContract.RecentVisitorDisplay, RecentVisitorAdapter.OnItemClickListener {
    /**
     * This default is replaced in init by the "type" extra, and the result is passed to the
     * adapter.
     */
    private String type = "fans_type";
    protected EnableNotificationTipView notificationTip;
    private String from;
    /**
     * Three portrait slots for the teaser, filled by setGaussianView.
     */
    private ArrayList<SimpleDraweeView> portraitViews = new ArrayList<>();
    /**
     * Six image URLs. Indices 0–2 are used when the current user's gender is 1, and indices 3–5
     * otherwise.
     */
    private ArrayList<String> portraitUrls = new ArrayList<>();
    private SimpleDraweeView userPortrait1;
    private SimpleDraweeView userPortrait2;
    private SimpleDraweeView userPortrait3;
    private TextView tipText;
    private TextView tipAction;
    private SimpleDraweeView gaussianBg;
    private InkeLoadingView loadingView;
    private FrameLayout gaussianContainer;
    private GlobalTitleBar titleBar;
    private LinearLayout emptyView;
    private ImageView emptyIcon;
    private TextView emptyText;
    private TextView goButton;
    /**
     * The first page's list. Its size is used as the offset when the next page is requested.
     */
    private ArrayList<RecentVisitorListEntity.User> visitors;
    private RecyclerView recyclerView;
    private RecentVisitorAdapter adapter;
    private RecentVisitorContract.RecentVisitorPresenter presenter;
    /**
     * Profile completion score. isFillRateHigh compares it against 70.
     */
    private int fillRate;//完善度
    /**
     * True from a page request until appendVisitors runs. It stops the scroll listener from
     * sending the same request twice.
     */
    private boolean loading;
    /**
     * Set when a page comes back full (100 items), and cleared by a short or empty page.
     */
    private boolean hasMore;
    /**
     * Stored by setSummary and read only when setGaussianView runs.
     */
    private RecentVisitorSummaryEntity.Visitor summary;

    public RecentVisitorView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.view_recent_visitor);
        // Falls back to an empty ViewParam when none was supplied before the extras are read.
        if (viewParam == null) {
            viewParam = new ViewParam();
        }
        from = viewParam.extras.getString("from");
        type = viewParam.extras.getString("type");
        titleBar = findViewById(R.id.titlebar);
        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
            @Override
            public void onBack() {
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        });
        titleBar.setTitle(AppContext.getString(R.string.user_visitor));
        emptyView = findViewById(R.id.list_emptyview);
        emptyIcon = findViewById(R.id.iv_empty);
        emptyText = findViewById(R.id.tv_empty);
        goButton = findViewById(R.id.tv_go);
        goButton.setOnClickListener(this);
        loadingView = findViewById(R.id.inke_loading);
        // The spinner stays visible until setData hides it.
        loadingView.setVisibility(VISIBLE);
        gaussianContainer = findViewById(R.id.gaussian_contain);
        userPortrait1 = findViewById(R.id.user_portrait1);
        userPortrait2 = findViewById(R.id.user_portrait2);
        userPortrait3 = findViewById(R.id.user_portrait3);
        portraitViews.add(userPortrait1);
        portraitViews.add(userPortrait2);
        portraitViews.add(userPortrait3);
        tipText = findViewById(R.id.tv_tip1);
        tipAction = findViewById(R.id.tv_tip3);
        tipAction.setOnClickListener(this);
        gaussianBg = findViewById(R.id.gaussian_bg);
        gaussianBg.setOnClickListener(this);
        //男女头像
        portraitUrls.add("http://img.ikstatic.cn/MTU0MzM5NTI3ODczMCM4MDkjanBn.jpg");
        portraitUrls.add("http://img.ikstatic.cn/MTU0MzM5NTI5MDIyMSM5MzMjanBn.jpg");
        portraitUrls.add("http://img.ikstatic.cn/MTU0MzM5NTI5ODYwMCM1MjEjanBn.jpg");
        portraitUrls.add("http://img.ikstatic.cn/MTU0MzM5NTMwNTU1NyMxMDMjanBn.jpg");
        portraitUrls.add("http://img.ikstatic.cn/MTU0MzM5NTMxMjM4NyM0MjkjanBn.jpg");
        portraitUrls.add("http://img.ikstatic.cn/MTU0MzM5NTMxOTc4NiM4MSNqcGc=.jpg");
        recyclerView = findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        SafeLinearLayoutManager manager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // The uid is read once here and captured by the scroll listener for every page request.
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                // Counts as the bottom only when scrolling has stopped and the last visible
                // position is the last index. For example, with 100 items the last visible
                // position must be 99.
                boolean scrolledToBottom = state == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getAdapter() != null &&
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                        == recyclerView.getAdapter().getItemCount() - 1;
                if (scrolledToBottom && hasMore && !loading) {
                    // No page is requested before the first page has filled the adapter.
                    if (adapter == null || CollectionUtils.isEmpty(adapter.getData())) {
                        return;
                    }
                    loading = true;
                    // Asks for the next 100 items, starting after the visitors already held in the
                    // first-page list.
                    presenter.reloadVisitors(userId, visitors.size(), 100);//请求更多
                }
            }
        });
        initNotificationTip();
        // The presenter is created here, after the scroll listener that uses it is registered but
        // before any scroll can fire at this point in init.
        presenter = new RecentVisitorPresenter(this);
        presenter.refresh();
        presenter.loadFillRate(userId);
        registerEventBus();
    }

    private void initNotificationTip() {
        notificationTip = findViewById(R.id.notification_tip);
        // The tip appears only when the push guide allows it and the config has an entry for this
        // page. Otherwise it keeps its layout visibility.
        if (!PushGuideManager.isNotificationTipEnabled()) {
            return;
        }
        PushConfig config = PushGuideManager.getPushConfig();
        if (config == null || config.visitor_record_page == null) {
            return;
        }
        PushTopTipConfig guideInfo = config.visitor_record_page;
        notificationTip.setTitle(guideInfo.title);
        notificationTip.setIconUrl(guideInfo.icon);
        notificationTip.setButtonUrl(guideInfo.button_pic);
        notificationTip.setOnCloseListener(() -> onNotificationTipClosed());
        notificationTip.setVisibility(VISIBLE);
    }

    private void onNotificationTipClosed() {
        notificationTip.setVisibility(GONE);
        // Closing is recorded in PushGuideManager, so the check in onResume keeps the tip hidden
        // afterwards.
        PushGuideManager.closeNotificationTip();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, so a tip turned off while this screen was in the
        // background gets hidden.
        if (!PushGuideManager.isNotificationTipEnabled()) {
            notificationTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            ((CyvoZoBaseActivity) getContext()).finish();
        } else if (id == R.id.tv_go) {
            // The button's action follows the label that setEmptyView gave it. The low-fill label
            // opens profile editing and tracks it. The other label posts an event to switch to the
            // main tab and closes this screen.
            if ("去完善资料".equals(goButton.getText().toString())) {
                DMGT.gotoEditUserInfo(getContext(), "","RECENT_VISITOR");
                RoomTracker.track(new TrackUserVisitorEdit());
            } else {
                ServiceLocator.getInstance().postEvent("event_jump_main_tab", new Object[0]);
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        } else if (id == R.id.tv_tip3) {
            DMGT.gotoEditUserInfo(getContext(), "","RECENT_VISITOR");
            RoomTracker.track(new TrackUserVisitorEdit());
        }
    }

    /**
     * 编辑个人信息
     *
     * @param event
     */

    public void onEventMainThread(EditUserInfoEvent event) {
        // EventBus delivers onEventMainThread on the main thread. Reloading the fill rate leads to
        // setFillRate, which reloads the first visitor page.
        if (event == null) {
            return;
        }
        if (presenter != null) {
            int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            presenter.loadFillRate(userId);//查看该用户信息的完善度
        }
    }

    @Override
    public void setData(RecentVisitorListEntity vo) {
        loadingView.hide();
        // The paging flags are reset for every first page, so an empty result also ends paging.
        loading = false;
        hasMore = false;
        // With no data, the adapter is emptied and the empty panel is shown in the style chosen by
        // the fill rate.
        if (vo == null || CollectionUtils.isEmpty(vo.data)) {
            if (adapter != null) {
                adapter.clear();
            }
            if (isFillRateHigh()) {
                setEmptyView(true);
            } else {
                setEmptyView(false);
            }
            return;
        }
        // A full page of 100 may have more after it, so paging stays on.
        if (vo.data.size() >= 100) {
            hasMore = true;
        }
        this.visitors = vo.data;
        // A low fill rate shows the blurred teaser over the list. A high fill rate hides the
        // teaser container.
        if (!isFillRateHigh()) {
            setGaussianView();
        } else {
            //高斯模糊页面和空数据页面互斥的
            gaussianContainer.setVisibility(GONE);
        }
        // The clear action in the title bar exists only for users with a high fill rate.
        if (isFillRateHigh()) {
            titleBar.setSubTitle("清空");
            titleBar.getRightSubTitle().setTextColor(Color.parseColor("#666666"));
            titleBar.getRightSubTitle().setTextSize(14);
            titleBar.setOnSubTitleClick(new GlobalTitleBar.SubTitleClickListener() {
                @Override
                public void click() {
                    // The tap count is stored in preferences. Counts 0 and 1 show the confirm
                    // dialog and then add one, so the first two taps ask for confirmation. From
                    // the third tap on, greetVisitor is called at once.
                    PreferenceStore.IntPreference recentVisitor = PreferenceStore.of("recent_visitor_sp", 0);
                    int clickCount = recentVisitor.get();
                    if (clickCount <= 1) {
                        showClearDialog();
                        recentVisitor.set(++clickCount);
                    } else {
                        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                        presenter.greetVisitor(userId);//清空访客记录
                    }
                }
            });
        }
        // The adapter is created on the first non-empty page and reused after that.
        ensureAdapter();
        adapter.setData(visitors);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendVisitors(RecentVisitorListEntity vo) {
        loading = false;
        // A failed page (null) keeps hasMore, so the next scroll to the bottom asks again.
        if (vo == null) {
            return;
        }
        if (CollectionUtils.isEmpty(vo.data)) {
            hasMore = false;
            return;
        }
        // A short page ends paging. For example, 37 items sets hasMore to false but still appends
        // them.
        if (vo.data.size() < 100) {
            hasMore = false;
        }
        // Reached only after a scroll-triggered request, which needs a non-empty adapter, so
        // adapter is set by this point.
        adapter.addAll(vo.data);
    }

    public void ensureAdapter() {
        if (adapter == null) {
            // Uses the type extra read in init, and registers this view through the empty listener
            // interface.
            adapter = new RecentVisitorAdapter(getContext(), type);
            adapter.setData(new ArrayList<>());
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }

    //保存完善度并加载最近访客
    @Override
    public void setFillRate(int fillRate) {
        this.fillRate = fillRate;
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Every fill-rate result reloads the list from offset 0 with the page size of 100.
        presenter.loadVisitors(userId, 0, 100);//咨询最近访客信息

        TrackUserVisitor track = new TrackUserVisitor();
        // The lock flag uses the same threshold of 70 as isFillRateHigh.
        track.lock = fillRate >= 70 ? "1" : "0";
        RoomTracker.track(track);
    }

    @Override
    public void setSummary(RecentVisitorSummaryEntity.Visitor vo) {
        this.summary = vo;
    }

    @Override
    public void showActionResult(BaseModel vo) {
        // dm_error 0 marks success. The held list is cleared and the high-fill empty panel is
        // shown.
        if (vo != null && vo.dm_error == 0 && !CollectionUtils.isEmpty(visitors)) {
            visitors.clear();
            adapter.notifyDataSetChanged();
            setEmptyView(true);
        }
    }


    /**
     * 设置空页面
     *
     * @param isFillRateHigh 用户资料完善度是否不低于70
     */
    public void setEmptyView(boolean isFillRateHigh) {
        // The empty panel and the teaser container are never visible together. Showing one here
        // hides the other.
        emptyView.setVisibility(VISIBLE);
        gaussianContainer.setVisibility(GONE);
        emptyIcon.setBackgroundResource(isFillRateHigh ? R.drawable.recent_visitor2 : R.drawable.recent_visitor1);
        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // The first line is the same for every high-fill user. The second line depends on whether
        // gender is 1. A low fill rate gets a prompt to fill in the profile instead.
        emptyText.setText(isFillRateHigh ? "还没人来访哦～\n" + (currentUser.gender == 1 ? "刷动态，看直播，偶遇你的小姐姐" : "刷动态，看直播，偶遇你的小哥哥") : "还没有人来过哦\n丰富你的资料才能得到更多关注~");
        goButton.setText(isFillRateHigh ? "去首页" : "去完善资料");
    }

    //显示高斯模糊页面
    public void setGaussianView() {
        emptyView.setVisibility(GONE);
        gaussianContainer.setVisibility(VISIBLE);
        // The teaser always loads the same fixed background image, with default_head as its
        // placeholder.
        ImageLoader2.loadImage("http://img.ikstatic.cn/MTU0MzM5NTI0OTU2NyM0MyNqcGc=.jpg", gaussianBg, R.drawable.default_head);
        //设置头像显示个数
        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (!CollectionUtils.isEmpty(visitors)) {
            // The portrait count follows the visitor count: 1–3 visitors show 1 portrait, 4–5 show
            // 2, and 6 or more show 3.
            int count = visitors.size() > 0 && visitors.size() <= 3 ? 1 : (visitors.size() > 3 && visitors.size() <= 5 ? 2 : 3);
            for (int i = 0; i < count; i++) {
                portraitViews.get(i).setVisibility(VISIBLE);
                // Slot i uses URL i for gender 1 and URL i+3 otherwise, loaded at 59×59.
                ImageLoader2.loadImage(portraitUrls.get(currentUser.gender == 1 ? i : i + 3), portraitViews.get(i), R.drawable.default_head, 59, 59);//根据性别获取url
            }
        }

        // Without a summary, or when the total is not positive, the tip text is left unchanged.
        if (summary == null) {
            return;
        }
        if (summary.total_count <= 0) {
            return;
        }
        SpannableString ss;
        // && binds tighter than ||, so this branch is taken when the count for the gender shown is
        // zero. For gender 1 that is girl_count, and for gender 0 it is boy_count.
        if (currentUser.gender == 1 && summary.girl_count == 0 || currentUser.gender == 0 && summary.boy_count == 0) {
            String summaryText = "最近有" + summary.total_count + "个人偷偷看过你";
            ss = new SpannableString(summaryText);
            // The highlight starts after the 3-character prefix. For a total of 12 it covers
            // indices 3 to 5.
            ss.setSpan(new ForegroundColorSpan(0xff01c3cf), 3, String.valueOf(summary.total_count).length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        } else {
            int count;
            if (currentUser.gender == 1) {
                count = summary.girl_count;
            } else {
                count = summary.boy_count;
            }
            String summaryText = "有 " + summary.total_count + " 人来访过你，其中 " + count + (currentUser.gender == 1 ? " 个妹子很不错哦" : " 个小哥哥很不错哦");
            ss = new SpannableString(summaryText);
            // Here the prefix "有 " is 2 characters, so a total of 12 is highlighted over indices 2
            // to 4.
            ss.setSpan(new ForegroundColorSpan(0xff01c3cf), 2, String.valueOf(summary.total_count).length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            String boeHighLightStr = String.valueOf(count);
            // The count's digits may first match inside the total. With total 15 and count 1, "1"
            // is found at 2, so the search restarts at 2+2+1 = 5, past the total and its space.
            int boyIndex = summaryText.toString().indexOf(boeHighLightStr);
            if (boyIndex == 2) {
                boyIndex = summaryText.toString().indexOf(boeHighLightStr, 2 + String.valueOf(summary.total_count).length() + 1);
            }
            ss.setSpan(new ForegroundColorSpan(0xff01c3cf), boyIndex, boyIndex + boeHighLightStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tipText.setText(ss);
    }

    //清空最近访客记录弹窗
    public void showClearDialog() {
        // Used only for the first two taps of the clear action, as counted in setData.
        TipPushDialog authenticationDialog = new TipPushDialog(getContext());
        authenticationDialog.setTitleText("列表清空后，内容将不会保留");
        authenticationDialog.setConfirmText("确定");
        authenticationDialog.setCancelText("取消");
        authenticationDialog.setContentText("");
        authenticationDialog.setOnBtnClickListener(new TipPushDialog.ClickListener() {
            @Override
            public void onCancel(TipPushDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(TipPushDialog dialog) {
                dialog.dismiss();
                // The clear action is hidden before the request, so it cannot be tapped again.
                titleBar.getRightSubTitle().setVisibility(GONE);
                int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                presenter.greetVisitor(userId);//清空访客记录
            }
        });
        authenticationDialog.show();
    }

    /**
     * 注销presenter
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs when the view leaves the window, pairing with the registration done in init.
        releasePresenter();
        unregisterEventBus();
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.loadMore();
        }
    }

    /**
     * 注册EventBus
     */
    private void registerEventBus() {
        // greenrobot EventBus throws when the same subscriber is registered twice, so registration
        // is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 取消注册EventBus
     */
    private void unregisterEventBus() {
        // Unregistering is skipped when this view is not registered, for example if init never
        // ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 是否足够资料
    public boolean isFillRateHigh() {
        // 70 is the threshold shared by the empty-panel style, the teaser choice, the clear action
        // and the tracking lock flag.
        return fillRate >= 70;
    }
}
