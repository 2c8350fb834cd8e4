/*
 * Shows a channel badge in the live room: a collapsed bar (channelContainer) and an expanded
 * header (channelContainerDis) that sits above a ChannelPopupWindow2 listing other lives in the
 * same channel. bindLiveModel asks the server for the creator's channel. On success,
 * applyRecChannel stores the tab key, styles the badge, fetches a first list of lives under a time
 * throttle and then refreshes that list every 10 s. Clicking the bar moves that list into
 * channelLives, starts a separate 10 s poll through onShow, cross-fades to the expanded header and
 * posts the popup, while setTabKey runs a delayed search that can open the popup by itself.
 * EventBus events and the TabController callbacks switch the views on and off. onCreate must run
 * first, because it inflates the stub and binds the views that almost every other method uses.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.tab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverElement;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomePageResultModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.business.room.entity.live.LiveChannelInfo;
import com.quavatro.cyvozo.business.room.generialrank.event.BooleanHolder;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivityAccessor;
import com.quavatro.cyvozo.business.room.ui.bean.LiveSelection;
import com.quavatro.cyvozo.business.room.ui.event.ShowFlagEvent;
import com.quavatro.cyvozo.business.room.ui.event.StateEvent;
import com.quavatro.cyvozo.business.room.ui.event.VisibleEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.HourLoveSubModule;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPopupWindow2;
import com.quavatro.cyvozo.business.search.model.api.SearchApi;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.label.style.LabelStyleHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Besides the EventBus handlers, the TabController callbacks (onShow, onRefresh, onHide, onInit,
 * onClose, onPauseTab, onResumeTab, getTabView, setTabKey) are how outside code drives this
 * module.
 */
public class ChannelSubModule extends RoomActivityAccessor implements TabController {
    /**
     * Passed to setSecretUserId in applyRecChannel. fetchTempChannels skips a request while fewer
     * than getSecretUserId() milliseconds have passed since lastTempFetch.
     */
    private static final long DEFAULT_TEMP_INTERVAL = 10000;
    /**
     * Debounce window in milliseconds. A click that comes within 300 ms of lastDismissTime is
     * ignored, so a tap that closes the popup and lands on the bar does not open it again straight
     * away.
     */
    private static final int MANUAL_CLICK_DELAY = 300;
    private float downY;
    /**
     * Vertical space above the popup: 70 dp + 65 dp. At density 3 that is 210 + 195 = 405 px.
     * shiftTopMargin adds the status bar height in immersive mode, and every popup height formula
     * subtracts this value.
     */
    private int topOffset = DensityUtils.dpToPx(AppContext.getContext(), 70.0f) + DensityUtils.dpToPx(AppContext.getContext(), 65.0f);
    /**
     * -1 means no fetch yet, so the throttle check in fetchTempChannels passes at once. onReset
     * sets it back to -1 for the next channel.
     */
    private long lastTempFetch = -1;
    /**
     * Latest list stored by onTempChannelList. The first click in showChannelPopup makes it the
     * popup's source.
     */
    private ArrayList<LiveModel> tempLives;
    private View channelContainerBg;
    private TextView channelName;
    private TextView channelLabel;
    private View channelContainerDis;
    private View channelContainerBgDis;
    private TextView channelNameDis;
    private TextView channelLabelDis;
    private float downX;
    /**
     * List that the popup is built from. showChannelPopup, the setTabKey response and
     * loadTabChannels replace it, and onPause and onInit clear it and set it to null.
     */
    ArrayList<LiveModel> channelLives;
    int count = 0;
    private ViewStub channelStub;
    /**
     * True once applyRecChannel accepts a channel with a non-empty tab key, and false after
     * onReset. handleVisible and handleShowFlag only act while this or isRecording() is true.
     */
    private boolean channelVisible;
    /**
     * Current popup. Each open builds a new instance and keeps only the newest reference; onHide
     * drops it.
     */
    private ChannelPopupWindow2 popupWindow;
    private View channelNum;
    private View channelContainer;
    private String resourceIcon;
    private String resourceText;
    private String resourceBg;
    private String resourceBgColor;
    private ArrayList<String> gradientColors;
    private String tabKey;
    private boolean hideChannelName = false;
    /**
     * Guards initChannelView, because a ViewStub can be inflated only once.
     */
    private boolean channelInflated = false;
    private long lastClickTime = 0L;
    private long lastDismissTime = 0L;
    /**
     * Only read by handleVisible, to decide whether to show the expanded header and reopen the
     * popup when visibility comes back. handleVisible sets it false on hide.
     */
    private boolean panelShown;
    private HomeRecChannel recChannel;
    /**
     * Channel-info request started by bindLiveModel; onReset cancels it.
     */
    private Subscription requestSub;
    /**
     * Periodic refreshTask started by applyRecChannel. It is cancelled by the first click in
     * showChannelPopup, by onReset and by onPause.
     */
    private Subscription refreshSub;
    /**
     * Periodic pollTask started by onShow and cancelled by onRefresh.
     */
    private Subscription pollSub;
    private View channelParent;
    private View channelView;
    /**
     * Baseline list that isChannelListChanged compares fresh results against. It is appended to in
     * the setTabKey response and rebuilt in loadTabChannels.
     */
    private ArrayList<LiveSelection> channelItems = new ArrayList<>();

