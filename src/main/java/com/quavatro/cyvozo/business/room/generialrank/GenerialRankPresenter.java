/*
 * Presents a rank panel that follows an anchor view: rank info arrives over EventBus, is held in
 * pendingInfo, and applyPendingInfo then makes it currentInfo, resets timers and redraws the
 * countdown and list. onNewInfo routes each new info by case: nothing shown yet (slide in at
 * once), same round as ccRound (redraw in place), or a new round (collapse first, and wait while
 * expTime is set). A main-thread Handler runs a one-second countdown tick, an expiry timer and a
 * refresh after slide-out. Animation listeners chain collapse, expand and slide steps and keep
 * `animating` true while the list is expanded. Call register before events are expected,
 * bindAnchorView to track the anchor, and release to undo both.
 */
package com.quavatro.cyvozo.business.room.generialrank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.generialrank.bean.GenerialRankInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.TimeInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.event.BaseItemHolder;
import com.quavatro.cyvozo.business.room.generialrank.event.BooleanHolder;
import com.quavatro.cyvozo.business.room.generialrank.event.GenerialRankEvent;
import com.quavatro.cyvozo.business.room.generialrank.event.IntHolder;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankConverter;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankItemClicker;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankSizes;
import com.quavatro.cyvozo.business.room.ui.event.VisibleEvent;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GenerialRankPresenter implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Seconds after the first auto-expansion before the list collapses itself for viewers other
     * than the creator; parsed from base_config.retract_time, and 0 turns it off.
     */
    private int retractTime;

    /**
     * Last anchor Y copied to the view; it starts at 0, so an anchor that sits at 0 never triggers
     * setY.
     */
    private int lastY;

    /**
     * List height from GenerialRankSizes.calcListHeight, used both as the expand target and as the
     * container height; zeroed in resetFromInfo and recomputed in updateBCList.
     */
    private int bcIndex;

    /**
     * True only when the incoming info belongs to the same round as ccRound; then the running
     * local countdown is kept unless the server value drifts by 10 seconds or more.
     */
    private boolean needCompareLocalTime = false;

    // 当前同一活动的
    private String ccRound;

    /**
     * Remaining seconds shown by the countdown, decremented once per tick; -1 until the first info
     * is applied.
     */
    private int localCountDown = -1;

    private boolean countDownShown = false;

    /**
     * Seconds from base_config.exp_time. While positive, new-round info stays pending and the
     * countdown ending does not hide the panel; the expiry message fires after this many seconds
     * instead.
     */
    private int expTime = -1;

    private LiveModel liveModel;

    /**
     * Created lazily on the first item click and destroyed in release.
     */
    private GenerialRankItemClicker eventPresenter;

    /**
     * Set when an expand starts and cleared when any collapse ends, so it means the list is open;
     * when true, refreshes and hiding collapse the list first.
     */
    private boolean animating = false;

    /**
     * Info currently displayed. applyPendingInfo replaces it with pendingInfo and nulls
     * pendingInfo, and the slide-out end clears it.
     */
    private GenerialRankInfo currentInfo;

    private GenerialRankInfo pendingInfo;

    private GenerialRankView view;

    /**
     * Once false (after a VisibleEvent or disableNotify) the slide-out end stops posting
     * BooleanHolder(false); nothing in this class sets it back to true.
     */
    private boolean canNotify = true;

    private View anchorView;

    /**
     * Tab chosen by the last list conversion; -1 before any list is built.
     */
    private int currentTab = -1;


    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the constructing
     * thread. Message 8888 is the countdown tick, 8886 the expiry after expTime, and 8866 the
     * refresh after a slide-out.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 8888) {
                tickCountDown();
            } else if (msg.what == 8886) {
                onDelayedRefresh();
            } else if (msg.what == 8866) {
                refreshIfPending();
            }
        }
    };


    public GenerialRankPresenter(GenerialRankView view) {
        this.view = view;
    }

    /**
     * Registers this as a global layout listener so the panel's Y follows the anchor on each
     * layout pass; release removes it.
     */
    public void bindAnchorView(View anchor) {
        anchorView = anchor;
        if (anchorView != null) {
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (anchorView == null || view == null) {
            return;
        }

        // getY is truncated to int, so sub-pixel moves are ignored and do not move the panel.
        int newAnchorY = (int) anchorView.getY();
        if (newAnchorY == lastY) {
            //no change
            return;
        }
        lastY = newAnchorY;
        view.setY(lastY);
    }

    public void setLiveModel(LiveModel liveModel){
        this.liveModel = liveModel;
    }

    /**
     * Uses the open listener, so starting the expansion marks the list as animating and clears
     * mNeedSpread.
     */
    public void openBCList() {
        if (view == null) {
            return;
        }
        view.expandBc(bcIndex, getOpenListener());
    }

    /**
     * The just-close listener only clears `animating`; no data is swapped.
     */
    public void closeBCList() {
        if (view == null) {
            return;
        }
        view.collapseBc(getJustCloseListener());
    }

    /**
     * Tab selection: rebuilds the list from currentInfo for the tab value as received.
     */
    public void onEventMainThread(IntHolder currentTab){
        if (view == null || currentTab == null) return;
        this.currentTab = currentTab.value;
        this.updateBCList(currentInfo,this.currentTab);
    }


    /**
     * Item clicks go to the clicker together with resolveDisplayInfo, which may be null.
     */
    public void onEventMainThread(BaseItemHolder event){
        if (view == null || event == null || event.itemInfo == null) {
            return;
        }
        if (this.eventPresenter == null) {
            this.eventPresenter = new GenerialRankItemClicker();
        }

        eventPresenter.onItemClick(resolveDisplayInfo(), view.getContext(), event.itemInfo, liveModel);
    }

    /**
     * Gives currentInfo with mRemainCountDownTime set to the local countdown while it is positive.
     * Once it reaches zero, it returns null if the server count_down is still positive. Example:
     * local 0, count_down "30" gives null; count_down empty gives currentInfo. Integer.valueOf
     * throws on a non-numeric count_down.
     */
    private GenerialRankInfo resolveDisplayInfo() {
        if (GenerialRankConverter.isVersionSupported(currentInfo)) {
            if (localCountDown > 0) {
                currentInfo.mRemainCountDownTime = localCountDown;
                return currentInfo;
            }

            if (!TextUtils.isEmpty(currentInfo.data.A.count_down)
                    && Integer.valueOf(currentInfo.data.A.count_down) > 0) {
                return null;
            }
            return currentInfo;
        }
        return null;
    }

    public void onEventMainThread(VisibleEvent visibleEvent) {
        this.canNotify = false;
    }

    /**
     * Drops unsupported info. An invalid event is used only while nothing is shown, and its
     * mRemainCountDownTime is copied into count_down so the countdown resumes from that value.
     * BooleanHolder(true) is posted before the info is applied.
     */
    public void onEventMainThread(final GenerialRankEvent event) {

        if (view == null || event == null || !GenerialRankConverter.isVersionSupported(event.rankInfo)) {
            GenerialRankLogger.logLogic("GenerialRankEvent onEventMainThread null");
            return;
        }

        if (!event.valid) {
            if (currentInfo != null) {
                return;
            }

            if (event.rankInfo.mRemainCountDownTime > 0) {
                event.rankInfo.data.A.count_down = String.valueOf(event.rankInfo.mRemainCountDownTime);
            }
        }

        EventBus.getDefault().post(new BooleanHolder(true));
        GenerialRankLogger.logLogic("GenerialRankEvent onEventMainThread receive");
        onNewInfo(event.rankInfo);

    }

    /**
     * With no supported info shown, the new info always expands and auto-retracts and slides in at
     * once. For the same round it inherits the current flags, so an info that was already expanded
     * or retracted is not auto-expanded or retracted again. A new round gets both flags and waits
     * for refreshDifferentActivity.
     */
    private void onNewInfo(final GenerialRankInfo info) {
        GenerialRankLogger.logLogic("============================start=====================");

        if (!GenerialRankConverter.isVersionSupported(currentInfo)) {
            pendingInfo = info;// 当前还没有数据，没比较必要了
            pendingInfo.mNeedSpread = true;
            pendingInfo.mNeedAutoRetract = true;
            needCompareLocalTime = false;
            GenerialRankLogger.logLogic("==========没有数据，直接设置 false");
            refreshImmediately();

        } else if (GenerialRankConverter.isSameAct(info, ccRound)) {
            GenerialRankLogger.logLogic("==========同一个活动 true");
            needCompareLocalTime = true;
            pendingInfo = info;
            if (currentInfo != null) {
                pendingInfo.mNeedSpread = currentInfo.mNeedSpread;
                pendingInfo.mNeedAutoRetract = currentInfo.mNeedAutoRetract;
            }
            refreshSameActivity(info);

        } else {
            GenerialRankLogger.logLogic("==========不同活动 false");
            needCompareLocalTime = false;
            pendingInfo = info;
            pendingInfo.mNeedSpread = true;// 新活动展开
            pendingInfo.mNeedAutoRetract = true;
            refreshDifferentActivity();
        }
    }


    /**
     * With expTime positive nothing happens here; the info stays pending until the expiry message
     * or until the countdown ends after expTime was cleared.
     */
    private void refreshDifferentActivity() {
        GenerialRankLogger.logLogic("不同活动 diffActRefresh");

        if (expTime <= 0) {
            GenerialRankLogger.logLogic("不同活动 可以刷新");
            closeAndRefresh();
        }
    }

    /**
     * Applies the info directly, with no collapse or expand, so an open list stays open and is
     * redrawn in place.
     */
    private void refreshSameActivity(GenerialRankInfo rankInfo) {
        GenerialRankLogger.logLogic("sameActRefresh realRefreshData:");

        applyPendingInfo();

    }


    /**
     * First data: the info is applied before the slide-in, and LeftInListener expands the list
     * when the slide ends.
     */
    private void refreshImmediately() {
        if (view == null) {
            return;
        }

        GenerialRankLogger.logLogic("当前还没有数据 直接刷新");
        applyPendingInfo();
        view.slideIn(getLeftInListener());

    }


    /**
     * If the list is open, it collapses first and CloseBCListAndUpdateListener applies the data at
     * the end of the collapse. Otherwise the data is applied now and the list expands if
     * mNeedSpread is set.
     */
    private void closeAndRefresh() {
        if (view == null) {
            return;
        }

        if (animating) {
            view.collapseBc(getCloseUpdateListener());
        } else {
            GenerialRankLogger.logLogic("closeAnimateAndUpdateData realRefreshData:");
            applyPendingInfo();
            openBCListIfSpread();
        }
    }



    /**
     * mNeedSpread is cleared when an expansion starts, so each info auto-expands at most once.
     */
    private void openBCListIfSpread() {
        if (currentInfo == null) {
            return;
        }

        GenerialRankLogger.logLogic("openBClist mNeedSpread:" + currentInfo.mNeedSpread );
        if (currentInfo.mNeedSpread) {
            view.expandBc(bcIndex, getOpenListener());
        }
    }

    /**
     * Hides the whole panel: stops the tick and expiry timers, collapses first if open, then
     * slides out; RightInListener finishes by clearing the current info.
     */
    private void collapseBCList(){
        if (view == null) {
            return;
        }

        handler.removeMessages(8888);
        handler.removeMessages(8886);


        if (animating) {
            view.collapseBc(getCloseLeftOutListener());
        } else {
            view.slideOut(getRightInListener());
        }

    }


    /**
     * Order matters: resetFromInfo clears ccRound and possibly localCountDown before
     * updateCountDown sets them from the new info, and zeroes bcIndex before updateBCList
     * recomputes it. If pendingInfo is null, currentInfo becomes null and nothing is redrawn.
     */
    private void applyPendingInfo() {
        if (GenerialRankConverter.isVersionSupported(currentInfo)) {
            GenerialRankLogger.logLogic("old ac:" + currentInfo.data.A.cc_round + "\t spresd:" + currentInfo.mNeedSpread +"\t AutoRetract:"+currentInfo.mNeedAutoRetract);
        }

        currentInfo = pendingInfo;
        pendingInfo = null;

        if (GenerialRankConverter.isVersionSupported(currentInfo)) {
            GenerialRankLogger.logLogic("new ac:" + currentInfo.data.A.cc_round + "\t spresd:" + currentInfo.mNeedSpread +"\t AutoRetract:"+currentInfo.mNeedAutoRetract);

            resetFromInfo(currentInfo);
            updateCountDown(currentInfo);
            updateBCList(currentInfo,this.currentTab - 1);
        }
    }

    /**
     * convertToListData fills the list and returns the resolved tab; when that tab is negative,
     * the list is still set but the container height is left unchanged.
     */
    private void updateBCList(GenerialRankInfo rankInfo,int tab) {
        if (view == null) return;
        GenerialRankLogger.logLogic("updateBC" + " currenttabs:" + tab);

        ArrayList<BaseItemInfo> data = new ArrayList<>();
        int currentTab = GenerialRankConverter.convertToListData(data, rankInfo,tab);
        bcIndex = GenerialRankSizes.calcListHeight(data);
        this.currentTab = currentTab;
        if (this.currentTab >=0) {
            view.setRankList(data);
            view.setContainerHeight(bcIndex);
        } else {
            view.setRankList(data);
        }
    }

    /**
     * Records the new ccRound and parses count_down, with empty treated as 0. For the same round,
     * local 95 against server 100 (difference 5) keeps 95, while server 110 (difference 15) jumps
     * to 110. A tick is started only if none is queued, so an ongoing countdown is not run twice.
     * Otherwise the countdown restarts from the server value.
     */
    private void updateCountDown(GenerialRankInfo rankInfo) {
        if (view == null) {
            return;
        }

        ccRound = rankInfo.data.A.cc_round;

        int newLocalTime = !TextUtils.isEmpty(rankInfo.data.A.count_down)
                ? Integer.valueOf(rankInfo.data.A.count_down)
                : 0;

        GenerialRankLogger.logLogic("==========updateA mNeedCompareLocalTime：" + needCompareLocalTime);
        GenerialRankLogger.logLogic("==========updateA newLocalTime：" + newLocalTime);
        GenerialRankLogger.logLogic("==========updateA mLocalTime：" + localCountDown);

        if (needCompareLocalTime) {
            GenerialRankLogger.logLogic("==========mNeedCompareLocalTime");

            if (Math.abs(localCountDown - newLocalTime) >= 10) {
                GenerialRankLogger.logLogic("==========mNeedCompareLocalTime change");
                localCountDown = newLocalTime;
            }
            if (!handler.hasMessages(8888)) {
                GenerialRankLogger.logLogic("==========mNeedCompareLocalTime removeMessages");
                handler.removeMessages(8888);
                if (localCountDown > 0) {
                    handler.sendEmptyMessage(8888);
                }
            }
        } else {
            GenerialRankLogger.logLogic("==========not mNeedCompareLocalTime");
            localCountDown = newLocalTime;
            handler.removeMessages(8888);
            if (localCountDown > 0) {
                handler.sendEmptyMessage(8888);
            }

        }

        // Shown only when count_down_is_show is exactly 1.
        countDownShown = rankInfo.data.A.count_down_is_show == 1;
        view.updateView(rankInfo.base_config.head_img, countDownShown, localCountDown, rankInfo.data.A.count_down_img, rankInfo.data.A.count_down_color, rankInfo.data.A.show_gradient_color);
    }

    /**
     * For the same round, localCountDown survives so updateCountDown can compare it with the
     * server value. Any earlier expiry is replaced; exp_time "30" schedules it 30000 ms later.
     * parseInt throws on non-numeric config.
     */
    private void resetFromInfo(GenerialRankInfo rankInfo) {
        retractTime = 0;
        expTime = 0;
        bcIndex = 0;
        ccRound = null;
        GenerialRankLogger.logLogic("==========parseAndReset mNeedCompareLocalTime：" + needCompareLocalTime);
        if (!needCompareLocalTime){
            localCountDown = 0;
        }
        if (!TextUtils.isEmpty(rankInfo.base_config.retract_time)) {
            retractTime = Integer.parseInt(rankInfo.base_config.retract_time);
        }
        if (!TextUtils.isEmpty(rankInfo.base_config.exp_time)) {
            expTime = Integer.parseInt(rankInfo.base_config.exp_time);
        }

        handler.removeMessages(8886);
        if (expTime > 0) {
            handler.sendEmptyMessageDelayed(8886, expTime * 1000);
        }
    }


    /**
     * Formats the value before decrementing it. Starting at 2, the display shows 2, 1 and 0 a
     * second apart, then the value becomes -1, the display is cleared and ticking stops.
     */
    private void tickCountDown() {

        TimeInfo timeInfo = GenerialRankConverter.formatTime(localCountDown--);
        if (view != null) {
            view.updateCountDown(countDownShown, timeInfo);
        }
        if (localCountDown >= 0) {
            handler.removeMessages(8888);
            handler.sendEmptyMessageDelayed(8888, 1000);
        } else {
            if (view != null) {
                view.updateCountDown(countDownShown, null);
            }
            // When the countdown ends with no expiry set, pending info replaces the panel content;
            // without pending info the panel is hidden.
            if (expTime <= 0) {
                if (GenerialRankConverter.isVersionSupported(pendingInfo)) {
                    closeAndRefresh();
                } else {
                    collapseBCList();
                }
            }
        }
    }

    /**
     * Runs after a slide-out: info that arrived meanwhile slides back in through the first-data
     * path.
     */
    private void refreshIfPending() {
        if (GenerialRankConverter.isVersionSupported(pendingInfo)) {
            refreshImmediately();
        }
    }

    /**
     * Expiry: show pending info if there is any, otherwise hide the panel.
     */
    private void onDelayedRefresh() {
        if (GenerialRankConverter.isVersionSupported(pendingInfo)) {
            closeAndRefresh();
        } else {
            collapseBCList();
        }
    }


    /**
     * Guarded, so calling it twice does not register twice.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void disableNotify() {
        canNotify = false;
    }

    /**
     * Unregisters from EventBus, destroys the clicker, detaches the layout listener, drops the
     * cached animation listeners and removes the tick and expiry messages.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (eventPresenter != null) {
            eventPresenter.onDestroy();
        }

        if (anchorView != null) {
            if (anchorView.getViewTreeObserver() != null) {
                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            anchorView = null;
        }

        // The getters recreate these listeners lazily if an animation runs after release.
        openListListener = null;
        leftInListener = null;
        rightInListener = null;
        justCloseListener = null;
        leftOutListener = null;
        updateListener = null;

        if (handler != null) {
            handler.removeMessages(8886);
            handler.removeMessages(8888);
        }

    }

    /**
     * Collapses only when the list is open, without touching data.
     */
    public void resetBCListIfAnimating() {
        if (animating && view != null) {
            view.collapseBc(getJustCloseListener());
        }
    }

    /**
     * Each getter below creates one listener lazily and reuses it for every later animation of
     * that kind.
     */
    private OpenListListener openListListener;

    private OpenListListener getOpenListener() {
        GenerialRankLogger.logLogic("getOpenListListener");
        if (openListListener == null) {
            openListListener = new OpenListListener();
        }
        return openListListener;
    }

    private JustCloseListListener justCloseListener;

    private JustCloseListListener getJustCloseListener() {
        GenerialRankLogger.logLogic("getJustCloseListListener");
        if (justCloseListener == null) {
            justCloseListener = new JustCloseListListener();
        }
        return justCloseListener;
    }

    private CloseBCListAndUpdateListener updateListener;

    private CloseBCListAndUpdateListener getCloseUpdateListener() {
        GenerialRankLogger.logLogic("getCloseBCListAndUpdateListener");
        if (updateListener == null) {
            updateListener = new CloseBCListAndUpdateListener();
        }
        return updateListener;
    }

    private CloseBCListAndLeftOutListener leftOutListener;

    private CloseBCListAndLeftOutListener getCloseLeftOutListener() {
        GenerialRankLogger.logLogic("getCloseBCListAndLeftOutListener");
        if (leftOutListener == null) {
            leftOutListener = new CloseBCListAndLeftOutListener();
        }
        return leftOutListener;
    }

    private LeftInListener leftInListener;

    private LeftInListener getLeftInListener() {
        GenerialRankLogger.logLogic("LeftInListener");
        if (leftInListener == null) {
            leftInListener = new LeftInListener();
        }
        return leftInListener;
    }

    private RightInListener rightInListener;

    private RightInListener getRightInListener() {
        GenerialRankLogger.logLogic("RightInListener");
        if (rightInListener == null) {
            rightInListener = new RightInListener();
        }
        return rightInListener;
    }


    /**
     * End of the slide-out. Clearing currentInfo sends the next info down the first-data path, and
     * clearing expTime stops it blocking refreshes; message 8866 then picks up any info that
     * arrived meanwhile.
     */
    private class RightInListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            if (canNotify) {
                EventBus.getDefault().post(new BooleanHolder(false));
            }
            currentInfo = null;
            expTime = 0;
            if (handler != null) {
                handler.sendEmptyMessage(8866);
            }
        }
    }


    /**
     * Posts BooleanHolder(true) as the panel starts to slide in, and expands the list when the
     * slide ends, whatever mNeedSpread says.
     */
    private class LeftInListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationStart(Animator animation) {
            EventBus.getDefault().post(new BooleanHolder(true));
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            GenerialRankLogger.logLogic("LeftInListener onAnimationEnd");

            if (view != null) {
                view.expandBc(bcIndex, getOpenListener());
            }
        }
    }

    /**
     * Collapse end during hiding: the list is closed, so the panel now slides out.
     */
    private class CloseBCListAndLeftOutListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            if (view != null) {
                view.slideOut(getRightInListener());
            }
        }
    }

    /**
     * Collapse end during a refresh: swaps in the pending data, then re-expands only if the new
     * info asks to spread.
     */
    private class CloseBCListAndUpdateListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;

            GenerialRankLogger.logLogic("CloseBCListAndUpdateListener realRefreshData:");
            applyPendingInfo();
            if (view != null && currentInfo != null && currentInfo.mNeedSpread) {
                view.expandBc(bcIndex, getOpenListener());
            }
        }
    }


    private class JustCloseListListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
        }
    }


    /**
     * Expansion start sets `animating` and clears mNeedSpread. The first expansion end of each
     * info clears mNeedAutoRetract and, for viewers other than the creator with retractTime set,
     * schedules a collapse; retract_time "5" collapses 5000 ms later.
     */
    private class OpenListListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
            if (currentInfo != null) {
                currentInfo.mNeedSpread = false;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {

            if (currentInfo == null) {
                return;
            }

            if (!currentInfo.mNeedAutoRetract) {
                return;
            }

            currentInfo.mNeedAutoRetract = false;

            if (liveModel != null && liveModel.creator != null) {
                LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
                // The viewer is identified by comparing the login uid with the room creator's id.
                int currentId = service.getUid();
                // 非主播本人时，按配置时间自动收起
                if (liveModel.creator.id != currentId && retractTime > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            if (view != null) {
                                view.collapseBc(getJustCloseListener());
                            }
                        }
                    }, retractTime * 1000);
                }
            }
        }
    }

}
