/*
 * Manages three floating entries over the main screen: a floating live player, an audio-room entry
 * and a beckon entry. Each manager singleton notifies an observer field here. An updated model is
 * posted to the main view, where the entry view is created once, given the model, added to the
 * layout and shown or hidden by whether the model allows the current page. setMainViewPage
 * re-evaluates that visibility from each view's stored data when the tab changes. The resumed flag
 * set by onResume and onPause decides whether snapping and animation start, and dismiss listeners
 * null the view fields so the next update builds a fresh view.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.business.hall.model.HallBeckonObserver;
import com.quavatro.cyvozo.business.homehall.api.entity.BeckonAnchorModel;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.main.entry.legacy.MainView;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.view.AudioRecEntryView;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.view.BeckonAnchorView;
import com.quavatro.cyvozo.business.main.entry.legacy.increate.view.FloatLiveView;
import com.quavatro.cyvozo.increase.user.audiorec.AudioRecEntryManager;
import com.quavatro.cyvozo.increase.user.beckon.BeckonAnchorManager;
import com.quavatro.cyvozo.increase.user.floatlive.FloatLiveManager;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.AudioRecObserver;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.audiorec.model.AudioRecEntryModel;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.FloatLiveObserver;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.model.FloatLiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallAudioCard;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallFloatWindow;

public class MainIncreaseViewDelegate {

    /**
     * 浮窗直播
     */
    private FloatLiveView floatLiveView;

    /**
     * app内部单端通话房间入口
     */
    private AudioRecEntryView audioRecEntryView;

    /**
     * 引流建播入口
     */
    private BeckonAnchorView beckonAnchorView;

    /**
     * 主界面View
     */
    private MainView mainView;

    /**
     * Activity是否已经Resumed
     */
    private boolean resumed = false;

    /**
     * 当前页面类型
     */
    private String currentPage = "hall";

    /**
     * Only the main view is kept here; entry views are created lazily and no callbacks are
     * registered until registerCallbacks is called.
     */
    public MainIncreaseViewDelegate(MainView mainView) {
        this.mainView = mainView;
    }

    public void onPause() {
        IKLog.info("MainIncreaseViewDelegate.onPause()");
        // resumed gates snapToEdge in addFloatLiveView and startAnimation in addAudioRecEntryView.
        resumed = false;

        // Only the float live and audio managers are told; nothing here pauses the beckon entry.
        FloatLiveManager.getInstance().notifyHide();
        AudioRecEntryManager.getInstance().notifyHide();
    }

    public void onResume() {
        IKLog.info("MainIncreaseViewDelegate.onResume()");
        resumed = true;

        // Mirrors onPause for the same two managers, with notifyRemove in place of notifyHide.
        FloatLiveManager.getInstance().notifyRemove();
        AudioRecEntryManager.getInstance().notifyRemove();
    }

    /**
     * 设置页面Tab
     *
     * @param page 页面类型
     */
    public void setMainViewPage(String page) {
        IKLog.info("MainIncreaseViewDelegate.setMainViewPage() page: " + page);
        // A null or empty page leaves both currentPage and current visibility unchanged.
        if (TextUtils.isEmpty(page)) {
            return;
        }

        // currentPage is stored before the switch, so an unrecognised page still becomes the page
        // that later adds test against, though no visibility is reapplied now. Example:
        // setMainViewPage("follow") stores "follow" and calls applyFollowPage, which sets each
        // held view from its model's shouldShowInFollow.
        currentPage = page;
        switch (page) {
            case "nearby":
                applyNearbyPage();
                break;
            case "follow":
                applyFollowPage();
                break;
            case "mine":
                applyMinePage();
                break;
            case "hall":
                applyHallPage();
                break;
            default:
                break;
        }
    }


    /**
     * Each apply*Page method reads the model a view last received through setData; a view never
     * created, or dismissed and nulled, is skipped, so visibility changes only for views currently
     * held.
     */
    private void applyHallPage() {
        Optional.ofNullable(floatLiveView).map(FloatLiveView::getData)
                .ifPresent(this::updateFloatLiveInHall);

        Optional.ofNullable(audioRecEntryView).map(AudioRecEntryView::getData)
                .ifPresent(this::updateAudioRecInHall);

        Optional.ofNullable(beckonAnchorView).map(BeckonAnchorView::getData)
                .ifPresent(this::updateBeckonInHall);
    }

    /**
     * The update helpers differ only in which per-page flag of the model they pass to the matching
     * set*Visible method.
     */
    private void updateFloatLiveInHall(FloatLiveModel model) {
        setFloatLiveVisible(model.shouldShowInHall());
    }

    private void updateAudioRecInHall(AudioRecEntryModel model) {
        setAudioRecEntryVisible(model.shouldShowInHall());
    }

    private void updateBeckonInHall(BeckonAnchorModel model) {
        setBeckonAnchorVisible(model.shouldShowInHall());
    }

    private void applyNearbyPage() {
        Optional.ofNullable(floatLiveView).map(FloatLiveView::getData)
                .ifPresent(this::updateFloatLiveInNearby);

        Optional.ofNullable(audioRecEntryView).map(AudioRecEntryView::getData)
                .ifPresent(this::updateAudioRecInNearby);

        Optional.ofNullable(beckonAnchorView).map(BeckonAnchorView::getData)
                .ifPresent(this::updateBeckonInNearby);
    }

    private void updateFloatLiveInNearby(FloatLiveModel model) {
        setFloatLiveVisible(model.shouldShowInNearby());
    }

    private void updateAudioRecInNearby(AudioRecEntryModel model) {
        setAudioRecEntryVisible(model.shouldShowInNearby());
    }

    private void updateBeckonInNearby(BeckonAnchorModel model) {
        setBeckonAnchorVisible(model.shouldShowInNearby());
    }

    private void applyFollowPage() {
        Optional.ofNullable(floatLiveView).map(FloatLiveView::getData)
                .ifPresent(this::updateFloatLiveInFollow);

        Optional.ofNullable(audioRecEntryView).map(AudioRecEntryView::getData)
                .ifPresent(this::updateAudioRecInFollow);

        Optional.ofNullable(beckonAnchorView).map(BeckonAnchorView::getData)
                .ifPresent(this::updateBeckonInFollow);
    }

    private void updateFloatLiveInFollow(FloatLiveModel model) {
        setFloatLiveVisible(model.shouldShowInFollow());
    }

    private void updateAudioRecInFollow(AudioRecEntryModel model) {
        setAudioRecEntryVisible(model.shouldShowInFollow());
    }

    private void updateBeckonInFollow(BeckonAnchorModel model) {
        setBeckonAnchorVisible(model.shouldShowInFollow());
    }


    private void applyMinePage() {
        Optional.ofNullable(floatLiveView).map(FloatLiveView::getData)
                .ifPresent(this::updateFloatLiveInMine);

        Optional.ofNullable(audioRecEntryView).map(AudioRecEntryView::getData)
                .ifPresent(this::updateAudioRecInMine);

        Optional.ofNullable(beckonAnchorView).map(BeckonAnchorView::getData)
                .ifPresent(this::updateBeckonInMine);
    }

    private void updateFloatLiveInMine(FloatLiveModel model) {
        setFloatLiveVisible(model.shouldShowInMine());
    }

    private void updateAudioRecInMine(AudioRecEntryModel model) {
        setAudioRecEntryVisible(model.shouldShowInMine());
    }

    private void updateBeckonInMine(BeckonAnchorModel model) {
        setBeckonAnchorVisible(model.shouldShowInMine());
    }

    /**
     * 注册回调
     */
    public void registerCallbacks() {
        // Adds the three observer fields to their manager singletons; unregisterCallbacks must
        // later be called on this same delegate so the identical instances are removed.
        IKLog.info("MainIncreaseViewDelegate.registerCallbacks()");
        FloatLiveManager.getInstance().addObserver(floatLiveCallback);
        AudioRecEntryManager.getInstance().addObserver(audioRecEntryCallback);
        BeckonAnchorManager.getInstance().addObserver(beckonAnchorCallback);
    }

    /**
     * 取消注册回调
     */
    public void unregisterCallbacks() {
        IKLog.info("MainIncreaseViewDelegate.registerCallbacks()");
        // Removes exactly the instances added in registerCallbacks, so the managers stop calling
        // back into this delegate.
        FloatLiveManager.getInstance().deleteObserver(floatLiveCallback);
        AudioRecEntryManager.getInstance().deleteObserver(audioRecEntryCallback);
        BeckonAnchorManager.getInstance().deleteObserver(beckonAnchorCallback);
    }

    /**
     * 展示浮窗直播
     *
     * @param model 接口返回的{@link FloatLiveModel}
     */
    private void showFloatLiveView(final FloatLiveModel model) {
        IKLog.info("MainIncreaseViewDelegate.showFloatLiveView()");

        // mainView is read once into a local, and that local is both null-checked and used for the
        // post.
        MainView currentMainView = mainView;
        if (currentMainView == null) {
            IKLog.info("MainIncreaseViewDelegate.showFloatLiveView() MainView is null");
            return;
        }

        // Posting defers the view work to the main view's message queue, so addFloatLiveView runs
        // on the UI thread whatever thread the manager notified from.
        currentMainView.post(() -> addFloatLiveView(model));
    }

    /**
     * 添加浮窗直播视图
     *
     * @param model 模型数据
     */
    private void addFloatLiveView(final FloatLiveModel model) {
        // The view is built once and reused across model updates; its dismiss listener nulls this
        // field so a later update creates a new view.
        if (floatLiveView == null) {
            floatLiveView = new FloatLiveView(mainView.getContext());
            floatLiveView.setOnDismissListener(this::onFloatLiveDismissed);
        }

        floatLiveView.setData(model);
        // Data is set and the player prepared before the container lookup, so both happen even
        // when the container is missing and the method returns without adding, showing or tracking
        // the view.
        floatLiveView.preparePlayer();

        ViewGroup container = mainView.findViewById(R.id.fl_float_live_container);
        if (container == null) {
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // 调整一下当前的位置
        params.leftMargin = container.getMeasuredWidth() - floatLiveView.getMeasuredWidth();
        // Places the view flush with the container's right edge and 29dp above its bottom.
        // Example: container 1080x1920 px, view 300x400 px, 29dp at density 3 = 87 px, giving
        // leftMargin 780 and topMargin 1920 - 400 - 87 = 1433.
        params.topMargin = (int) (container.getMeasuredHeight() - floatLiveView.getMeasuredHeight() - AndroidUnit.DP.toPx(29));

        // The check uses currentPage, so a model arriving while another tab is shown is added but
        // left INVISIBLE until setMainViewPage switches to a page the model allows.
        boolean isCurrentPageMatched = model.shouldShowInPage(currentPage);

        // 隐藏或展示
        setFloatLiveVisible(isCurrentPageMatched);

        // A reused view already has a parent, so it is not added twice and keeps its earlier
        // layout params; the margins computed above apply only on the first add.
        if (floatLiveView.getParent() == null) {
            container.addView(floatLiveView, params);
        }


        // Posted on every add, even when the view stays hidden; onFloatLiveDismissed posts the
        // paired event_mainstart_preview.
        ServiceLocator.getInstance().postEvent("event_mainstop_preview", new Object[0]);

        // Snapping needs both a resumed activity and a view visible on the current page.
        if (resumed && isCurrentPageMatched) {
            floatLiveView.snapToEdge();
        }

        // trackPage
        trackFloatLiveShow(model);
    }

    private void onFloatLiveDismissed() {
        // Dropping the reference makes the next model update build a new FloatLiveView and re-add
        // it.
        floatLiveView = null;
        ServiceLocator.getInstance().postEvent("event_mainstart_preview", new Object[0]);
    }

    /**
     * 设置FloatLiveView是否可见
     *
     * @param show 是否展示
     */
    private void setFloatLiveVisible(final boolean show) {
        // INVISIBLE keeps the view's layout space, unlike GONE; with no view held the call does
        // nothing.
        IKLog.info("MainIncreaseViewDelegate.showOrHideFloatLiveView() show: " + show);
        Optional.ofNullable(floatLiveView)
                .ifPresent(view -> view.setVisibility(show ? View.VISIBLE : View.INVISIBLE));
    }

    /**
     * 上报浮窗直播打点
     */
    private void trackFloatLiveShow(final FloatLiveModel model) {
        // Tracking is skipped when live info or its creator is missing, since creator.id feeds
        // live_uid.
        if (model.live_info == null || model.live_info.creator == null) {
            return;
        }
        TrackHallFloatWindow trackHallFloatWindow = new TrackHallFloatWindow();
        trackHallFloatWindow.live_id = model.live_info.id;
        trackHallFloatWindow.live_uid = String.valueOf(model.live_info.creator.id);
        trackHallFloatWindow.token = model.live_info.token;
        TrackDispatcher.track(trackHallFloatWindow);
    }


    /**
     * 展示app内部单端通话房间入口
     *
     * @param model 模型
     */
    private void showAudioRecEntryView(final AudioRecEntryModel model) {
        IKLog.info("MainIncreaseViewDelegate.showAudioRecEntryView()");

        MainView currentMainView = mainView;
        if (currentMainView == null) {
            IKLog.info("MainIncreaseViewDelegate.showAudioRecEntryView() MainView is null");
            return;
        }
        // Same null check and UI-thread post as showFloatLiveView.
        currentMainView.post(() -> addAudioRecEntryView(model));
    }

    /**
     * 添加app内部单端通话房间入口View
     */
    private void addAudioRecEntryView(final AudioRecEntryModel model) {
        // Created once and reused; onAudioRecDismissed clears the field so the next update creates
        // a new entry.
        if (audioRecEntryView == null) {
            audioRecEntryView = new AudioRecEntryView(mainView.getContext());

            audioRecEntryView.setOnDismissListener(this::onAudioRecDismissed);
        }

        audioRecEntryView.setData(model);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom-end of mainView itself; at density 3 the 60.5dp bottom margin
        // becomes (int) 181.5 = 181 px and the 16dp right margin 48 px.
        params.gravity = Gravity.END | Gravity.BOTTOM;

        params.bottomMargin = (int) AndroidUnit.DP.toPx(60.5f);
        params.rightMargin = (int) (AndroidUnit.DP.toPx(16));

        boolean isCurrentPageMatched = model.shouldShowInPage(currentPage);
        setAudioRecEntryVisible(isCurrentPageMatched);

        // As with the float view, a reused entry is not re-added, so these params take effect only
        // the first time.
        if (audioRecEntryView.getParent() == null) {
            mainView.addView(audioRecEntryView, params);
        }

        // Unlike the float view, the animation starts whenever the activity is resumed, whether or
        // not the current page shows the entry.
        if (resumed) {
            audioRecEntryView.startAnimation();
        }

        trackAudioRecShow(model);
    }

    private void onAudioRecDismissed() {
        audioRecEntryView = null;
    }

    /**
     * 设置AudioRecEntryView是否可见
     */
    private void setAudioRecEntryVisible(final boolean show) {
        IKLog.info("MainIncreaseViewDelegate.showOrHideAudioRecEntryView() show: " + show);
        Optional.ofNullable(audioRecEntryView)
                .ifPresent(view -> view.setVisibility(show ? View.VISIBLE : View.INVISIBLE));
    }

    /**
     * 上报app内部单端通话房间入口打点
     */
    private void trackAudioRecShow(final AudioRecEntryModel model) {
        // The id is checked too because it is concatenated into the link, where a null would
        // appear as the text null.
        if (model.live_info == null || model.live_info.id == null || model.live_info.creator == null) {
            return;
        }
        TrackHallAudioCard trackHallAudioCard = new TrackHallAudioCard();
        // Example: live id "abc" and creator id 42 give a link ending in
        // live=abc&user=42&pname=room.
        trackHallAudioCard.link = "inke://live=" + model.live_info.id + "&user=" + model.live_info.creator.id + "&pname=room";
        TrackDispatcher.track(trackHallAudioCard);
    }


    /**
     * 添加引流建播入口View
     *
     * @param model 接口返回的{@link BeckonAnchorModel}
     */
    private void showBeckonAnchorView(final BeckonAnchorModel model) {
        IKLog.info("MainIncreaseViewDelegate.showBeckonAnchorView()");

        MainView currentMainView = mainView;
        if (currentMainView == null) {
            IKLog.info("MainIncreaseViewDelegate.showBeckonAnchorView() MainView is null");
            return;
        }

        currentMainView.post(() -> addBeckonAnchorView(model));
    }

    private void addBeckonAnchorView(BeckonAnchorModel model) {
        if (beckonAnchorView == null) {
            beckonAnchorView = new BeckonAnchorView(mainView.getContext());

            // 监听onDismiss事件，用以释放beckonAnchorView
            beckonAnchorView.setOnDismissListener(this::onBeckonDismissed);
        }

        beckonAnchorView.setData(model);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.BOTTOM;

        // The 90dp bottom margin puts this entry higher than the audio entry's 60.5dp, at the same
        // bottom-end anchor.
        params.bottomMargin = (int) AndroidUnit.DP.toPx(90);
        params.rightMargin = (int) AndroidUnit.DP.toPx(14);

        boolean shouldShowInPage = model.shouldShowInPage(currentPage);
        setBeckonAnchorVisible(shouldShowInPage);

        // Added only when not already attached, as with the other entries; no animation or
        // tracking is started for this one.
        if (beckonAnchorView.getParent() == null) {
            mainView.addView(beckonAnchorView, params);
        }
    }

    private void onBeckonDismissed() {
        beckonAnchorView = null;
    }

    /**
     * 设置BeckonAnchorView是否可见
     */
    private void setBeckonAnchorVisible(final boolean show) {
        IKLog.info("MainIncreaseViewDelegate.showOrHideBeckonAnchorView() show: " + show);

        Optional.ofNullable(beckonAnchorView)
                .ifPresent(view -> {
                    // The view receives the current page on every visibility change, including
                    // those from setMainViewPage, before its visibility is set.
                    view.setCurrentShowPage(currentPage);
                    view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                });
    }

    /**
     * 浮窗直播Callback
     */
    private FloatLiveObserver floatLiveCallback = new FloatLiveObserver() {
        @Override
        protected void onModelUpdated(FloatLiveModel model) {
            IKLog.info("MainIncreaseViewDelegate$FloatLiveCallback.show()");
            // Each update goes through showFloatLiveView, which null-checks mainView and posts the
            // add to the UI thread.
            showFloatLiveView(model);
        }

        @Override
        protected void onReset() {
            IKLog.info("MainIncreaseViewDelegate$FloatLiveCallback.pause()");
            // onReset moves a held float view with animateToLeft and onHide snaps it to the edge;
            // both act on the calling thread, unlike onRefresh, which posts.
            Optional.ofNullable(floatLiveView)
                    .ifPresent(FloatLiveView::animateToLeft);
        }

        @Override
        protected void onHide() {
            IKLog.info("MainIncreaseViewDelegate$FloatLiveCallback.resume()");
            Optional.ofNullable(floatLiveView)
                    .ifPresent(FloatLiveView::snapToEdge);
        }

        @Override
        protected void onRefresh() {
            IKLog.info("MainIncreaseViewDelegate$FloatLiveCallback.dismiss()");
            // Without a main view there is nothing to post to, so the refresh is dropped.
            if (mainView == null) {
                return;
            }
            // dismissView runs later on the UI thread and reads floatLiveView at that time, so it
            // dismisses whichever view is held then.
            mainView.post(this::dismissView);
        }

        private void dismissView() {
            Optional.ofNullable(floatLiveView)
                    .ifPresent(FloatLiveView::dismiss);
        }
    };

    /**
     * app内部单端通话房间入口Callback
     */
    private AudioRecObserver audioRecEntryCallback = new AudioRecObserver() {
        @Override
        protected void onModelUpdated(AudioRecEntryModel model) {
            IKLog.info("MainIncreaseViewDelegate$AudioRecEntryCallback.show()");

            showAudioRecEntryView(model);
        }

        @Override
        protected void onReset() {
            IKLog.info("MainIncreaseViewDelegate$AudioRecEntryCallback.pause()");
            // Stops the entry animation on the calling thread; onHide below restarts it.
            Optional.ofNullable(audioRecEntryView)
                    .ifPresent(AudioRecEntryView::stopAnimation);
        }

        @Override
        protected void onHide() {
            IKLog.info("MainIncreaseViewDelegate$AudioRecEntryCallback.resume()");
            Optional.ofNullable(audioRecEntryView)
                    .ifPresent(AudioRecEntryView::startAnimation);
        }

        @Override
        protected void onRefresh() {
            IKLog.info("MainIncreaseViewDelegate$AudioRecEntryCallback.dismiss()");

            if (mainView == null) {
                return;
            }

            // Dismissal is posted to the UI thread; audioRecEntryView is cleared only in
            // onAudioRecDismissed, the listener set in addAudioRecEntryView.
            mainView.post(this::dismissView);
        }

        private void dismissView() {
            Optional.ofNullable(audioRecEntryView)
                    .ifPresent(AudioRecEntryView::dismiss);
        }
    };

    /**
     * 引流建播Callback
     */
    private HallBeckonObserver beckonAnchorCallback = new HallBeckonObserver() {

        // This observer has only update and refresh hooks, so the beckon entry has no pause or
        // resume handling.
        @Override
        protected void onBeckonAnchorUpdate(BeckonAnchorModel model) {
            IKLog.info("MainIncreaseViewDelegate$BeckonAnchorCallback.show()");
            showBeckonAnchorView(model);
        }

        @Override
        protected void onBeckonRefresh() {
            IKLog.info("MainIncreaseViewDelegate$BeckonAnchorCallback.dismiss()");
            if (mainView == null) {
                return;
            }

            // Same posted dismissal as the other callbacks; beckonAnchorView is cleared only in
            // onBeckonDismissed, the listener set in addBeckonAnchorView.
            mainView.post(this::dismissView);
        }

        private void dismissView() {
            Optional.ofNullable(beckonAnchorView)
                    .ifPresent(BeckonAnchorView::dismiss);
        }

    };


}
