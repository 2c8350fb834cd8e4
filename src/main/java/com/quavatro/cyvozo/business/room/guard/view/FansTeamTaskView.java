/*
 * Drives the fan-club task panel for one anchor. setData starts two independent requests: one for
 * the user's level, progress, gift bag and ranking data, and one for the task list. Each callback
 * binds only its own part of the layout. Values saved while binding user data (hasGiftBag and
 * giftId) decide what onClick does: the lottery button either opens a gift bag through drawLottery
 * or leads to the gift panel, and the bag button opens the packed gift wall. A successful bag
 * opening reloads the user data, and all subscriptions share one CompositeSubscription that is
 * cleared on detach.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallRefreshEvent;
import com.cyvozo.gift.giftwall.factory.packerwall.event.PackerWallEvent;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.room.guard.dialog.GroupFundDialog;
import com.quavatro.cyvozo.business.room.guard.domain.GuardNetManager;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTaskEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTaskUserEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.OpenGiftBagEntity;
import com.quavatro.cyvozo.business.room.guard.presentation.buy.FansBuyContract;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.ShowGiftWallEvent;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import de.greenrobot.event.EventBus;

public class FansTeamTaskView extends FansTeamCounter implements View.OnClickListener {
    /**
     * Tracks subscriptions from the user-data, task and bag-opening requests so they are all
     * unsubscribed together when the view detaches.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private FansTeamTaskItemView taskRootView;

    private TextView fansFundText;

    private TextView levelText; //等级
    private TextView levelExperience; //经验值;
    private ProgressBar accompanyProgressBar;//粉丝团进度条
    private TextView marketingText; //粉丝团进度文案
    private Button lotteryButton; //抽奖按钮
    private LinearLayout giftRankingTitle;
    private LinearLayout ruleView;
    private ImageView lotteryBg;
    private FansGiftRankListView giftRankingList;

    private TextView bagListMessage;
    private Button givingGiftsButton;

    private ViewGroup taskRootContent;
    private int anchorId;
    private FansBuyContract.FansBuyPresenterApi fansCardPresenter; //粉丝团跳转处理api
    /**
     * Gift id taken from the user data's button; the lottery path stores it as the default
     * selection before opening the gift panel.
     */
    private int giftId;
    /**
     * True when the last user data had a nonzero gift_bag_num; onClick uses it to choose between
     * opening a bag and opening the gift panel.
     */
    private boolean hasGiftBag;
    /**
     * Gift id of the first entry in the last non-empty gift_bag list.
     */
    private int firstGiftId;

    public FansTeamTaskView(Context context) {
        super(context);
    }

    public FansTeamTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_fans_task;
    }

    @Override
    protected void initViews() {
        levelText = (TextView) findViewById(R.id.level_text);
        levelExperience = (TextView) findViewById(R.id.level_experience);
        accompanyProgressBar = (ProgressBar) findViewById(R.id.accompany_process_bar);
        marketingText = (TextView) findViewById(R.id.marketing_text);
        lotteryButton = (Button) findViewById(R.id.lottery_button);
        giftRankingTitle = (LinearLayout) findViewById(R.id.gift_ranking_title);
        lotteryButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call must come after it. The button
        // then ignores taps until bindUserData has filled hasGiftBag and giftId.
        lotteryButton.setClickable(false);
        lotteryBg = (ImageView) findViewById(R.id.lottery_bg);
        giftRankingList = (FansGiftRankListView) findViewById(R.id.gift_ranking);

        taskRootView = (FansTeamTaskItemView) findViewById(R.id.task_root_view);

        bagListMessage = (TextView) findViewById(R.id.bag_list_message);
        givingGiftsButton = (Button) findViewById(R.id.giving_gifts_bt);
        givingGiftsButton.setOnClickListener(this);

        fansFundText = (TextView) findViewById(R.id.tv_fans_fund);

        ruleView = (LinearLayout) findViewById(R.id.mRuleView);
        ruleView.setOnClickListener(this);
        taskRootContent = (ViewGroup) findViewById(R.id.task_root_content);

        TextView fansGiftExplainText = (TextView) findViewById(R.id.fans_gift_explain);
        // Html.fromHtml renders the font tags, coloring the +5 and +10 amounts inside the fixed
        // text.
        fansGiftExplainText.setText(Html.fromHtml("送出抱抱熊礼物" + "<font color='#FF0190'>+5</font>" + "，怪蜀黍礼物" + "<font color='#FF0190'>+10</font>"));
    }

    public void setData(int anchorId) {
        // An id of 0 is treated as no anchor: nothing is stored and no request starts.
        if (anchorId == 0) {
            return;
        }
        this.anchorId = anchorId;

        loadUserInfo(anchorId);
        // The two loads are independent and their callbacks may run in either order.
        loadTasks(anchorId);
    }

    /**
     * onUserInfoLoaded casts the result to FansTaskUserEntity, so this request must yield that
     * type.
     */
    private void loadUserInfo(int anchorId) {
        Subscription subscription = GuardNetManager.requestTaskUserData(anchorId)
                .subscribe(this::onUserInfoLoaded);
        subscriptions.add(subscription);
    }


    private void onUserInfoLoaded(HttpResponse2 responseEntity) {
        if (responseEntity.getResultEntity() == null
                || ((FansTaskUserEntity) responseEntity.getResultEntity()).data == null) {
            return;
        }
        bindUserData(((FansTaskUserEntity) responseEntity.getResultEntity()).data);
    }

    private void loadTasks(int anchorId) {
        // The second argument is the current time in whole seconds; for example, 5250 ms becomes
        // 5.
        Subscription subscription = GuardNetManager.requestTaskStatus(anchorId, System.currentTimeMillis() / 1000)
                .subscribe(this::onTasksLoaded);
        subscriptions.add(subscription);
    }

    private void onTasksLoaded(HttpResponse2 responseEntity) {
        if (responseEntity.getResultEntity() == null
                || ((FansTaskEntity) responseEntity.getResultEntity()).data == null) {
            // Unlike the user-data path, a missing task payload hides the whole task block.
            taskRootContent.setVisibility(GONE);
            return;
        }
        bindTasks(((FansTaskEntity) responseEntity.getResultEntity()).data);
    }

    private void drawLottery() {
        // Failures are routed to logError, which only writes a verbose log line.
        Subscription subscription = GuardNetManager.openGiftBag(anchorId)
                .subscribe(this::onGiftBagOpened, FansTeamTaskView::logError);
        subscriptions.add(subscription);
    }

    private void onGiftBagOpened(HttpResponse2 responseEntity) {
        if (responseEntity == null) {
            return;
        }
        // A nonzero error code stops here, and the server message is shown as a toast only when it
        // is non-empty.
        if (responseEntity.getErrorCode() != 0) {
            if (!TextUtils.isEmpty(responseEntity.getErrorMessage())) {
                ToastUtils.show(responseEntity.getErrorMessage());
            }
            return;
        }

        OpenGiftBagEntity responseData = (OpenGiftBagEntity) responseEntity.getResultEntity();
        if ((responseData == null) || (CollectionUtils.isEmpty(responseData.data))) {
            return;
        }

        // First the gift wall refresh event is posted, then the dialog lists the opened gifts.
        // Finally the user data is reloaded so the bag count, message and button reflect the
        // opening.
        EventBus.getDefault().post(new GiftWallRefreshEvent());
        GroupFundDialog dialog = new GroupFundDialog(getContext());
        dialog.showGifts(responseData.data);
        dialog.show();

        loadUserInfo(anchorId);
    }

    private static void logError(Throwable throwable) {
        IKLog.verbose("FansTeamTaskView: " + throwable);
    }

    private void bindTasks(FansTaskEntity.FansTaskDataEntity dataEntity) {
        taskRootContent.setVisibility(VISIBLE);
        taskRootView.setTasks(dataEntity.fans_task_items);
    }

    private void bindUserData(FansTaskUserEntity.FansTaskUserDataEntity dataEntity) {
        if (dataEntity == null) {
            return;
        }

        // Both format strings come from resources, so their placeholders must match the one and
        // two arguments passed here.
        levelText.setText(String.format(AppContext.getString(R.string.fans_team_level), dataEntity.fans_level));
        levelExperience.setText(String.format(AppContext.getString(R.string.fans_team_experience), dataEntity.current_accompany, dataEntity.goal_accompany));

        int accompanyProgress = 0;
        // The check avoids dividing by a zero goal, which leaves progress at 0. For example, 30 of
        // 40 gives 75; 1 of 3 truncates to 33; 50 of 40 gives 125, which is clamped to 100 below.
        if (dataEntity.goal_accompany != 0) {
            accompanyProgress = (int) ((dataEntity.current_accompany / (double) dataEntity.goal_accompany) * 100);
        }

        accompanyProgressBar.setMax(100);
        accompanyProgressBar.setProgress(accompanyProgress >= 100 ? 100 : accompanyProgress);

        lotteryButton.setClickable(true);

        // The else branch of the gift_bag_num check hides this text again, so the fund is shown
        // only when club_fund and gift_bag_num are both nonzero.
        if (dataEntity.club_fund != 0) {
            fansFundText.setVisibility(VISIBLE);
            fansFundText.setText(String.format(AppContext.getString(R.string.surplus_diamond), dataEntity.club_fund));
        } else {
            fansFundText.setVisibility(GONE);
        }

        // With bags available, the lottery button opens one. Without bags, the message falls back
        // to the gift_num message when gift_num is nonzero, and to the server's text otherwise.
        if (dataEntity.gift_bag_num != 0) {
            marketingText.setText(String.format(AppContext.getString(R.string.fans_luck_draw_message), dataEntity.gift_num, dataEntity.gift_bag_num));
            lotteryBg.setBackgroundResource(R.drawable.bg_fans_team_gift);
            hasGiftBag = true;
        } else {
            if (dataEntity.gift_num != 0) {
                marketingText.setText(String.format(AppContext.getString(R.string.fans_luck_draw_message), dataEntity.gift_num, dataEntity.gift_bag_num));
            } else {
                marketingText.setText(dataEntity.text);
            }
            lotteryBg.setBackgroundResource(R.drawable.bg_fans_team_gift_other);
            hasGiftBag = false;
            fansFundText.setVisibility(GONE);
        }

        // When button is null, the previous button text and giftId are kept.
        if (dataEntity.button != null) {
            lotteryButton.setText(dataEntity.button.text);
            giftId = dataEntity.button.gift_id;
        }

        // An empty bag list shows the to-do message and hides the send button. Otherwise each
        // entry is appended as space, name, x, count; for example, (Rose, 3) and (Bear, 1) give
        // the prefix followed by " Rosex3 Bearx1".
        if (CollectionUtils.isEmpty(dataEntity.gift_bag)) {
            bagListMessage.setText(AppContext.getString(R.string.fans_todo_task));
            givingGiftsButton.setVisibility(GONE);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(AppContext.getString(R.string.bag_gift));
            for (FansTaskUserEntity.FansBagGiftEntity bagEntity : dataEntity.gift_bag) {
                builder.append(" ");
                builder.append(bagEntity.gift_name + "x" + bagEntity.count);
            }
            // The list is non-empty in this branch, so index 0 exists.
            firstGiftId = dataEntity.gift_bag.get(0).gift_id;
            bagListMessage.setText(builder.toString());
            givingGiftsButton.setVisibility(View.VISIBLE);
            givingGiftsButton.setEnabled(true);
            givingGiftsButton.setText(AppContext.getString(R.string.give_gift));
            givingGiftsButton.setBackgroundResource(R.drawable.bg_lottery_draw_button);
            givingGiftsButton.setTextColor(getResources().getColor(R.color.white));
        }

        // The ranking title and list are always shown or hidden together.
        if (CollectionUtils.isEmpty(dataEntity.rank_list)) {
            giftRankingTitle.setVisibility(View.GONE);
            giftRankingList.setVisibility(View.GONE);
        } else {
            giftRankingTitle.setVisibility(View.VISIBLE);
            giftRankingList.setVisibility(View.VISIBLE);
            giftRankingList.setRankList(dataEntity.rank_list);
        }

    }

    /**
     * Optional; every use in onClick checks for null, so without a presenter the rules and
     * gift-panel taps do nothing beyond their events and toasts.
     */
    public void setFansCardDialogPresenter(FansBuyContract.FansBuyPresenterApi fansCardPresenter) {
        this.fansCardPresenter = fansCardPresenter;
    }

    /**
     * Reloads both parts with the stored id without setData's zero check; before setData runs, the
     * id is 0.
     */
    @Override
    public void refresh() {
        loadUserInfo(anchorId);
        loadTasks(anchorId);
    }

    @Override
    public void onClick(View v) {
        // ClickUtils drops rapid repeat taps on the same view before any branch runs.
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        if (v.getId() == R.id.lottery_button) {
            // With a bag available, the tap opens it. Otherwise the user is sent to send the
            // button's gift, which is allowed only while in a room.
            if (hasGiftBag) {
                drawLottery();
            } else {
                if (RoomManager.ins().isInRoom()) {
                    // If the room's creator is known and differs from anchorId, sending is refused
                    // with a toast; a null creator lets the tap through.
                    if ((RoomManager.ins().creator != null && RoomManager.ins().creator.id != anchorId)) {
                        ToastUtils.show(AppContext.getString(R.string.give_gift_in_other_home));
                        return;
                    }
                    EventBus.getDefault().post(new ShowGiftWallEvent());
                    // Stores giftId as a long under the default_select_gift_key preference, after
                    // ShowGiftWallEvent has been posted and before the presenter opens the panel.
                    PreferenceStore.of("default_select_gift_key", 0L).set((long) giftId);
                    if (fansCardPresenter != null) {
                        fansCardPresenter.openGiftPanel();
                    }
                } else {
                    ToastUtils.show(AppContext.getString(R.string.give_gift_need_inroom));
                }
            }
        } else if (v.getId() == R.id.mRuleView) {
            if (fansCardPresenter != null) {
                fansCardPresenter.openRules();
            }
        } else if (v.getId() == R.id.giving_gifts_bt) {
            if (RoomManager.ins().isInRoom()) {
                if ((RoomManager.ins().creator != null && RoomManager.ins().creator.id != anchorId)) {
                    ToastUtils.show(AppContext.getString(R.string.give_gift_in_other_home));
                    return;
                }
                EventBus.getDefault().post(new ShowGiftWallEvent());
                // Adds PackerWallEvent to the same room checks and ShowGiftWallEvent as the
                // lottery path, but stores no gift id.
                EventBus.getDefault().post(new PackerWallEvent());
                if (fansCardPresenter != null) {
                    fansCardPresenter.openGiftPanel();
                }
            } else {
                ToastUtils.show(AppContext.getString(R.string.give_gift_need_inroom));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    @Override
    protected int getFansTeamCounterTag() {
        return 2;
    }


}