    /**
     * Method references used as Runnables for RxExecutors scheduling. Both targets hop to the
     * main-thread handler before touching views.
     */
    private Runnable pollTask = this::scheduleTempFetch;
    private Runnable refreshTask = this::postFetchTempChannels;

    /**
     * Package-private, so only code in this package creates the module, passing the owning
     * RoomActivity.
     */
    ChannelSubModule(RoomActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for the onEventMainThread handlers below. onPause unregisters and onResume
        // registers again only when needed, because EventBus rejects a second registration of the
        // same subscriber.
        EventBus.getDefault().register(this);
        Intent intent = roomActivity.getIntent();
        if (intent != null) {
            // Optional launch extras with initial styling and the tab key. When the bundle is
            // missing, the resource fields stay null and the channel name stays shown.
            Bundle bundle = intent.getBundleExtra("bundle_extra");
            if (bundle != null) {
                readArguments(bundle);
            }
        }
        // The stub is looked up before initChannelView, which inflates it.
        channelStub = (ViewStub) roomActivity.findViewById(R.id.channel_stub);
        initChannelView();
    }

    @Override
    public String getTabKey() {
        return tabKey;
    }

    /**
     * Used from the touch, state and rank handlers. Any Throwable thrown by dismiss is logged and
     * dropped, so those handlers keep running.
     */
    private void dismissPopupQuietly() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (Throwable e) {
            IKLog.error(e.getMessage());
        }
    }

    /**
     * Bundle.getString returns null for a missing key. getBoolean defaults to false, so
     * isChannelNameShown() stays true.
     */
    private void readArguments(Bundle bundle) {
        resourceBg = bundle.getString("resource_bg");
        resourceBgColor = bundle.getString("resource_bg_color");
        gradientColors = bundle.getStringArrayList("channel_res_gradient_color");
        resourceText = bundle.getString("resource_text");
        resourceIcon = bundle.getString("resource_icon");
        tabKey = bundle.getString("tab_key");
        hideChannelName = bundle.getBoolean("not_show_channel_name", false);
    }

    /**
     * Inflates once, binds the views, then moves the badge down by the status bar height. That
     * last step only has an effect in immersive mode.
     */
    private void initChannelView() {
        if (channelInflated) return;
        channelInflated = true;
        channelView = channelStub.inflate();
        bindChannelViews(channelView);
        shiftTopMargin(StatusBarUtil.getStatusBarHeight(AppContext.getContext()));
    }

    /**
     * Two variants come from the same layout: the collapsed bar (container, background, name,
     * label, count) and the expanded header with the "Dis" suffix. Clicking the bar opens the
     * popup and clicking the header closes it.
     */
    private void bindChannelViews(View view) {
        channelContainer = view.findViewById(R.id.channel_container);
        channelContainer.setOnClickListener(this::onChannelClick);
        channelNum = view.findViewById(R.id.channel_num);
        channelContainerBg = view.findViewById(R.id.channel_container_bg);
        channelName = (TextView) view.findViewById(R.id.channel_name);
        channelLabel = (TextView) view.findViewById(R.id.channel_label);
        channelContainerDis = view.findViewById(R.id.channel_container_dis);
        channelContainerDis.setOnClickListener(this::onDisClick);
        channelContainerBgDis = view.findViewById(R.id.channel_container_bg_dis);
        channelNameDis = (TextView) view.findViewById(R.id.channel_name_dis);
        channelLabelDis = (TextView) view.findViewById(R.id.channel_label_dis);
        channelParent = view.findViewById(R.id.channel_parent);
    }

    private void onChannelClick(View view) {
        showChannelPopup();
    }

    /**
     * Closes the popup only if it is showing. The dismiss listener then restores the bar.
     */
    private void onDisClick(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Opens the popup from a bar click. It checks for blocks, debounces, promotes tempLives on the
     * first click, cross-fades to the header, builds the selection list and posts the show.
     */
    private void showChannelPopup() {
        // Nothing happens while onClose has hidden the tab or the sidebar is open.
        if (isSidebarBlocked()) return;
        RoomFragment2 fragment = currentFragment();
        // While the fragment's panel is up, a tip is shown instead of the popup.
        if (fragment != null && fragment.panelShown) {
            fragment.showPanelTip(roomActivity, getWindowToken());
            return;
        }

        try {
            // The click time is recorded before the debounce check, so it is updated even for
            // clicks that are then ignored.
            lastClickTime = System.currentTimeMillis();

            // Example: dismissed at t=1000 ms, so a click at 1250 gives 250 ≤ 300 and returns,
            // while a click at 1301 goes ahead.
            if (lastClickTime - lastDismissTime <= MANUAL_CLICK_DELAY) {
                return;
            }

            // First click while isRecording() is false and tempLives has data. The popup source
            // becomes tempLives, refreshSub is stopped so fetchTempChannels no longer runs
            // periodically, and onShow starts the 10 s loadTabChannels poll instead.
            if (!CollectionUtils.isEmpty(tempLives) && !isRecording()) {
                setRecording(true);
                recChannel = null;
                channelLives = tempLives;
                if (refreshSub != null && !refreshSub.isUnsubscribed()) {
                    refreshSub.unsubscribe();
                    refreshSub = null;
                }
                onShow();
            }

            // With no lives there is nothing to list, and the views stay as they are.
            if (CollectionUtils.isEmpty(channelLives)) return;
            // The fade starts now, but the popup itself is shown in a posted message.
            fadeToPopupView();
            ArrayList<LiveSelection> dataList = new ArrayList<>();
            int indexSelection = 0;
            // Each live becomes a LiveSelection. The one equal to getLiveModel() is marked
            // selected, and its position, taken right after it is added, becomes indexSelection.
            // It stays 0 when the current live is not in the list.
            for (LiveModel temp : channelLives) {
                LiveSelection bean = new LiveSelection();
                if (temp.equals(getLiveModel())) {
                    bean.selected = true;
                    bean.live = temp;
                    dataList.add(bean);
                    indexSelection = dataList.indexOf(bean);
                } else {
                    bean.live = temp;
                    dataList.add(bean);
                }
            }

            // The old reference is dropped here because a new popup is created just below.
            if (popupWindow != null) {
                popupWindow = null;
            }

            // The larger of the content view height and the screen height minus the status bar,
            // minus topOffset. Example: content 2200, screen 2340 − status 80 = 2260, so max is
            // 2260, and 2260 − 405 = 1855 px.
            int popupHeight = Math.max(roomActivity.findViewById(android.R.id.content).getHeight(),
                    AppContext.getScreenSize().getHeight() - WindowUtils.getStatusBarHeight(AppContext.getContext()))
                    - topOffset;
            popupWindow = new ChannelPopupWindow2(roomActivity,
                    dataList,
                    getLiveModel(),
                    tabKey, resourceBg,
                    resourceBgColor,
                    gradientColors,
                    resourceIcon,
                    resourceText,
                    getRoomKey(),
                    popupHeight, false, isChannelNameShown());
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(this::onPopupDismissed);
            // Empty drawable background, set together with setOutsideTouchable(true) just above.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(AppContext.getResources(), (Bitmap) null));
            int finalIndex = indexSelection;
            // The show is posted to the handler. showPopupAt checks the sidebar state again
            // because it may have changed by the time the message runs.
            getHandler().post(() -> showPopupAt(finalIndex));

        } catch (Throwable e) {
            IKLog.error(e.getMessage());
        }
    }

    /**
     * A normal dismiss goes back to the bar with the fade animation.
     */
    private void onPopupDismissed() {
        switchChannelView(true);
    }

    /**
     * Anchors the popup under the expanded header, flags gift mode on the fragment while it is
     * open, then scrolls or selects the current live's row.
     */
    private void showPopupAt(int indexSelection) {
        if (isSidebarBlocked()) return;
        popupWindow.showAsDropDown(channelContainerDis);
        RoomFragment2 fragment = currentFragment();
        if (fragment != null) fragment.setGiftModeFlag(true);
        popupWindow.selectChannel(indexSelection);
    }

    /**
     * Only works in immersive mode. It moves the badge down by delta and adds the same delta to
     * topOffset, so the popup height shrinks by that amount.
     */
    private void shiftTopMargin(int delta) {
        if (!RoomActivityHelper.isImmersive()) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) channelParent.getLayoutParams();
        params.topMargin += delta;
        channelParent.setLayoutParams(params);
        topOffset += delta;
    }

    /**
     * onRefresh cancels any running poll first, so only one pollSub runs. The new one first fires
     * after 10 s and then every 10 s.
     */
    @Override
    public void onShow() {
        onRefresh();
        pollSub = RxExecutors.Computation.schedulePeriodically(pollTask, 10, 10, TimeUnit.SECONDS);
    }

    @Override
    public void onRefresh() {
        if (pollSub != null && !pollSub.isUnsubscribed()) {
            pollSub.unsubscribe();
            pollSub = null;
        }
    }

    @Override
    public void bindLiveModel(LiveModel model) {
        if (model == null || model.creator == null || model.creator.id <= 0) return;
        requestSub = LiveNetManager.requestChannelInfo(null, model.creator.id)
                .doOnNext(this::onChannelInfo)
                .subscribe(new DefaultSubscriber("RoomActivity->requestChannel"));
    }

    /**
     * Two success checks, on the HTTP response and on the LiveChannelInfo payload. Only when both
     * pass are the channel data stored and applied.
     */
    private void onChannelInfo(HttpResponse2 resp) {
        if (resp == null || !resp.isSuccess()) return;
        LiveChannelInfo info = (LiveChannelInfo) resp.getResultEntity();
        if (info == null || !info.isSuccess()) return;
        recChannel = info.data;
        applyRecChannel();
    }

    @Override
    public void onReset() {
        if (channelContainer != null) {
            channelContainer.setVisibility(View.GONE);
        }
        lastTempFetch = -1;

        if (requestSub != null && !requestSub.isUnsubscribed()) {
            requestSub.unsubscribe();
            requestSub = null;
        }
        if (refreshSub != null && !refreshSub.isUnsubscribed()) {
            refreshSub.unsubscribe();
            refreshSub = null;
        }

        channelVisible = false;
        recChannel = null;
        tempLives = null;

        RoomFragment2 fragment = currentFragment();
        if (fragment != null) {
            fragment.setChannelActive(channelVisible);
            fragment.findSubModule(HourLoveSubModule.class).onRoomModeChanged(false);
        }
    }

    /**
     * Period in milliseconds of refreshSub, which re-runs fetchTempChannels.
     */
    private static final int REFRESH_INTERVAL_MS = 10000;

    /**
     * Runs only for a channel with a non-empty tab_key. It stores the key, marks the channel
     * visible, notifies the fragment, styles the badge, fetches lives at once and then every
     * REFRESH_INTERVAL_MS.
     */
    private void applyRecChannel() {
        if (recChannel == null || TextUtils.isEmpty(recChannel.tab_key)) {
            return;
        }

        tabKey = recChannel.tab_key;
        channelVisible = true;

        RoomFragment2 fragment = currentFragment();
        if (fragment != null) {
            fragment.setChannelActive(channelVisible);
            fragment.findSubModule(HourLoveSubModule.class).onRoomModeChanged(true);
        }

        setSecretUserId(DEFAULT_TEMP_INTERVAL);
        applyChannelResource();
        // The immediate fetch passes the throttle after onReset, because lastTempFetch is -1.
        fetchTempChannels();

        // First periodic run comes after 10000 ms. Each run is posted to the main handler by
        // postFetchTempChannels.
        refreshSub = RxExecutors.Computation.schedulePeriodically(refreshTask, REFRESH_INTERVAL_MS, REFRESH_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Throttled fetch of the channel's lives. Example: with getSecretUserId() at 10000, a last
     * fetch at 50000 and a current time of 57000, the gap is 7000 < 10000, so it returns. At 60000
     * the gap is 10000 and it fetches.
     */
    private void fetchTempChannels() {
        if (recChannel == null || TextUtils.isEmpty(recChannel.tab_key)) return;
        if (System.currentTimeMillis() - lastTempFetch < getSecretUserId()) return;

        // The timestamp is stamped before the request, so a failed request still blocks retries
        // until the interval has passed.
        lastTempFetch = System.currentTimeMillis();

        SearchApi.getInstance().searchTheme(recChannel.tab_key)
                .doOnNext(this::onTempChannelList)
                .subscribe(new DefaultSubscriber("RoomActivity->getTempChannelList"));
    }

    /**
     * Stores the list and updates the count text in both labels, without changing visibility. An
     * empty or failed result keeps the previous tempLives.
     */
    private void onTempChannelList(HttpResponse2 resp) {
        if (!resp.isSuccess() || resp.getResultEntity() == null) return;
        HomePageResultModel model = (HomePageResultModel) resp.getResultEntity();
        if (model == null || model.dm_error != 0) return;
        ArrayList<LiveModel> liveList = model.lives;
        if (CollectionUtils.isEmpty(liveList)) return;


        tempLives = liveList;
        // Short and long label strings get the same count. For 12 lives both are formatted with
        // "12".
        channelLabel.setText(AppContext.getString(R.string.channel_live_short, String.valueOf(liveList.size())));
        channelLabelDis.setText(AppContext.getString(R.string.channel_live, String.valueOf(liveList.size())));
    }

    /**
     * Shows the collapsed bar unless the fragment has cleared the screen or its submodule is
     * ready, and always hides the expanded header. It then copies styling from the first
     * CoverElement only.
     */
    private void applyChannelResource() {
        RoomFragment2 fragment = currentFragment();
        if (fragment == null || (!fragment.screenCleared && !fragment.isSubModuleReady())) {
            channelContainer.clearAnimation();
            channelContainer.setAlpha(1f);
            channelContainer.setVisibility(View.VISIBLE);
        }
        channelContainerDis.setVisibility(View.GONE);

        ArrayList<CoverElement> elements = recChannel.resource;
        // Without resource elements the bar stays visible, but the previous styling fields are
        // kept.
        if (CollectionUtils.isEmpty(elements)) return;

        CoverElement element = elements.get(0);
        if (element == null) return;

        resourceBg = element.bg_image;
        resourceBgColor = element.bg_color;
        gradientColors = element.gradient_color;
        resourceText = element.text;

        // The same styling block runs again in the setTabKey and loadTabChannels responses, using
        // these fields.
        LabelStyleHelper.setLeftRoundedBackground(channelContainerBg, resourceBgColor, 3);
        LabelStyleHelper.setTopRoundedGradientBackground(channelContainerBgDis, gradientColors, 3);
        LabelStyleHelper.setRightRoundedBackground(channelNum, resourceBgColor, 3);
        channelLabelDis.setBackgroundColor(LabelStyleHelper.parseColorString(resourceBgColor));

        if (!TextUtils.isEmpty(resourceText)) {
            channelName.setText(resourceText);
            channelNameDis.setText(resourceText);
        } else {
            // An empty text clears any name left from a previous channel.
            channelName.setText("");
            channelNameDis.setText("");
        }

        ArrayList<String> iconList = element.icon;
        if (CollectionUtils.isEmpty(iconList)) return;
        // Only the first icon is used. With no icons, resourceIcon keeps its old value.
        resourceIcon = iconList.get(0);
    }

    /**
     * Delay before the theme search that setTabKey triggers.
     */
    private static final int SEARCH_DELAY_MS = 500;

    @Override
    public void setTabKey(String tab) {
        Observable<Long> timer = Observable.timer(SEARCH_DELAY_MS, TimeUnit.MILLISECONDS);

        // The timer emits once after 500 ms, and flatMap swaps that tick for the search request.
        Observable observable = timer.flatMap(tick -> searchWithDelay(tab, tick));

        // Results are delivered on the main thread, because the handler changes views.
        observable = observable.observeOn(AndroidSchedulers.mainThread());

        // Errors and completion are ignored. Only a successful response changes state.
        Subscription sub = observable.subscribe(new Subscriber() {
            @Override
            public void onNext(Object response) {
                handleResponse((HttpResponse2) response);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }

            public void handleResponse(HttpResponse2<HomePageResultModel> resp) {
                if (!resp.isSuccess() || resp.getResultEntity() == null) return;
                HomePageResultModel resultModel = resp.getResultEntity();
                if (resultModel == null || resultModel.dm_error != 0) return;

                try {
                    if (CollectionUtils.isEmpty(resultModel.lives)) return;
                    channelLives = resultModel.lives;
                    if (CollectionUtils.isEmpty(channelLives)) return;

                    // Switches at once to the expanded header, before the popup exists.
                    channelContainer.setVisibility(View.GONE);
                    channelContainerDis.clearAnimation();
                    channelContainerDis.setAlpha(1f);
                    channelContainerDis.setVisibility(View.VISIBLE);

                    LabelStyleHelper.setLeftRoundedBackground(channelContainerBg, resourceBgColor, 3);
                    LabelStyleHelper.setTopRoundedGradientBackground(channelContainerBgDis, gradientColors, 3);
                    LabelStyleHelper.setRightRoundedBackground(channelNum, resourceBgColor, 3);

                    if (!TextUtils.isEmpty(resourceText)) {
                        channelName.setText(resourceText);
                        channelNameDis.setText(resourceText);
                    } else {
                        channelName.setText("");
                        channelNameDis.setText("");
                    }

                    // The count in the labels comes from getLiveModels(), not from channelLives.
                    int itemCount = getLiveModels().size();
                    String countStr = String.valueOf(itemCount);

                    channelLabel.setText(AppContext.getString(R.string.channel_live_short, countStr));
                    channelLabelDis.setText(AppContext.getString(R.string.channel_live, countStr));
                    channelLabelDis.setBackgroundColor(LabelStyleHelper.parseColorString(resourceBgColor));

                    // No automatic open when the sidebar or tab blocks it, or when a popup is
                    // already showing.
                    if (channelLives.size() < 1) return;
                    if (isSidebarBlocked()) return;
                    if (popupWindow != null && popupWindow.isShowing()) return;

                    int indexSelection = 0;
                    // Rotation example: lives [A,B,C,D] with current C give pos=2 and the list
                    // [C,D,A,B]. A pos of 0 or -1 leaves the order unchanged.
                    int pos = channelLives.indexOf(getLiveModel());
                    // rotate the list so the current live comes first
                    if (pos > 0) {
                        ArrayList<LiveModel> tempList = new ArrayList<>();
                        for (int i = pos; i < channelLives.size(); i++) {
                            tempList.add(channelLives.get(i));
                        }
                        for (int i = 0; i < pos; i++) {
                            tempList.add(channelLives.get(i));
                        }
                        channelLives = tempList;
                    }

                    // After a rotation the current live sits at index 0, so indexSelection ends as
                    // 0 whenever it is found.
                    ArrayList<LiveSelection> dataList = new ArrayList<>();
                    for (LiveModel temp : channelLives) {
                        LiveSelection selection = new LiveSelection();
                        if (temp.equals(getLiveModel())) {
                            selection.selected = true;
                            selection.live = temp;
                            dataList.add(selection);
                            indexSelection = dataList.indexOf(selection);
                        } else {
                            selection.live = temp;
                            dataList.add(selection);
                        }
                        // Each entry is also appended to channelItems, the baseline that
                        // isChannelListChanged later compares against.
                        channelItems.add(selection);
                    }

                    int height = Math.max(roomActivity.findViewById(android.R.id.content).getHeight(),
                            AppContext.getScreenSize().getHeight() - WindowUtils.getStatusBarHeight(AppContext.getContext()))
                            - topOffset;
                    // Same arguments as the click path except the boolean before the name flag,
                    // which is true here.
                    popupWindow = new ChannelPopupWindow2(roomActivity, dataList, getLiveModel(), tabKey, resourceBg, resourceBgColor, gradientColors, resourceIcon, resourceText, getRoomKey(), height, true, isChannelNameShown());
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setOnDismissListener(() -> refreshChannelView());
                    popupWindow.setBackgroundDrawable(new BitmapDrawable(AppContext.getResources(), (Bitmap) null));
                    // The index is given to the popup before it is shown, and selectChannel
                    // applies it again after the show.
                    popupWindow.setSelectedIndex(indexSelection);

                    int selectedIndex = indexSelection;
                    getHandler().post(() -> showPopupAnchored(selectedIndex));

                    RoomFragment2 fragment = currentFragment();
                    if (fragment != null) {
                        fragment.findSubModule(HourLoveSubModule.class).onRoomModeChanged(true);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            private void refreshChannelView() {
                switchChannelView(true);
            }

            // Runs in the posted message. If the popup has gone or is dismissing by then, the bar
            // is restored under the same fragment-state rule and gift mode is turned off.
            private void showPopupAnchored(int indexSelection) {
                if (isSidebarBlocked()) return;
                RoomFragment2 fragment = currentFragment();
                if (popupWindow == null || popupWindow.isDismissing()) {
                    channelContainerDis.setVisibility(View.GONE);
                    channelContainerDis.clearAnimation();
                    channelContainerDis.setAlpha(1f);
                    channelContainer.clearAnimation();
                    channelContainer.setAlpha(1f);
                    if (fragment == null || (!fragment.screenCleared && !fragment.isSubModuleReady())) {
                        channelContainer.setVisibility(View.VISIBLE);
                    } else {
                        channelContainer.setVisibility(View.GONE);
                    }
                    if (fragment != null) fragment.setGiftModeFlag(false);
                    return;
                }
                popupWindow.showAsDropDown(channelContainerDis);
                if (fragment != null) fragment.setGiftModeFlag(true);
                popupWindow.selectChannel(indexSelection);
            }

        });

        // The unsubscribe is handed to enqueue of RoomActivityAccessor instead of being kept in a
        // field.
        enqueue(sub::unsubscribe);
    }

    /**
     * Adapter for flatMap. The timer value is ignored and only the tab goes to searchTheme.
     */
    private static Observable searchWithDelay(String tab, Long delay) {
        return SearchApi.getInstance().searchTheme(tab);
    }

    /**
     * Called on every dismiss. It records lastDismissTime for the click debounce. While recording,
     * showTab chooses between the fade and an instant switch to the bar; otherwise both variants
     * are hidden. Gift mode is always turned off.
     */
    private void switchChannelView(boolean showTab) {
        lastDismissTime = System.currentTimeMillis();
        if (isRecording()) {
            if (showTab) {
                fadeToChannelBar();
            } else {
                showChannelBar();
            }
        } else {
            channelContainerDis.setVisibility(View.GONE);
            channelContainer.setVisibility(View.GONE);
        }

        RoomFragment2 fragment = currentFragment();
        if (fragment != null) fragment.setGiftModeFlag(false);
    }

    /**
     * 400 ms cross-fade from bar to header. The header becomes visible as the animation starts and
     * the bar becomes GONE when it ends.
     */
    private void fadeToPopupView() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(channelContainerDis, "alpha", 0.0f, 1.0f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(channelContainer, "alpha", 1.0f, 0.0f);
        alpha1.setDuration(400);
        alpha2.setDuration(400);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                channelContainerDis.clearAnimation();
                channelContainerDis.setAlpha(1.0f);
                channelContainerDis.setVisibility(View.VISIBLE);
                channelContainer.clearAnimation();
                channelContainer.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                channelContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.playTogether(alpha1, alpha2);
        animatorSet.start();
    }

    /**
     * Reverse cross-fade over 400 ms. At the start the bar is shown only under the fragment-state
     * rule, and at the end showChannelBar fixes the final visibility and alpha.
     */
    private void fadeToChannelBar() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(channelContainerDis, "alpha", 1.0f, 0.0f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(channelContainer, "alpha", 0.0f, 1.0f);

        alpha1.setDuration(400);
        alpha2.setDuration(400);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                RoomFragment2 fragment = currentFragment();
                if (fragment == null || (!fragment.screenCleared && !fragment.isSubModuleReady())) {
                    channelContainer.setVisibility(View.VISIBLE);
                } else {
                    channelContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showChannelBar();
            }
        });

        animatorSet.playTogether(alpha1, alpha2);

        animatorSet.start();
    }

    /**
     * Resets alpha on both variants and hides the header. The bar is hidden when the screen is
     * cleared, the submodule is ready or isRecording() is false; otherwise, and also when there is
     * no fragment, it is shown.
     */
    private void showChannelBar() {
        channelContainerDis.setVisibility(View.GONE);
        channelContainerDis.clearAnimation();
        channelContainerDis.setAlpha(1f);
        channelContainer.clearAnimation();
        channelContainer.setAlpha(1f);

        RoomFragment2 fragment = currentFragment();
        if (fragment != null && (fragment.screenCleared || fragment.isSubModuleReady() || !isRecording())) {
            channelContainer.setVisibility(View.GONE);
        } else {
            channelContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on an RxExecutors computation thread and moves the fetch to the main handler.
     */
    private void postFetchTempChannels() {
        getHandler().post(this::fetchTempChannels);
    }

    /**
     * Reads tabKey when the task runs, so a later change to the field applies to the next poll.
     */
    private void scheduleTempFetch() {
        getHandler().post(() -> loadTabChannels(this.tabKey));
    }

    /**
     * Poll handler. It runs only while isSecretLive() is true and tab is non-empty. It updates the
     * badge and, when the list changed, updates the popup in place instead of recreating it.
     */
    private void loadTabChannels(String tab) {
        if (!isSecretLive() || TextUtils.isEmpty(tab)) return;

        SearchApi.getInstance().searchTheme(tab)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object response) {
                        handleResponse((HttpResponse2) response);
                    }

                    public void handleResponse(HttpResponse2<HomePageResultModel> resp) {
                        if (!resp.isSuccess() || resp.getResultEntity() == null) return;
                        HomePageResultModel resultModel = resp.getResultEntity();
                        if (resultModel == null || resultModel.dm_error != 0) return;

                        try {
                            if (CollectionUtils.isEmpty(resultModel.lives)) return;
                            channelLives = resultModel.lives;

                            channelContainerDis.clearAnimation();
                            channelContainerDis.setAlpha(1f);
                            channelContainer.clearAnimation();
                            channelContainer.setAlpha(1f);

                            if (CollectionUtils.isEmpty(channelLives)) return;

                            RoomFragment2 fragment = currentFragment();
                            // A cleared screen or a ready submodule hides both variants. Otherwise
                            // an open popup keeps the header, and a closed one shows the bar.
                            if (fragment != null && (fragment.screenCleared || fragment.isSubModuleReady())) {
                                channelContainer.setVisibility(View.GONE);
                                channelContainerDis.setVisibility(View.GONE);
                            } else {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    channelContainer.setVisibility(View.GONE);
                                    channelContainerDis.setVisibility(View.VISIBLE);
                                } else {
                                    channelContainerDis.setVisibility(View.GONE);
                                    channelContainer.setVisibility(View.VISIBLE);
                                }
                            }

                            LabelStyleHelper.setLeftRoundedBackground(channelContainerBg, resourceBgColor, 3);
                            LabelStyleHelper.setTopRoundedGradientBackground(channelContainerBgDis, gradientColors, 3);
                            LabelStyleHelper.setRightRoundedBackground(channelNum, resourceBgColor, 3);

                            if (!TextUtils.isEmpty(resourceText)) {
                                channelName.setText(resourceText);
                                channelNameDis.setText(resourceText);
                            } else {
                                channelName.setText("");
                                channelNameDis.setText("");
                            }

                            channelLabel.setText(AppContext.getString(R.string.channel_live_short, String.valueOf(channelLives.size())));
                            channelLabelDis.setText(AppContext.getString(R.string.channel_live, String.valueOf(channelLives.size())));

                            // Built first only for the change check against channelItems.
                            ArrayList<LiveSelection> dataList = new ArrayList<>();

                            for (LiveModel temp : channelLives) {
                                LiveSelection selection = new LiveSelection();
                                if (temp.equals(getLiveModel())) {
                                    selection.selected = true;
                                    selection.live = temp;
                                    dataList.add(selection);
                                    dataList.indexOf(selection);
                                } else {
                                    selection.live = temp;
                                    dataList.add(selection);
                                }
                            }

                            // When isChannelListChanged reports no change, the baseline and the
                            // popup are left alone.
                            if (!isChannelListChanged(dataList)) return;

                            // The baseline is rebuilt from scratch with new LiveSelection objects
                            // marked the same way.
                            channelItems.clear();
                            for (LiveModel temp : channelLives) {
                                LiveSelection selection = new LiveSelection();
                                if (temp.equals(getLiveModel())) {
                                    selection.selected = true;
                                    selection.live = temp;
                                } else {
                                    selection.live = temp;
                                }
                                channelItems.add(selection);
                            }

                            // An existing popup, open or closed, gets the new current live, the
                            // new list and the selection.
                            if (popupWindow != null) {
                                popupWindow.setLiveModel(getLiveModel());
                                popupWindow.updateChannels(dataList);
                                popupWindow.selectModel(getLiveModel());
                            }

                        } catch (Throwable e) {
                            IKLog.error(e.getMessage());
                        }
                    }
                });
    }

    /**
     * True when there is no baseline or the sizes differ. Otherwise it uses ArrayList.equals,
     * which compares the elements in order with LiveSelection.equals.
     */
    private boolean isChannelListChanged(ArrayList<LiveSelection> dataList) {
        if (CollectionUtils.isEmpty(channelItems)) {
            return true;
        } else if (channelItems.size() != dataList.size()) {
            return true;
        } else {
            return !channelItems.equals(dataList);
        }
    }

    /**
     * greenrobot EventBus delivers to onEventMainThread methods on the main thread, picking the
     * handler by the parameter type.
     */
    public void onEventMainThread(VisibleEvent event) {
        handleVisible(event);
    }

    /**
     * A visible event hides the whole channel view and closes the popup. Otherwise the badge is
     * restored and, if panelShown, the popup is rebuilt and shown. It does nothing unless the
     * channel is active and the views are bound.
     */
    private void handleVisible(VisibleEvent event) {
        if (event == null) {
            return;
        }

        if (!isRecording() && !channelVisible) return;
        if (channelContainer == null) return;

        try {
            if (event.visible) {
                channelView.setVisibility(View.GONE);
                channelContainerDis.clearAnimation();
                channelContainerDis.setVisibility(View.GONE);
                channelContainer.clearAnimation();
                channelContainer.setVisibility(View.GONE);

                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    panelShown = false;
                    return;
                }
                panelShown = false;
                return;
            }

            if (isSidebarBlocked()) return;
            // The outer channel view comes back only when neither a StateEvent nor a BooleanHolder
            // event is currently hiding it.
            if (!stateActive && !rankActive) {
                channelView.setVisibility(View.VISIBLE);
            }

            channelContainerDis.clearAnimation();
            channelContainerDis.setAlpha(1f);
            channelContainer.clearAnimation();
            channelContainer.setAlpha(1f);

            if (isRecording() && panelShown) {
                channelContainer.setVisibility(View.GONE);
                channelContainerDis.setVisibility(View.VISIBLE);
            } else {
                channelContainerDis.setVisibility(View.GONE);
                channelContainer.setVisibility(View.VISIBLE);
            }

            // From here on the code runs only when panelShown is true and there are lives to list.
            if (!panelShown || CollectionUtils.isEmpty(channelLives)) return;

            ArrayList<LiveSelection> dataList = new ArrayList<>();
            int indexSelection = 0;

            for (LiveModel temp : channelLives) {
                LiveSelection selection = new LiveSelection();
                if (temp.equals(getLiveModel())) {
                    selection.selected = true;
                    selection.live = temp;
                    dataList.add(selection);
                    indexSelection = dataList.indexOf(selection);
                } else {
                    selection.live = temp;
                    dataList.add(selection);
                }
            }

            // Any old popup is closed and dropped before the new one is built.
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }

            int popupHeight = Math.max(roomActivity.findViewById(android.R.id.content).getHeight(),
                    AppContext.getScreenSize().getHeight() - WindowUtils.getStatusBarHeight(AppContext.getContext())) - topOffset;

            popupWindow = new ChannelPopupWindow2(roomActivity, dataList, getLiveModel(), tabKey, resourceBg, resourceBgColor, gradientColors, resourceIcon, resourceText, getRoomKey(), popupHeight, false, isChannelNameShown());
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);

            popupWindow.setOnDismissListener(this::onPopupDismissedAfterHide);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(AppContext.getResources(), (Bitmap) null));

            // Shown at once here, not through a posted message as in the click path.
            popupWindow.showAsDropDown(channelContainerDis);

            RoomFragment2 fragment = currentFragment();
            if (fragment != null) {
                fragment.setGiftModeFlag(true);
            }
            popupWindow.selectChannel(indexSelection);

        } catch (Throwable e) {
            IKLog.error(e.getMessage());
        }
    }

    /**
     * True while onClose has set hiddenByTab, or while the activity reports an open sidebar.
     */
    private boolean isSidebarBlocked() {
        return hiddenByTab || getRoomActivity().isOpenSidebar();
    }

    private void onPopupDismissedAfterHide() {
        switchChannelView(true);
    }

    public void onEventMainThread(ShowFlagEvent flagEvent) {
        handleShowFlag(flagEvent);
    }

    /**
     * Needs the inflated views. With showFlag set and the channel active, the bar is shown.
     * Otherwise an open popup is dismissed and its listener restores the views; with no popup, the
     * bar is hidden.
     */
    private void handleShowFlag(ShowFlagEvent event) {
        if (event == null || !channelInflated || channelContainer == null) {
            return;
        }

        channelContainer.clearAnimation();
        channelContainer.setAlpha(1f);

        if (event.showFlag && (isRecording() || channelVisible)) {
            channelContainer.setVisibility(View.VISIBLE);
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            channelContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Tap detection: an up event within 100 px of the down point on both axes dismisses the popup.
     * Example: down (200,300) and up (260,350) give 60 and 50, so it dismisses; up (200,450) gives
     * 150 and does not.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float currentX = event.getX();
            float currentY = event.getY();

            if (Math.abs(currentX - downX) < 100 && Math.abs(currentY - downY) < 100) {
                dismissPopupQuietly();
            }
        }
    }

    /**
     * Stops event delivery, the refresh and the poll, then releases the list. When
     * showChannelPopup made channelLives the same object as tempLives, clear() empties that shared
     * list too.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

        if (refreshSub != null && !refreshSub.isUnsubscribed()) {
            refreshSub.unsubscribe();
            refreshSub = null;
        }

        onRefresh();

        if (channelLives != null) {
            channelLives.clear();
            channelLives = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public ChannelPopupWindow2 getTabView() {
        return popupWindow;
    }

    @Override
    public void onHide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    @Override
    public void onInit() {
        if (channelLives != null) {
            channelLives.clear();
            channelLives = null;
        }
    }

    /**
     * May be null. Callers treat null as "no fragment state to consult".
     */
    private RoomFragment2 currentFragment() {
        return this.getRoomActivity().roomFragment;
    }

    private boolean isChannelNameShown() {
        return !hideChannelName;
    }

    /**
     * Latest StateEvent value. While true, handleVisible does not bring back the channel view.
     */
    private boolean stateActive = false;

    /**
     * A true state hides a visible channel view and closes the popup. A false state shows the view
     * again if it is hidden.
     */
    public void onEventMainThread(StateEvent state) {
        stateActive = state.state;
        if (state.state && channelView.isShown()) {
            if (channelView != null) {
                channelView.setVisibility(View.GONE);
                dismissPopupQuietly();
            }
        }
        if (!state.state && !channelView.isShown()) {
            if (channelView != null) {
                channelView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Latest BooleanHolder value. It has the same role as stateActive in handleVisible.
     */
    private boolean rankActive = false;

    /**
     * Same hide and show rule as the StateEvent handler, driven by the BooleanHolder flag.
     */
    public void onEventMainThread(BooleanHolder flag) {
        rankActive = flag.value;
        if (rankActive && channelView.isShown()) {
            if (channelView != null) {
                channelView.setVisibility(View.GONE);
                dismissPopupQuietly();
            }
        }
        if (!rankActive && !channelView.isShown()) {
            if (channelView != null) {
                channelView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onResumeTab() {
        if (channelView != null) {
            channelView.setVisibility(View.VISIBLE);
            if(channelContainer != null){
                channelContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set by onClose and cleared by onPauseTab. While true, isSidebarBlocked stops every open
     * path.
     */
    boolean hiddenByTab = false;
    /**
     * Set when onClose dismissed a popup that was showing.
     */
    boolean dismissedByTab = false;

    @Override
    public void onClose() {
        hiddenByTab = true;
        if (channelView != null && channelView.isShown()) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.cancelDismiss();
                popupWindow.setOnDismissListener(this::onPopupHidden);
                popupWindow.dismiss();
                dismissedByTab = true;
            }
        }
    }

    /**
     * Dismiss listener installed only by onClose.
     */
    private void onPopupHidden() {
        switchChannelView(false);
    }

    @Override
    public void onPauseTab() {
        hiddenByTab = false;
    }
}
