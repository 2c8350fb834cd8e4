/*
 * Shows a bottom dialog for a host's fan club. It has a header with the club nameplate, rank and
 * counts, four tabs over a ViewPager (achievement, task, member, buy), and a bottom bar that
 * offers joining or renewal, or club management in the viewer's own room. Callers set
 * setAnchorInfo, setOpenSource and setPageType before the first show. onCreate then builds the
 * views and a FansBuyPresenter, and show() calls loadData, which asks the presenter for card info
 * and relation info. The presenter answers through showCardInfo (header, price, links) and
 * showRelationInfo, which sets the buy flags, rebuilds the pages and selects the page pageType
 * asks for. EventBus events received while attached either reload the data or close the dialog.
 */
package com.quavatro.cyvozo.business.room.guard.presentation.buy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallEventF;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansGuardCardBaseEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansRelationEntity;
import com.quavatro.cyvozo.business.room.guard.view.FansGuardBuyView;
import com.quavatro.cyvozo.business.room.guard.view.FansTeamAchievementView;
import com.quavatro.cyvozo.business.room.guard.view.FansTeamCounter;
import com.quavatro.cyvozo.business.room.guard.view.FansTeamLabelView;
import com.quavatro.cyvozo.business.room.guard.view.FansTeamTaskAnchorView;
import com.quavatro.cyvozo.business.room.guard.view.FansTeamTaskView;
import com.quavatro.cyvozo.business.room.guard.view.fansTeamMember.FansTeamMemberView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.business.room.userinfo.dialog.IntHolder;
import com.quavatro.cyvozo.business.user.account.FanTeamManagerActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.increase.user.RoomPageChecker;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeC;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansClubAccompany;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansClubPay;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansSet;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the click handler for every header, tab and bottom-bar control and as the view side
 * of the buy contract the presenter calls back into.
 */
public class FansGuardCardDialog extends InkeBaseRoomBottomOrRightDialog implements View.OnClickListener, FansBuyContract.FansBuyView {
    private Typeface typeface;
    private FansTeamMemberView memberView;
    private FansTeamAchievementView achievementView;
    private FansGuardBuyView buyView;
    private ViewGroup dialogRoot, topContent, buyTab, portraitContainer, buyContent, buyInfoContainer, bottomContainer, exceptionContainer, guardManageContent;
    private TextView titleText, teamNameText, memberCountText, fanCountText, clubRankText, buyPriceText, buyDaysText, noBuyTipText, buyTimeText;
    private SimpleDraweeView portraitView, buyPortraitView;
    private FansTeamLabelView nameplateView, buyLevelView;
    private ViewGroup achievementTab, taskTab, memberTab;
    private ViewPager contentPager;
    private Button buyButton, guardManageButton;
    /**
     * Backs the pager in position order; setupPages replaces it on each rebuild, and scrollToPage
     * and the page listener read each entry's counterTag to match positions to tabs.
     */
    private ArrayList<FansTeamCounter> pages = new ArrayList<>();

    private FansBuyContract.FansBuyPresenterApi presenter;
    private int targetUid;
    private String liveId;
    private boolean isOwnRoom;
    /**
     * Set only by showRelationInfo outside the own room; selectCurrentPage reads it to decide
     * whether pageType 2 may open the task tab.
     */
    private boolean canBuy;
    /**
     * Passed to buyView.setShowPageType on every tab change, so the buy page follows the latest
     * relation result.
     */
    private boolean isGuardMember = false;
    /**
     * Handed to memberView.setChatEntrView in setupPages, so it must be set before setupPages
     * runs.
     */
    private boolean isRecentlyExpired = false;
    /**
     * Uses the same 1 to 4 numbering as the tabs; any other value makes selectCurrentPage select
     * nothing.
     */
    private int pageType = 1;

    private String openType;
    private String openFrom;
    private String rankListUrl;
    private String questionUrl;
    public String guardManageUrl;
    public String guardDescUrl;

    private int currentTab;
    /**
     * Becomes true once setupPages hides a visible exception view. From then on show() no longer
     * reloads, showExceptionView is ignored and updateTabState controls the bottom bar.
     */
    private boolean contentShown;

    public FansGuardCardDialog(Context context) {
        super(context, R.style.transparent_base_bottom_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views come first, then the presenter, then refreshContent, because refreshContent hands
        // the presenter to the buy page; swapping the last two would give that page a null
        // presenter.
        initViews();
        presenter = new FansBuyPresenter(this);
        refreshContent();
    }

    private void initViews() {
        setContentView(R.layout.dialog_buy_guard);
        ViewGroup mContentView = findViewById(R.id.content_view);
        // Fixes the content view at 60% of the screen height.
        setDialogHeight(mContentView);
        // This typeface is applied only to the numeric texts: member count, price and days.
        typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(this.getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        dialogRoot = findViewById(R.id.fans_team_dialog);
        titleText = findViewById(R.id.tv_buy_fans_team_title);
        nameplateView = findViewById(R.id.fans_team_nameplate_view);
        nameplateView.setDefaultBg(R.drawable.fan_team_chat_bg_for_label, DensityUtils.dpToPx(getContext(), 64));
        clubRankText = findViewById(R.id.tv_club_rank);
        teamNameText = findViewById(R.id.tv_fans_team_name);
        fanCountText = findViewById(R.id.num_fan_team_view);

        topContent = findViewById(R.id.ll_fan_top_content);
        topContent.setOnClickListener(this);

        portraitContainer = findViewById(R.id.portrait_container);
        portraitView = findViewById(R.id.sd_portrait);
        portraitView.setOnClickListener(this);
        memberCountText = findViewById(R.id.tv_member_fans_team);
        memberCountText.setTypeface(typeface);
        achievementTab = findViewById(R.id.rl_achievement_fans_team);
        achievementTab.setOnClickListener(this);
        taskTab = findViewById(R.id.rl_task_fans_team);
        taskTab.setOnClickListener(this);
        memberTab = findViewById(R.id.rl_member_fans_team);
        memberTab.setOnClickListener(this);
        buyTab = findViewById(R.id.rl_buy_fans_team);
        buyPriceText = buyTab.findViewById(R.id.tv_buy_fans_team);
        buyPriceText.setTypeface(typeface);
        buyDaysText = buyTab.findViewById(R.id.tv_buy_day);
        buyDaysText.setTypeface(typeface);
        buyTab.setOnClickListener(this);
        contentPager = findViewById(R.id.content_pager);
        // Keeps one page on each side of the current page alive while swiping.
        contentPager.setOffscreenPageLimit(1);
        bottomContainer = findViewById(R.id.fans_bottom_container);
        noBuyTipText = bottomContainer.findViewById(R.id.fans_no_buy_tip);
        buyPortraitView = bottomContainer.findViewById(R.id.fans_buy_portrait);
        buyInfoContainer = bottomContainer.findViewById(R.id.fans_buy_info_container);
        buyLevelView = buyInfoContainer.findViewById(R.id.fans_buy_level);
        buyTimeText = buyInfoContainer.findViewById(R.id.fans_buy_time);
        buyButton = bottomContainer.findViewById(R.id.fans_buy_btn);
        buyButton.setOnClickListener(this);

        guardManageContent = findViewById(R.id.guard_manger_content);
        buyContent = findViewById(R.id.fans_but_content);
        guardManageButton = (Button) findViewById(R.id.guard_manger);
        guardManageButton.setOnClickListener(this);

        exceptionContainer = findViewById(R.id.content_exception_container);
        exceptionContainer.setOnClickListener(this);

        buyLevelView.setDefaultBg(R.drawable.fan_team_chat_bg_for_label, DensityUtils.dpToPx(getContext(), 64));
        // Shrinks the bottom-bar label to 70% of the header nameplate size.
        buyLevelView.setScaleRadio(0.7f);
    }

    /**
     * Creates each page view only once and rebinds it to targetUid on every call. It runs from
     * onCreate and from the exception-view retry. The buy page and buy tab exist only outside the
     * own room, so isOwnRoom must already be set. The views are not put into the pager here;
     * setupPages does that.
     */
    private void refreshContent() {
        if (achievementView == null) {
            achievementView = new FansTeamAchievementView(getContext());
        }
        achievementView.setData(targetUid);
        if (!isOwnRoom) {
            buyTab.setVisibility(View.VISIBLE);
            if (buyView == null) {
                buyView = new FansGuardBuyView(getContext());
            }
            buyView.setData(targetUid, false);
            buyView.setFansCardDialogPresenter(presenter);
        } else {
            buyTab.setVisibility(View.GONE);
        }
        if (memberView == null) {
            memberView = new FansTeamMemberView(getContext());
        }
        memberView.setData(targetUid);
    }

    /**
     * Turns pageType into a tab and page, falling back when that page is absent. Task (2) needs
     * canBuy or the own room, because otherwise setupPages(false) left it out, so it falls back to
     * achievement. Buy (4) in the own room shows task, since no buy page exists there. For
     * example, pageType 4 with isOwnRoom true selects tab 2.
     */
    private void selectCurrentPage() {
        if (pageType == 1) {
            updateTabState(1);
            scrollToPage(1);
        } else if (pageType == 2) {
            if (canBuy || isOwnRoom) {
                updateTabState(2);
                scrollToPage(2);
            } else {
                updateTabState(1);
                scrollToPage(1);
            }
        } else if (pageType == 3) {
            updateTabState(3);
            scrollToPage(3);
        } else if (pageType == 4) {
            if (isOwnRoom) {
                updateTabState(2);
                scrollToPage(2);
            } else {
                updateTabState(4);
                scrollToPage(4);
            }
        }
    }

    /**
     * Compares the host uid with the logged-in uid to decide the own-room mode. It must run before
     * the first show, because onCreate's refreshContent reads isOwnRoom.
     */
    public void setAnchorInfo(int anchorUid, String anchorLiveId) {
        targetUid = anchorUid;
        liveId = anchorLiveId;
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        isOwnRoom = (targetUid == loginService.getUid());
    }

    /**
     * openType "3" or "4" dims the content behind the dialog at half strength; other values leave
     * the window attributes untouched.
     */
    public void setOpenSource(String openFrom, String openType) {
        this.openFrom = openFrom;
        this.openType = openType;
        if ("4".equals(openType) ||
                "3".equals(openType)) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (lp != null) {
                lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                lp.dimAmount = 0.5f;
            }
        }
    }

    /**
     * Only read when setupPages calls selectCurrentPage, so a change made after the relation
     * result arrives takes effect on the next rebuild.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showCardInfo(FansGuardCardBaseEntity infoEntity) {
        if (infoEntity == null) return;

        if (infoEntity.club_info != null) {
            nameplateView.setLabel(infoEntity.club_info.fans_medal_bg, infoEntity.club_info.fans_medal_icon, infoEntity.club_info.club_name);
            buyLevelView.setLabel(infoEntity.club_info.fans_medal_bg, infoEntity.club_info.fans_medal_icon, infoEntity.club_info.club_name);
        }
        teamNameText.setText(infoEntity.name);

        if (infoEntity.user_info != null) {
            ImageLoader2.loadImage(infoEntity.user_info.portrait, portraitView, R.drawable.default_head, 60, 60);
        }
        if (infoEntity.club_info != null) {
            fanCountText.setText(String.valueOf(infoEntity.club_info.club_month_accompany));
            if (TextUtils.isEmpty(infoEntity.club_info.club_rank)) {
                clubRankText.setVisibility(View.GONE);
            } else {
                clubRankText.setVisibility(View.VISIBLE);
                clubRankText.setText(infoEntity.club_info.club_rank);
            }
            memberCountText.setText(String.valueOf(infoEntity.club_info.fans_num));
        }

        if (infoEntity.price != null) {
            buyPriceText.setText(String.valueOf(infoEntity.price.money));
            buyDaysText.setText(String.valueOf(infoEntity.price.days));
        }
        String rankUrl;
        // The in-room and out-of-room rank pages are different URLs, chosen by whether RoomManager
        // reports being in a room.
        if (RoomManager.ins().isInRoom) {
            rankUrl = infoEntity.rank_list_url;
        } else {
            rankUrl = infoEntity.rank_list_url_outer;
        }
        // The URL is normalised so the publisher parameter can always be appended. With uid 42,
        // "/rank" becomes "/rank?&publisher=42" and "/rank?a=1" becomes "/rank?a=1&publisher=42".
        // An empty URL leaves rankListUrl at its previous value, so the header click does nothing.
        if (!TextUtils.isEmpty(rankUrl)) {
            if (!rankUrl.contains("?")) {
                rankUrl += "?";
            }

            if (!rankUrl.endsWith("&")) {
                rankUrl += "&";
            }

            rankListUrl = rankUrl + "publisher=" + targetUid;
        }

        // These are stored even when null, and the help, description and manage actions check them
        // for emptiness before opening anything.
        questionUrl = infoEntity.question_url;
        guardManageUrl = infoEntity.guard_manage_url;
        guardDescUrl = infoEntity.guard_desc_url;
    }

    @Override
    public void showExceptionView() {
        if (!contentShown) {
            exceptionContainer.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showRelationInfo(FansRelationEntity.FansRelationInfoEntity infoEntity) {
        if (infoEntity == null) return;

        contentPager.setVisibility(View.VISIBLE);

        // Non-members outside their own room get the pink header; members and the room owner get
        // the blue one.
        if (!infoEntity.is_guard && !isOwnRoom) {
            dialogRoot.setBackgroundResource(R.drawable.bg_buy_fans_header_default);
            portraitContainer.setBackgroundResource(R.drawable.guard_buy_portrait_pink);
        } else {
            dialogRoot.setBackgroundResource(R.drawable.bg_buy_guard_header_default);
            portraitContainer.setBackgroundResource(R.drawable.guard_buy_portrait_blue);
        }

        // Own room: the bottom bar becomes a management entry and the task page is always built.
        // The early return keeps the button's manage text from being replaced by the server's
        // button_text below.
        if (isOwnRoom) {
            guardManageContent.setVisibility(View.VISIBLE);
            noBuyTipText.setVisibility(View.VISIBLE);
            buyPortraitView.setVisibility(View.GONE);
            buyInfoContainer.setVisibility(View.GONE);
            noBuyTipText.setText(AppContext.getString(R.string.setting_fans_team));
            buyButton.setText(AppContext.getString(R.string.manage_fans_team));
            // Values are in pixels, not dp.
            buyContent.setPadding(3, 0, 3, 0);
            setupPages(true);
            return;
        } else {
            // Current members and users in the normal buy state see the renewal title and the task
            // page. A fans_type of 4 also marks a guard member, even without is_guard.
            if (infoEntity.is_guard || infoEntity.fans_buy_state == FansRelationEntity.FANS_BUY_STATE_NORMAL) {
                titleText.setText(AppContext.getString(R.string.fans_team_renew));
                canBuy = true;
                if (infoEntity.is_guard || infoEntity.fans_type == 4) {
                    isGuardMember = true;
                }
                noBuyTipText.setVisibility(View.GONE);
                buyPortraitView.setVisibility(View.VISIBLE);
                buyInfoContainer.setVisibility(View.VISIBLE);
                if (infoEntity.user_info != null) {
                    ImageLoader2.loadImage(infoEntity.user_info.portrait, buyPortraitView, R.drawable.default_head, 40, 40);
                }
                setupPages(true);
                buyTimeText.setText(infoEntity.footer_text);
            } else {
                // fans_end_time is compared in seconds. An end 10 days ago gives 864000, below
                // 2592000, so the flag is set. An end time still in the future gives a negative
                // difference and sets it too.
                if (infoEntity.fans_buy_state == FansRelationEntity.FANS_BUY_STATE_TIMEOUT) {
                    long nowSecond = System.currentTimeMillis() / 1000;
                    long expireSecond = infoEntity.fans_end_time;
                    // expired less than 30 days ago
                    if ((nowSecond - expireSecond) < 2.592E06) {
                        isRecentlyExpired = true;
                    }
                }
                // Without buying rights the task page and tab are dropped; setupPages must follow
                // the isRecentlyExpired check so the member page gets the flag.
                canBuy = false;
                noBuyTipText.setVisibility(View.VISIBLE);
                buyPortraitView.setVisibility(View.GONE);
                buyInfoContainer.setVisibility(View.GONE);
                noBuyTipText.setText(infoEntity.footer_text);
                setupPages(false);
            }
        }

        // Outside the own room the button text always comes from the server.
        buyButton.setText(infoEntity.button_text);
    }

    /**
     * Page order is achievement, then task, then member, then buy. This order gives the positions,
     * and counterTag maps each position back to a tab. Each call rebuilds the page list from
     * scratch.
     */
    private void setupPages(boolean showTask) {
        pages = new ArrayList<>();
        if (achievementView != null) {
            pages.add(achievementView);
        }

        if (memberView != null) {
            // Refreshes the member page's chat entry for the current expiry flag before the page
            // list is built.
            memberView.setChatEntrView(targetUid, isRecentlyExpired);
        }

        if (showTask) {
            taskTab.setVisibility(View.VISIBLE);
            if (!isOwnRoom) {
                // The task views, unlike the other pages, are created fresh on every rebuild, so a
                // new relation result always gets a newly bound task page.
                FansTeamTaskView taskView = new FansTeamTaskView(getContext());
                taskView.setData(targetUid);
                taskView.setFansCardDialogPresenter(presenter);
                pages.add(taskView);
            } else {
                FansTeamTaskAnchorView taskView = new FansTeamTaskAnchorView(getContext());
                taskView.setData(targetUid);
                pages.add(taskView);
            }
        } else {
            taskTab.setVisibility(View.GONE);
        }

        if (memberView != null) {
            pages.add(memberView);
        }

        if (!isOwnRoom && buyView != null) {
            pages.add(buyView);
        }

        // A new adapter is set on each rebuild so the pager drops the old position mapping.
        CardPagerAdapter pagerAdapter = new CardPagerAdapter(pages);
        contentPager.setAdapter(pagerAdapter);
        // Old listeners are removed first so repeated rebuilds do not stack several tab-sync
        // callbacks.
        contentPager.clearOnPageChangeListeners();
        contentPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes by mapping the page's tag to its
                // tab; a tag outside 1 to 4 leaves the tabs unchanged.
                switch (pages.get(position).counterTag) {
                    case 1: {
                        updateTabState(1);
                        break;
                    }
                    case 2: {
                        updateTabState(2);
                        break;
                    }
                    case 3: {
                        updateTabState(3);
                        break;
                    }
                    case 4: {
                        updateTabState(4);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        // The first successful rebuild swaps the exception view for the bottom bar and sets
        // contentShown.
        if (exceptionContainer.getVisibility() != View.GONE) {
            exceptionContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.VISIBLE);
            dialogRoot.requestLayout();
            contentShown = true;
        }

        // Runs after the adapter is in place, because scrollToPage looks up positions in the new
        // page list.
        selectCurrentPage();
    }

    @Override
    public void openQuestionPage() {
        // Does nothing until showCardInfo has stored a non-empty URL.
        if (!TextUtils.isEmpty(questionUrl)) {
            WebKitDialogParam param = new WebKitDialogParam(questionUrl);
            DMGT.gotoWebKit(getContext(), (WebKitParam) param);
        }
    }

    @Override
    public void openGuardDesc() {
        if (!TextUtils.isEmpty(guardDescUrl)) {
            WebKitDialogParam param = new WebKitDialogParam(guardDescUrl);
            DMGT.gotoWebKit(getContext(), (WebKitParam) param);
        }
    }

    @Override
    public void show() {
        // The first super.show() also runs onCreate, so the presenter exists before loadData.
        // Later shows after content has appeared keep the existing data.
        super.show();
        if (!contentShown) {
            loadData();
        }
    }

    /**
     * Sends two independent requests. Their answers reach showCardInfo and showRelationInfo in
     * whatever order they arrive.
     */
    public void loadData() {
        if (presenter != null) {
            presenter.loadGuardCardInfo(targetUid);
            presenter.loadFansRelation(targetUid);
        }
    }

    /**
     * The presenter ends the buy page's wait here after a purchase: card and relation info are
     * loaded again so the page shows the new membership.
     */
    @Override
    public void hideLoading() {
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /** Nothing outlives the dialog here: the bus is left on detach, subscriptions by the presenter. */
    @Override
    public void onDestroy() {
    }

    @Override
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // The presenter is told to stop after every dismissal, including those caused by clicks
        // and events.
        super.dismiss();
        "url".equals(openType);

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Looks the page up by counterTag, because its position shifts with whether the task and buy
     * pages exist. For example, when the viewer cannot buy, the pages are achievement, member and
     * buy, so tag 3 sits at position 1. Every page but buy is refreshed when chosen. A missing tag
     * does nothing.
     */
    private void scrollToPage(int page) {
        if (!CollectionUtils.isEmpty(pages)) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).counterTag == page) {
                    contentPager.setCurrentItem(i);
                    if (pages.get(i).counterTag != 4) {
                        pages.get(i).refresh();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped before any navigation or tracking.
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.sd_portrait) {
            if (RoomPageChecker.isInRoomPage()) {
                // Inside a room page the host profile opens as a dialog; elsewhere the host's home
                // page is opened. The dialog closes in both cases.
                DMGT.showRoomUserInfoDialog(getOwnerActivity(), targetUid, RoomManager.ins().privateChatListener);
            } else {
                DMGT.gotoOtherUserHome(getContext(), targetUid);
            }

            dismiss();
        } else if (id == R.id.rl_achievement_fans_team) {
            updateTabState(1);
            scrollToPage(1);
        } else if (id == R.id.rl_task_fans_team) {
            updateTabState(2);
            scrollToPage(2);
        } else if (id == R.id.rl_member_fans_team) {
            updateTabState(3);
            scrollToPage(3);
        } else if (id == R.id.rl_buy_fans_team) {
            updateTabState(4);
            scrollToPage(4);
        } else if (id == R.id.ll_fan_top_content) {
            // The accompany click is tracked every time, but navigation and dismissal happen only
            // when a rank URL was built.
            TrackFansClubAccompany trackFansClubAccompany = new TrackFansClubAccompany();
            trackFansClubAccompany.live_uid = String.valueOf(targetUid);
            trackFansClubAccompany.live_id = liveId;
            RoomTracker.track(trackFansClubAccompany);
            if (!TextUtils.isEmpty(rankListUrl)) {
                if (RoomPageChecker.isInRoomPage()) {
                    WebKitDialogParam param = new WebKitDialogParam(rankListUrl);
                    DMGT.showWebDialog(getOwnerActivity(), param);
                } else {
                    WebKitParam param = new WebKitParam(rankListUrl);
                    DMGT.gotoWebKit(getContext(), param);
                }
                this.dismiss();
            }
        } else if (id == R.id.fans_buy_btn) {
            handleBuyClick();
        } else if (id == R.id.content_exception_container) {
            // Retry after a failed load: it requests both data sets again and rebinds the cached
            // page views.
            loadData();
            refreshContent();
        } else if (id == R.id.guard_manger) {
            if (!TextUtils.isEmpty(guardManageUrl)) {
                // liveid is added with "&", so the stored manage URL is expected to carry a query
                // string already.
                String url = guardManageUrl.concat("&liveid=").concat(liveId);
                WebKitParam param = new WebKitParam(url);
                DMGT.gotoWebKit(getContext(), param);
                this.dismiss();
            }
        }
    }

    private void handleBuyClick() {
        // The pay event is tracked for both branches, and the own-room branch also records the
        // settings event.
        TrackFansClubPay fanTeamPay = new TrackFansClubPay();
        fanTeamPay.live_uid = String.valueOf(targetUid);
        fanTeamPay.live_id = liveId;
        RoomTracker.track(fanTeamPay);
        if (isOwnRoom) { // 点击去管理粉丝团
            RoomTracker.track(new TrackFansSet());
            FanTeamManagerActivity.startActivity(getContext(), "CreatorFansTeamDialog");
            dismiss();
        } else {
            // Outside the own room the buy button does not buy directly; it switches to the buy
            // page.
            updateTabState(4);
            scrollToPage(4);
        }
    }

    // tabs: 1 achievement, 2 task, 3 member, 4 buy
    private void updateTabState(int selectTab) {
        // Exactly one tab is selected for values 1 to 4; any other value clears all four.
        achievementTab.setSelected(selectTab == 1);
        taskTab.setSelected(selectTab == 2);
        memberTab.setSelected(selectTab == 3);
        buyTab.setSelected(selectTab == 4);
        if (buyView != null) {
            buyView.setShowPageType(isGuardMember);
        }
        // The bottom bar is hidden on the buy tab only after content is shown, so it stays hidden
        // during the exception state.
        if (contentShown) {
            bottomContainer.setVisibility((selectTab == 4) ? View.GONE : View.VISIBLE);
        }
        currentTab = selectTab;
    }

    /**
     * Events are only delivered while the dialog is attached, since registration follows window
     * attach and detach.
     */
    public void onEventMainThread(ReservedTypeC event) {
        this.dismiss();
    }

    public void onEventMainThread(GiftWallTextEvent event) {
        // The reload runs 300 ms later on the main-thread Handler, because these events are
        // delivered on the main thread.
        new Handler().postDelayed(this::reloadData, 300);
    }

    private void reloadData() {
        presenter.loadGuardCardInfo(this.targetUid);
        presenter.loadFansRelation(this.targetUid);
    }

    /**
     * Only the card info is reloaded here; the relation info and pages stay as they are.
     */
    public void onEventMainThread(GiftWallEventF event) {
        if (presenter != null) {
            presenter.loadGuardCardInfo(targetUid);
        }
    }

    public void onEventMainThread(com.quavatro.cyvozo.business.room.ui.thirdScreen.event.ThirdScreenEvent event) {
        this.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        // The isRegistered check stops a second register call when the window is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    private void setDialogHeight(ViewGroup mContentView) {
        if (mContentView == null) {
            return;
        }
        // For example, a 2000 px tall screen gives a content height of 1200 px.
        int height = (int) (DensityUtils.getScreenHeight(AppContext.getApplication()) * 0.6);
        ViewGroup.LayoutParams mContentParams = mContentView.getLayoutParams();
        mContentParams.height = height;
    }

    public void onEventMainThread(IntHolder holder) {
        // Values 1, 3 and 4 close the dialog; every other value is ignored.
        if ((holder.value == 1 ||
                holder.value == 3 ||
                holder.value == 4)) {
            dismiss();
        }
    }

    /**
     * Serves the current page views directly. Each view is its own key, so isViewFromObject only
     * needs an identity test.
     */
    private class CardPagerAdapter extends PagerAdapter {
        private List<FansTeamCounter> items;

        public CardPagerAdapter(List<FansTeamCounter> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null or empty list reports no pages.
            if (CollectionUtils.isEmpty(items)) {
                return 0;
            }

            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = items.get(position);
            // The same view objects are reused across rebuilds, and adding a view that is already
            // a child would throw, so it is added only when missing.
            if (container.indexOfChild(view) == -1) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (!CollectionUtils.isEmpty(items)) {
                return;
            }

            if (items.get(position) == null) {
                return;
            }

            View view = items.get(position);
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
