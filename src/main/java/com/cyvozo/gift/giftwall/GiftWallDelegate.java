/*
 * Builds and drives the slide-in gift wall of a live room. setup(), reached from Builder.build()
 * or called directly, clears the layout and adds the sub-views made by GiftWallSubmoduleFactory in
 * an order that lets each RelativeLayout rule anchor to an id that already exists. It then creates
 * the presenters, whose results come back through setData() and setPackersData(). The chosen gift
 * (selectedGift, with its key stored in a preference) and the chosen packer item
 * (selectedPackersModel) are pushed to the top, description, tips, bottom and continue-send views
 * after every change, and every send goes through sendGift(). EventBus handlers, live after
 * registerEventBus(), keep balances, bag counts and banners current, and release() unregisters and
 * frees views and sounds.
 */
package com.cyvozo.gift.giftwall;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.cyvozo.gift.R;
import com.cyvozo.gift.bitmap.IdGenerator;
import com.cyvozo.gift.bizcontrol.domain.BusinessControlManager;
import com.cyvozo.gift.floating.weeksrecharge.BitPacker;
import com.cyvozo.gift.giftwall.bottom.BottomContainer;
import com.cyvozo.gift.giftwall.delegate.GiftWallDelegateCallback;
import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.GiftWallFactoryCallback;
import com.cyvozo.gift.giftwall.factory.GiftWallSubmoduleFactory;
import com.cyvozo.gift.giftwall.factory.giftwall.IGiftWallCallBack;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBigSend;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBoxClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftSend;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftSmallSend;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ExpModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.FirstChargeModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftFreePkg;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSoundConfigModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftWallNetParam;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.RoomGiftWallH5Banner;
import com.cyvozo.gift.giftwall.factory.giftwall.event.AccountRefreshEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.BalanceNotEnoughEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallFirstFlagEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallFlagEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.RoomBagGiftRefreshEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.RoomGiftWallDataRefreshEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.RoomGiftWallUpdate;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftWallTabModel;
import com.cyvozo.gift.giftwall.factory.giftwall.presenter.GiftWallPresenter;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSourceMapper;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.BottomView;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.ContinueSendView;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.FirstPayHintDialog;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.GiftToast;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.TopView;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.GiftItemStateCallBack;
import com.cyvozo.gift.giftwall.factory.packerwall.PackerCallback;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackerEntranceModel;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersListModel;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersModel;
import com.cyvozo.gift.giftwall.factory.packerwall.model.PackerPlaceholder;
import com.cyvozo.gift.giftwall.factory.packerwall.presenter.PackerPresenter;
import com.cyvozo.gift.giftwall.factory.packerwall.repository.PackerRepository;
import com.cyvozo.gift.giftwall.factory.packerwall.ui.PackersBottomView;
import com.cyvozo.gift.giftwall.slider.OuterPageView;
import com.cyvozo.gift.giftwall.slider.gift.GiftWallMiddleContainer;
import com.cyvozo.gift.giftwall.slider.gift.GiftWallOuterPageView;
import com.cyvozo.gift.giftwall.slider.packers.GiftWallPackersOuterPageView;
import com.cyvozo.gift.giftwall.tip.GiftTipsView;
import com.cyvozo.gift.giftwall.top.GiftCategoryTopView;
import com.cyvozo.gift.giftwall.top.GiftDescTopView;
import com.cyvozo.gift.sendgift.SendGiftApi;
import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.cyvozo.gift.track.TrackHelper;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.network.NetworkChangeEvent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBoxShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftFirstPayShow;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveBagOn;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.ErrorLoggingSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GiftWallDelegate extends RelativeLayout implements GiftWallController {
    public static boolean isShowing = false;
    /**
     * Gift key that survives between openings. onChooseGift writes it (0 when the user deselects),
     * and setup() and getSelectOutPage() read it back to restore the selection.
     */
    private final PreferenceStore.LongPreference defaultSelectGiftKey = PreferenceStore.of("default_select_gift_key", 0L);
    /**
     * One-shot flag. While it is true, getIsShowPackagePage() opens the last tab and clears it,
     * and setData() skips the first-charge request.
     */
    private final PreferenceStore.BooleanPreference showGiftPackage = PreferenceStore.of("show_gift_package", false);
    private Builder mBuilder;
    private GiftWallPresenter giftWallPresenter;
    private PackerPresenter packersPresenter;
    private Animation showAnimation;
    private Animation hideAnimation;
    private final GiftWallSubmoduleFactory submoduleFactory;
    /**
     * The delegate's own copy of the tabs from setData(). loadData() strips bag gifts from it and
     * updateTabIndices() numbers it, so its positions match outPage values.
     */
    private final List<GiftTabModel> giftTabs = new ArrayList();
    /**
     * The gift currently marked chosen in the tabs. It is null after a deselect, and onChooseGift
     * clears isSelected on the previous one so that only one stays flagged.
     */
    private GiftModel selectedGift;
    /**
     * Key of selectedGift. 0 means nothing is chosen, which matches the preference default.
     */
    private long selectedGiftKey = 0L;
    /**
     * Flat list behind the packers page, rebuilt by applyPackersList() in a fixed order:
     * entrances, relation-bag gifts, bag gifts, then server items. Bag count updates change its
     * GiftModels in place.
     */
    private final List<PackersModel> packersList = new ArrayList();
    /**
     * Packer entry with isSelect true. updateSelectedPackers() carries it over to the matching
     * entry each time the list is rebuilt.
     */
    private PackersModel selectedPackersModel;
    private GiftWallTabModel giftWallModel;
    /**
     * Gift of the most recent sendGift() call. The countdown end reports it together with
     * comboCode.
     */
    private GiftModel lastSentGift;
    /**
     * Combo id sent with each gift. A new one is taken from the current millis for every send
     * except type 2, so the taps from the continue-send view share the id of the send that opened
     * the combo.
     */
    private String comboCode = "";
    // for sound
    private SoundPool soundPool;
    /**
     * Maps gift ids from the sound config to SoundPool sample ids. Key 0 holds the default sound
     * and key -1 holds the bundled continue sound, which are the fallbacks playSound() tries in
     * turn.
     */
    private Map<Integer, Integer> soundIds = new HashMap();
    // data readiness
    private boolean dataReady = false;
    /**
     * Set by a PackerPlaceholder event that arrives before data. notifyCategoryRefresh() consumes
     * it once setData() has run.
     */
    private boolean pendingCategoryRefresh = false;
    /**
     * True once a first-charge response has been handled while the wall may be hidden. show() then
     * stores today's date and clears the flag, so the card is not requested again today.
     */
    private boolean firstChargeShown = false;
    /**
     * Preference key for the per-user last-shown day. The uid is read once, when the delegate is
     * constructed.
     */
    private final String firstChargeKey = "first_charge" + ServiceLocator.getInstance().getService(LoginService.class).getUid();
    /**
     * Tracks show()/hide(). getFirstChargeInfo() uses it to decide whether to store today's date
     * right away or leave it to show().
     */
    private boolean isVisibleToUser = false;

    /**
     * The factory is created here rather than in setup(), so its getters are usable from the first
     * setup() call onward and are shared by all later ones.
     */
    public GiftWallDelegate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.submoduleFactory = new GiftWallSubmoduleFactory(this.getContext());
    }

    public GiftWallDelegate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftWallDelegate(Context context) {
        this(context, null);
    }

    /**
     * Rebuilds the whole wall from builder. dataReady and packersList are reset and every child
     * view is removed, so calling it again starts from scratch. The bottom container is added
     * first and the middle container second because each later view looks up the id of one already
     * made and falls back or skips the rule when the factory reports -1. The presenters are
     * created only after all views exist, because their callbacks write into those views. Returns
     * this for chaining.
     */
    @Override
    public GiftWallController setup(Builder builder) {
        dataReady = false;
        this.mBuilder = builder;
        this.packersList.clear();
        this.removeAllViews();
        // 基础UI配置
        this.setupBottomContainer(builder.bottomDataCallback);
        this.addMiddleContainer();
        // addBottomMainView() adds the view from createTopView(). When hideBottom skips it,
        // addTabBar() anchors to the middle container instead, as long as getTopView() returns
        // null.
        if (!this.mBuilder.hideBottom) {
            this.addBottomMainView();
        }
        if (!this.mBuilder.hideCategory) {
            this.addTabBar();
        }
        // hideContinueSend gates addBar(), which adds the description view, hideDecorate gates the
        // tips view, and hideTips gates the continue-send view. addBar() runs after addTabBar() so
        // the category bar id is there to anchor to, and addTipsView() runs after addBar() for the
        // same reason.
        if (!this.mBuilder.hideContinueSend) {
            this.addBar();
        }
        if (!this.mBuilder.hideDecorate) {
            this.addTipsView();
        }
        if (!this.mBuilder.hideTips) {
            this.addContinueSendView();
        }
        // setupPackersListener() attaches to the bottom container made above and does nothing
        // without one. The packers page is then built and handed to the middle container.
        if (!this.mBuilder.hidePackers) {
            setupPackersListener();
            GiftWallPackersOuterPageView packersPage = this.createPackersOuterPage();
            GiftWallMiddleContainer container = submoduleFactory.getMiddleContainer();
            container.setPackersOuterPageView(packersPage);
        }

        // Wires the category bar and bottom container into the middle container. This can only
        // happen once all three exist.
        this.bindContainerViews();
        // Restores the last chosen gift key. The default of 0 means no gift is chosen.
        this.selectedGiftKey = this.defaultSelectGiftKey.get();
        IKLog.info("GiftWallDelegate", "setup devgift mDefaultSelectGiftKey: " + selectedGiftKey);
        this.giftWallModel = new GiftWallTabModel(this.mBuilder.liveId, this.mBuilder.liveUid, this.mBuilder.enterFrom, this.mBuilder.screenMode);
        this.giftWallPresenter = new GiftWallPresenter(this, this.giftWallModel);
        // With hideTop set, tabs and sounds are not fetched here. refreshData() fetches them on
        // the first show() and then clears hideTop, so the load is deferred rather than skipped.
        if (!this.mBuilder.hideTop) {
            this.giftWallPresenter.refreshGiftTabs();
            this.giftWallPresenter.loadSoundConfig((data) -> onSoundConfigLoaded(data));
        }

        if (!this.mBuilder.hidePackers) {
            PackerRepository repo = new PackerRepository(1, this.mBuilder.liveUid);
            this.packersPresenter = new PackerPresenter(this, repo);
        }

        // Scene strings choose whether the weekly recharge module appears. For example,
        // "gift_wall_chat" makes shouldShowWeeksRecharge true and "gift_wall_multi_room" makes it
        // false. hideWeeksRecharge can still turn it off for any scene.
        boolean isRoomWallScene = "gift_wall_room".equals(this.mBuilder.wallScene);
        boolean isAudioWallScene = "gift_wall_audio".equals(this.mBuilder.wallScene) || "gift_wall_audio_club".equals(this.mBuilder.wallScene);
        boolean isMultiRoomScene = "gift_wall_multi_room".equals(this.mBuilder.wallScene);
        boolean isVideoOrChatScene = isRoomWallScene || isAudioWallScene;
        boolean isDouharealtimeScene = "gift_wall_chat".equals(this.mBuilder.wallScene);
        boolean shouldShowWeeksRecharge = !isMultiRoomScene && (isVideoOrChatScene || isDouharealtimeScene);
        if (!this.mBuilder.hideWeeksRecharge && shouldShowWeeksRecharge) {
            giftWallPresenter.showWeeksRecharge(this.submoduleFactory.getMiddleContainer(), this.mBuilder.liveId, this.mBuilder.liveUid);
        }

        return this;
    }

    private void onSoundConfigLoaded(GiftSoundConfigModel data) {
        this.setGiftSoundData(data);
    }

    /**
     * Adds the description view as a 35dp strip with 7dp side and bottom margins. It is placed
     * above the first of these that has an id: the category bar, the top view, then the middle
     * container. If none exists, the view is not added at all. It starts GONE.
     */
    private void addBar() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(AppContext.getContext(), 35.0F));
        int topAnchorId = submoduleFactory.getCategoryTopViewId();
        if (topAnchorId == -1) {
            topAnchorId = submoduleFactory.getTopViewId();
        }

        if (topAnchorId == -1) {
            topAnchorId = submoduleFactory.getMiddleContainerId();
        }

        int margin = DensityUtils.dpToPx(this.getContext(), 7.0F);
        params.setMargins(margin, 0, margin, margin);
        if (topAnchorId != -1) {
            // Rule 2 is RelativeLayout.ABOVE, so the strip sits just above the anchor.
            params.addRule(2, topAnchorId);
            View view = submoduleFactory.createDescTopView();
            this.addView(view, params);
            view.setVisibility(View.GONE);
        }

    }

    public GiftWallTabModel getGiftWallModel() {
        return this.giftWallModel;
    }

    /**
     * Requests first-charge data only for a logged-in user whose stored day differs from today. If
     * the wall is on screen, today is stored before the request. Otherwise onFirstChargeResponse()
     * sets firstChargeShown and show() stores the day later. Errors are only logged.
     */
    private void getFirstChargeInfo() {
        if (!ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
            return;
        }
        if (!this.shouldShowFirstCharge()) {
            return;
        }
        if (isVisibleToUser) {
            markFirstChargeShown(firstChargeKey);
        }
        PayChargeManager.getInstance().requestFirstCharge().subscribe(
                (response) -> {
                    this.onFirstChargeResponse(response);
                },
                Iterables.errorLogger("getFirstChargeInfo"));
    }

    /**
     * Any successful response with data sets firstChargeShown, even when is_first_charge is not 1.
     * The card itself is shown only for 1, and post() moves that to the view's UI thread.
     */
    private void onFirstChargeResponse(HttpResponse2 response) {
        if (!response.isSuccess()) {
            return;
        }
        FirstChargeModel httpResult = (FirstChargeModel) response.getResultEntity();
        if (httpResult == null || httpResult.data == null) {
            return;
        }
        FirstChargeModel.FirstChargeInfo firstChargeInfo = httpResult.data;
        firstChargeShown = true;
        if (firstChargeInfo.is_first_charge == 1) {
            this.post(() -> showFirstCharge(firstChargeInfo));
        }
    }

    private void showFirstCharge(FirstChargeModel.FirstChargeInfo firstChargeInfo) {
        this.displayFirstCharge(firstChargeInfo);
    }

    private boolean shouldShowFirstCharge() {
        return isFirstChargeToday(firstChargeKey);
    }

    /**
     * True when nothing is stored yet or the stored yyyyMMdd string differs from today. So the
     * check passes at most once per device-local day once markFirstChargeShown() has run.
     */
    private static boolean isFirstChargeToday(String userKey) {
        String currentDate = getCurrentDay();
        String lastShowDate = PreferenceStore.of(userKey, "").get();
        if (TextUtils.isEmpty(lastShowDate)) {
            return true;
        }
        return !lastShowDate.equals(currentDate);
    }

    private static void markFirstChargeShown(String userKey) {
        String currentDate = getCurrentDay();
        PreferenceStore.of(userKey, "").set(currentDate);
    }

    /**
     * Locale.US keeps the digits ASCII, so strings written on one day compare equal regardless of
     * device language. The date uses the default time zone, so the day changes at local midnight.
     */
    private static String getCurrentDay() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return dateFormat.format(new Date());
    }

    /**
     * Gives the middle container references to the category bar and the bottom container. It does
     * nothing if the middle container was never created.
     */
    private void bindContainerViews() {
        GiftWallMiddleContainer middleContainer = this.submoduleFactory.getMiddleContainer();
        if (middleContainer == null) {
            return;
        }

        GiftCategoryTopView topView = this.submoduleFactory.getCategoryTopView();
        BottomContainer bottomContainer = this.submoduleFactory.getBottomContainer();
        middleContainer.setCategoryTopView(topView);
        middleContainer.setBottomContainerView(bottomContainer);
    }

    private void setGiftSoundData(GiftSoundConfigModel data) {
        this.loadSounds(data);
    }

    /**
     * Despite the name, this adds the view from createTopView(), placed above the middle container
     * when that container has an id.
     */
    private void addBottomMainView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (this.submoduleFactory.getMiddleContainerId() != -1) {
            params.addRule(2, this.submoduleFactory.getMiddleContainerId());
        }

        this.addView(this.submoduleFactory.createTopView(this.mBuilder.wallScene, this.mBuilder.displayType), params);
    }
    /**
     * Places the tips view at the right edge with 10dp bottom and right margins, above the
     * description view, else the top view, else the middle container. Tapping a tip opens its url
     * through the listener.
     */
    private void addTipsView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int anchorViewId = this.submoduleFactory.getDescTopViewId();
        if (anchorViewId == -1) {
            anchorViewId = this.submoduleFactory.getTopViewId();
        }

        if (anchorViewId == -1) {
            anchorViewId = this.submoduleFactory.getMiddleContainerId();
        }

        params.bottomMargin = DensityUtils.dpToPx(AppContext.getContext(), 10.0F);
        params.rightMargin = params.bottomMargin;
        // Rule 11 is RelativeLayout.ALIGN_PARENT_RIGHT.
        params.addRule(11);
        params.addRule(2, anchorViewId);
        GiftTipsView retView = this.submoduleFactory.createTipsView(this.mBuilder);
        retView.setTipsClickListener((url) -> {
            this.showWebView(url);
        });
        this.addView(retView, params);
    }

    /**
     * Does nothing before setup() or without a listener, since the wall cannot open pages itself.
     */
    private void showWebView(String url) {
        if (this.mBuilder == null || this.mBuilder.mGiftWallListener == null) {
            return;
        }

        this.mBuilder.mGiftWallListener.showGiftWallWebView(url);
    }

    /**
     * The 40dp category bar goes above the top view if there is one, otherwise above the middle
     * container. It gets no vertical rule when the middle container has no id.
     */
    private void addTabBar() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(AppContext.getContext(), 40.0F));
        if (this.submoduleFactory.getMiddleContainerId() != -1) {
            if (this.submoduleFactory.getTopView() != null) {
                params.addRule(2, this.submoduleFactory.getTopView().getId());
            } else {
                params.addRule(2, this.submoduleFactory.getMiddleContainerId());
            }
        }

        this.addView(this.submoduleFactory.createCategoryTopView(), params);
    }

    /**
     * Creates the paged gift grid above the bottom container and routes its item callbacks back
     * into the delegate. The Builder values are passed through to the container builder as set.
     */
    private void addMiddleContainer() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (this.submoduleFactory.getBottomContainerId() != -1) {
            params.addRule(2, this.submoduleFactory.getBottomContainerId());
        }

        int width = DensityUtils.getScreenWidth(this.getContext());
        GiftWallMiddleContainer.Builder builder = new GiftWallMiddleContainer.Builder(this.getContext())
                .setWidth(this.mBuilder.extraHeight != 0 ? this.mBuilder.extraHeight : width)
                .setHeight(this.mBuilder.itemWidth)
                .setBackgroundColor(this.mBuilder.displayType)
                .setIndicatorDrawable(this.mBuilder.padding)
                .setSpacing(this.mBuilder.tabHeight)
                .setItemStateCallBack(new GiftItemStateCallBack() {
            // The bottom container shows the first-charge card's text and id in place of a normal
            // gift.
            @Override
            public void onFirstChargeSelected(String description, int gameId) {
                BottomContainer bottomContainer = GiftWallDelegate.this.submoduleFactory.getBottomContainer();
                if (null != bottomContainer) {
                    bottomContainer.updateItemAt(description, gameId);
                }
            }
            // Selecting clears the previous gift's flag, so only one gift is flagged at a time.
            // Deselecting stores key 0. The key is persisted so the next setup() or loadData()
            // restores it, and the views get null on a deselect so they clear their content.
            @Override
            public void onChooseGift(GiftModel model, boolean isChoose) {
                // First-charge cards are not real gifts and never become the selection.
                if (model.first_charge) {
                    return;
                }
                model.isSelected = isChoose;
                if (isChoose) {
                    if (GiftWallDelegate.this.selectedGift != null) {
                        GiftWallDelegate.this.selectedGift.isSelected = false;
                    }
                    GiftWallDelegate.this.selectedGift = model;
                    GiftWallDelegate.this.selectedGiftKey = model.getGiftKey();
                } else {
                    GiftWallDelegate.this.selectedGift = null;
                    GiftWallDelegate.this.selectedGiftKey = 0L;
                }
                IKLog.info("GiftWallDelegate", "devgift onChooseGift: " + GiftWallDelegate.this.selectedGiftKey + "===pre:" + GiftWallDelegate.this.selectedGift);
                // Written on every tap, so the preference always holds the latest choice,
                // including 0 after a deselect.
                GiftWallDelegate.this.defaultSelectGiftKey.set(GiftWallDelegate.this.selectedGiftKey);
                GiftWallDelegate.this.trackBoxClick(model.id);
                model = isChoose ? model : null;
                GiftWallDelegate.this.refreshGiftViews(model, isChoose);
            }
            // page goes through BitPacker.lowBits before it is reported as the page of the "2"
            // box-show event. key is forwarded to the bottom container unchanged.
            @Override
            public void onPageSelected(int page ,int key) {
                page = BitPacker.lowBits(page);
                BottomContainer bottomContainer = GiftWallDelegate.this.submoduleFactory.getBottomContainer();
                if (null != bottomContainer) {
                    bottomContainer.applyChargeHidden(key);
                }
                GiftWallDelegate.this.trackBoxShow("2", page);
            }
        });
        GiftWallMiddleContainer retView = this.submoduleFactory.createMiddleContainer(builder);
        // Switching outer pages closes the combo, tips and description overlays, which belong to
        // the previous page's selection.
        retView.setPageSelectedChangeListener((page) -> {
            this.onPageChanged(page);
        });
        this.addView(retView, params);
    }

    /**
     * refreshPackersPage() at the end reloads packers only when the new page is the packer page.
     */
    private void onPageChanged(int page) {
        ContinueSendView continueSendView = this.submoduleFactory.getContinueSendView();
        GiftTipsView tipsView = this.submoduleFactory.getTipsView();
        if (continueSendView != null) {
            continueSendView.hide();
        }

        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }

        View descTopView = this.submoduleFactory.getDescTopView();
        if (descTopView != null) {
            descTopView.setVisibility(View.GONE);
        }

        this.refreshPackersPage();
    }

    /**
     * Builds the packers outer page at full screen width. Its selection callback keeps a single
     * isSelect entry: it clears the previous one, marks the new one and pushes it to the views. A
     * null model, or a tap on the entry that is already selected, is ignored.
     */
    private GiftWallPackersOuterPageView createPackersOuterPage() {
        int screenWidth = DensityUtils.getScreenWidth(this.getContext());
        GiftWallPackersOuterPageView packersPage = new GiftWallPackersOuterPageView.Builder(this.getContext())
                .setWidth(screenWidth)
                .setHeight(this.mBuilder.itemWidth)
                .setBackgroundColor(this.mBuilder.displayType)
                .setIndicatorDrawable(this.mBuilder.padding)
                .setSpacing(this.mBuilder.tabHeight)
                .setSelectionCallback((model) -> {
            if (model != null && !model.isSelect()) {
                if (this.selectedPackersModel != null) {
                    this.selectedPackersModel.setSelect(false);
                }

                model.setSelect(true);
                this.selectedPackersModel = model;
                this.updatePackersSelection(model);
            }
        }).build();
        // A generated id gives the page an identity within the view hierarchy, since it is never
        // added through this delegate's addView().
        packersPage.setId(IdGenerator.generateViewId());
        return packersPage;
    }

    @Override
    public void hideContinueSendView() {
        ContinueSendView continueSendView = this.submoduleFactory.getContinueSendView();
        if (null != continueSendView) {
            continueSendView.hide();
        }

    }

    /**
     * Mirrors refreshGiftViews() for a packer entry. It binds the entry's GiftModel, hands the
     * whole entry to the bottom container so it can show packer-specific actions, and always
     * passes true to the continue-send view.
     */
    private void updatePackersSelection(PackersModel model) {
        GiftModel giftModel = model.getGiftModel();
        GiftDescTopView giftDescTopView = this.submoduleFactory.getDescTopView();
        if (null != giftDescTopView) {
            giftDescTopView.bindDesc(giftModel, model.isSelect());
        }

        GiftTipsView tipsView = this.submoduleFactory.getTipsView();
        if (null != tipsView) {
            tipsView.bindGift(giftModel, model.isSelect());
        }

        GiftWallMiddleContainer giftWallMiddleContainer = this.submoduleFactory.getMiddleContainer();
        if (null != giftWallMiddleContainer) {
            giftWallMiddleContainer.refreshCurrentPage();
        }

        BottomContainer bottomContainer = this.submoduleFactory.getBottomContainer();
        if (bottomContainer != null) {
            bottomContainer.setData(model);
            bottomContainer.refreshPackers(model);
        }

        ContinueSendView continueSendView = this.submoduleFactory.getContinueSendView();
        if (null != continueSendView) {
            continueSendView.showGift(giftModel, true);
        }

    }

    /**
     * Pushes a chosen or cleared gift to every sub-view that exists. Views that were hidden at
     * setup are skipped by the null checks. The current grid page is redrawn so the selection
     * highlight moves.
     */
    private void refreshGiftViews(GiftModel giftModel, boolean isChoose) {
        TopView topView = (TopView)this.submoduleFactory.getTopView();
        if (null != topView) {
            topView.bindGift(giftModel, isChoose);
        }

        GiftDescTopView descTopView = this.submoduleFactory.getDescTopView();
        if (null != descTopView) {
            descTopView.bindDesc(giftModel, isChoose);
        }

        GiftTipsView tipsView = this.submoduleFactory.getTipsView();
        if (null != tipsView) {
            tipsView.bindGift(giftModel, isChoose);
        }

        GiftWallMiddleContainer giftWallMiddleContainer = this.submoduleFactory.getMiddleContainer();
        if (null != giftWallMiddleContainer) {
            giftWallMiddleContainer.refreshCurrentPage();
        }

        BottomContainer bottomContainer = this.submoduleFactory.getBottomContainer();
        if (null != bottomContainer) {
            bottomContainer.updateGift(giftModel, isChoose, false);
        }

        ContinueSendView continueSendView = this.submoduleFactory.getContinueSendView();
        if (null != continueSendView) {
            continueSendView.showGift(giftModel, isChoose);
        }

    }

    /**
     * Used only from getSelectOutPage() during loadData(). The grid is not refreshed here because
     * loadData() calls setData() on the middle container right afterwards. selectedGiftKey is left
     * as read from the preference.
     */
    private void selectGift(GiftModel giftModel) {
        this.selectedGift = giftModel;
        TopView topView = (TopView)this.submoduleFactory.getTopView();
        if (null != topView) {
            topView.bindGift(giftModel, true);
        }

        GiftDescTopView descTopView = this.submoduleFactory.getDescTopView();
        if (null != descTopView) {
            descTopView.bindDesc(giftModel, true);
        }

        GiftTipsView tipsView = this.submoduleFactory.getTipsView();
        if (null != tipsView) {
            tipsView.bindGift(giftModel, true);
        }

        BottomContainer bottomContainer = this.submoduleFactory.getBottomContainer();
        if (null != bottomContainer) {
            bottomContainer.updateGift(giftModel, true, false);
        }

        ContinueSendView continueSendView = this.submoduleFactory.getContinueSendView();
        if (null != continueSendView) {
            continueSendView.showGift(giftModel, true);
        }

    }

    /**
     * Creates the bottom container pinned to the parent's bottom (rule 12 is
     * RelativeLayout.ALIGN_PARENT_BOTTOM) and routes send, charge and exchange clicks from it.
     */
    private void setupBottomContainer(ValueSupplier<Object> bottomDataCallback) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(12);
        BottomContainer bottomContainer = this.submoduleFactory.createBottomContainer(this.mBuilder.wallScene, this.mBuilder.displayType, bottomDataCallback);
        bottomContainer.setGiftWallBottomListener(new BottomView.GiftWallBottomListener() {
            @Override
            public void onSendGift(GiftModel giftModel) {
                if (giftModel == null) {
                    return;
                }

                if (mBuilder.mGiftWallListener == null) {
                    return;
                }

                // A gift with is_allow other than 1 only shows forbid_msg and is not sent while
                // the wall is shown. When isShown() is false, the check is skipped and the switch
                // below runs.
                if (giftModel != null && giftModel.is_allow != 1 && isShown()) {
                    GiftToast.showLevelRemind(AppContext.getContext(), giftModel.forbid_msg);
                    return;
                }
                // gift_type chooses the path. 0, 2 and 5 are sent once and handed to the listener
                // together with a big-send tracking model, 1 starts a combo, 3 and unknown types
                // are sent once, and 4 posts the gift's extra.event instead of sending.
                // trackGiftSend() runs after every case, 4 included.
                switch (giftModel.gift_type) {
                    case 0:
                    case 2:
                    case 5:
                        sendGift(giftModel, 0);
                        mBuilder.mGiftWallListener.handleBigGiftContinueSend(0, giftModel);
                        mBuilder.mGiftWallListener.setTrackBigGiftContinueModel(trackBigSend(giftModel.id));
                        break;
                    case 1:
                        // 连续点击礼物拦截
                        if (!mBuilder.hideTips && !mBuilder.mGiftWallListener.onContinueGiftInterceptClickEvent()) {
                            if (mBuilder.mGiftWallListener != null) {
                                stopSound(giftModel.id);
                                playSound(giftModel.id);
                                mBuilder.mGiftWallListener.onStopVirbratorByContinueGift();
                                mBuilder.mGiftWallListener.onStartVirbratorByContinueGift();
                            }
                            ContinueSendView continueSendView = submoduleFactory.getContinueSendView();
                            if (continueSendView != null) {
                                bottomContainer.dispatchTabIndex(8);
                                continueSendView.show();
                            }
                        }
                        // The combo's first send uses type 1, which starts a new comboCode. Later
                        // taps come back through onSendSuccess() as type 2.
                        sendGift(giftModel, 1);
                        break;
                    case 3:
                        sendGift(giftModel, 0);
                        break;
                    case 4:
                        EventBus.getDefault().post(giftModel.extra.event);
                        break;
                    default:
                        sendGift(giftModel,0);
                }
                trackGiftSend(giftModel.id);
            }

            // Hands charging to the listener. The wall closes as well unless the screen mode is
            // full screen.
            @Override
            public void onChargeClicked() {
                if (mBuilder.mGiftWallListener != null) {
                    mBuilder.mGiftWallListener.chargeClick();
                }

                if (!isFullScreen()) {
                    hideAnimated();
                }
            }

            @Override
            public void onExchangeClicked() {
                if (mBuilder.mGiftWallListener != null) {
                    mBuilder.mGiftWallListener.clickExchange();
                }
            }
        });
        this.addView(bottomContainer, params);
    }

    /**
     * screenMode 1 or 4 counts as full screen. In that mode onChargeClicked leaves the wall open.
     */
    private boolean isFullScreen() {
        return this.mBuilder.screenMode == 1 || this.mBuilder.screenMode == 4;
    }

    /**
     * Listener for send, equip and shop actions on the packers page. The bottom container must
     * already exist, otherwise nothing is attached.
     */
    private void setupPackersListener() {
        BottomContainer bottomContainer = this.submoduleFactory.getBottomContainer();
        if (bottomContainer == null) {
            return;
        }
        bottomContainer.setPackersWallBottomListener(new PackersBottomView.PackersBottomListener() {
            @Override
            public void onSendGift(GiftModel giftModel) {
                if (giftModel == null) {
                    return;
                }

                if (mBuilder.mGiftWallListener == null) {
                    return;
                }

                // Unlike the main gift listener, there is no is_allow check, no intercept check
                // and no send tracking here. gift_type 3 and 4 fall to the default branch and are
                // sent with type 0.
                switch (giftModel.gift_type) {
                    case 0:
                    case 2:
                    case 5:
                        sendGift(giftModel, 0);
                        mBuilder.mGiftWallListener.handleBigGiftContinueSend(0, giftModel);
                        mBuilder.mGiftWallListener.setTrackBigGiftContinueModel(trackBigSend(giftModel.id));
                        break;
                    case 1:
                        if (!mBuilder.hideTips) {
                            ContinueSendView continueSendView = submoduleFactory.getContinueSendView();
                            if (mBuilder.mGiftWallListener != null) {
                                stopSound(giftModel.id);
                                playSound(giftModel.id);
                                mBuilder.mGiftWallListener.onStopVirbratorByContinueGift();
                                mBuilder.mGiftWallListener.onStartVirbratorByContinueGift();
                            }
                            if (continueSendView != null) {
                                bottomContainer.dispatchTabIndex(8);
                                continueSendView.show();
                            }
                        }
                        sendGift(giftModel, 1);
                        // After a combo send the continue-send view is told which packer gift it
                        // repeats, so its taps resend that gift.
                        ContinueSendView continueSendView = submoduleFactory.getContinueSendView();
                        if (continueSendView != null) {
                            continueSendView.setGift(giftModel);
                        }
                        break;
                    // 普通礼物
                    default:
                            sendGift(giftModel, 0);
                            break;
                }
            }
            // Toggles equip state on the server. The server answer rebuilds the packers list,
            // moves to the category given by total_num, and shows an equip or unequip toast. A
            // non-zero dm_error toasts error_msg when there is one and otherwise fails silently.
            @Override
            public void onEquipPacker(PackersModel model) {
                if (model == null) {
                    return;
                }

                // 0 unequips an item that is in use, 1 equips it
                int tag = model.getUsing() == 1 ? 0 : 1;
                // The equip request carries the logged-in user's uid, whoever owns the room.
                int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                final int equipStateCopy = tag;
                packersPresenter.requestPackers(userId, tag, model.getItem_id(), model.getSrc_type(), 1, mBuilder.liveUid, mBuilder.liveId, new ErrorLoggingSubscriber<PackersListModel>() {
                    @Override
                    public void onNext(PackersListModel packersListModel) {
                        handleResult(packersListModel);
                    }

                    @Override
                    protected void onFinished() {
                    }

                    public void handleResult(PackersListModel packersListModel) {
                        if (packersListModel == null) {
                            return;
                        }

                        if (packersListModel.dm_error != 0) {
                            String errorMsg = packersListModel.error_msg;
                            if (TextUtils.isEmpty(errorMsg)) {
                                return;
                            }

                            ToastUtils.show(errorMsg);
                            return;
                        }
                        setPackersData(packersListModel);
                        GiftWallMiddleContainer giftWallMiddleContainer = submoduleFactory.getMiddleContainer();
                        if (giftWallMiddleContainer != null) {
                            giftWallMiddleContainer.selectCategory(packersListModel.total_num);
                        }

                        if (equipStateCopy == 0) {
                            ToastUtils.show(getResources().getString(R.string.packers_unequip_tip_name));
                        } else {
                            ToastUtils.show(getResources().getString(R.string.packers_equip_tip_name));
                        }
                    }
                });
                // The bag-on event is reported as soon as the request is made, before its result
                // is known.
                TrackLiveBagOn trackModel = new TrackLiveBagOn();
                trackModel.item_id = model.getItem_id() + "";
                trackModel.live_id = mBuilder.liveId;
                trackModel.live_uid = mBuilder.liveUid + "";
                TrackHelper.report(trackModel);
            }

            // Opening the shop is delegated to packersCallback, after which the packers are
            // reloaded, presumably to pick up purchases. Without a callback nothing happens.
            @Override
            public void onOpenShop(String url) {
                if (mBuilder.packersCallback != null) {
                    mBuilder.packersCallback.onResult(url);
                    if (packersPresenter != null) {
                        packersPresenter.loadData();
                    }
                }
            }
        });
    }

    /**
     * The combo view is pinned bottom-right only when a bottom container exists, and starts
     * hidden. Its listener drives repeat sends, sound and vibration.
     */
    private void addContinueSendView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (this.submoduleFactory.getBottomContainerId() != -1) {
            params.addRule(11);
            params.addRule(12);
        }

        ContinueSendView continueSendView = (ContinueSendView)this.submoduleFactory.createContinueSendView();
        continueSendView.setContinueSendListener(new ContinueSendView.ContinueSendListener() {
            // When the combo countdown runs out, the view hides and the bottom container returns
            // to tab 0 and redraws the packer selection. The end of the combo is then reported.
            @Override
            public void onCountdownEnd() {
                ContinueSendView continueSendView = submoduleFactory.getContinueSendView();
                if (null != continueSendView) {
                    continueSendView.setVisibility(View.GONE);
                }

                BottomContainer bottomContainer = submoduleFactory.getBottomContainer();
                if (null != bottomContainer) {
                    bottomContainer.dispatchTabIndex(0);
                    bottomContainer.refreshPackers(selectedPackersModel);
                }

                this.notifyContinueGiftEnd();
            }

            // Reports the combo end with lastSentGift's id, the shared comboCode and its
            // relation-bag flag. It is skipped without a listener or before any gift has been
            // sent.
            public void notifyContinueGiftEnd() {
                if (mBuilder.mGiftWallListener == null) {
                    return;
                }

                if (null == lastSentGift) {
                    return;
                }

                ReqContinueGiftEndParam param = new ReqContinueGiftEndParam();
                param.gift_id = lastSentGift.id;
                param.combo_code = comboCode;
                param.relation_gift_bag_data = lastSentGift.relation_gift_bag_data;
                mBuilder.mGiftWallListener.continueGiftEnd(param);
            }
            @Override
            public void onSendClick(GiftModel gift) {
                if (mBuilder.mGiftWallListener != null) {
                    mBuilder.mGiftWallListener.onStopVirbratorByContinueGift();
                    trackSmallSend(gift);
                }
            }
            @Override
            public void onSendLongClick(GiftModel gift) {
                if (gift == null) {
                    return;
                }
                stopSound(gift.id);
            }

            // Each repeat tap restarts sound and vibration and sends with type 2, which keeps the
            // comboCode of the combo's first send.
            @Override
            public void onSendSuccess(GiftModel gift) {
                stopSound(gift.id);
                if (mBuilder.mGiftWallListener != null) {
                    mBuilder.mGiftWallListener.onStopVirbratorByContinueGift();
                    mBuilder.mGiftWallListener.onStartVirbratorByContinueGift();
                }
                playSound(gift.id);
                sendGift(gift, 2);
            }
        });
        continueSendView.setVisibility(View.GONE);
        this.addView(continueSendView, params);
    }

    // --- View lifecycle ---

    @Override
    public void show() {
        // Opening order: the visible flag is set first so a first-charge request made during this
        // show stores today's date at once. Any card fetched while hidden has its day stored now.
        // showAnimated() makes the view visible and reloads data. The account fetch ends as a
        // GiftItem event handled by setAccount(). Finally the pay status, packers and current gift
        // page are refreshed.
        isVisibleToUser = true;
        if (firstChargeShown) {
            firstChargeShown = false;
            markFirstChargeShown(firstChargeKey);
        }
        this.showAnimated();
        ServiceLocator.getInstance().getService(UserInfoService.class).getAccount().subscribe(new DefaultSubscriber("") {
            @Override
            public void onNext(Object t) {
                updateAccount((UserAccountResultModel)t);
            }

            public void updateAccount(UserAccountResultModel result) {
                super.onNext(result);
                if (result == null || result.account == null) {
                    return;
                }

                EventBus.getDefault().post(new GiftItem(String.valueOf(result.account.gold), String.valueOf(result.account.silver), result.account.point));
            }
        });
        PayChargeManager.getInstance().refreshStatus();
        this.refreshPackersPage();
        this.refreshCurrentPageGifts();
    }

    /**
     * Re-announces the visible inner page of the gift page so that its listeners redraw for the
     * fresh opening. It only acts when outer page 0 is current and casts that page to
     * GiftWallOuterPageView. Any exception from the lookup or the cast is logged and ignored.
     */
    private void refreshCurrentPageGifts() {
        try {
            GiftWallMiddleContainer container = this.submoduleFactory.getMiddleContainer();
            int currentPage = container.getCurrentPage();
            if (currentPage == 0) {
                OuterPageView currentPageView = container.getPageView(currentPage);
                int currentOuterPage = currentPageView.getCurrentPage();
                List<GiftModel> gifts = currentPageView.getCurrentPageGifts();
                GiftWallOuterPageView giftWallOuterPageView = (GiftWallOuterPageView) currentPageView;
                giftWallOuterPageView.notifyPageSelected(currentOuterPage, gifts);
            }
        } catch (Exception exception) {
            IKLog.verbose("refreshWeeksRechargeException");
        }
    }

    /**
     * Runs on every showAnimated(). Packers reload each time. Tabs and sounds load here only once,
     * and only for a wall set up with hideTop, because hideTop is cleared afterwards.
     */
    private void refreshData() {
        if (this.packersPresenter != null) {
            this.packersPresenter.loadData();
        }

        if (this.mBuilder == null) {
            return;
        }

        if (!this.mBuilder.hideTop) {
            return;
        }

        if (this.giftWallPresenter != null) {
            this.giftWallPresenter.refreshGiftTabs();
            this.giftWallPresenter.loadSoundConfig((data) -> this.applySoundConfig(data));
        }

        this.mBuilder.hideTop = false;
    }

    private void applySoundConfig(GiftSoundConfigModel data) {
        this.setGiftSoundData(data);
    }

    /**
     * A non-animated hide sets GONE before notifyHidden(), so isWallVisible() is false there and
     * onDataChanged() is not called. An animated hide is still VISIBLE at that point, so the
     * callback fires.
     */
    @Override
    public void hide(boolean isAnimated) {
        isVisibleToUser = false;
        if (isAnimated) {
            this.hideAnimated();
        } else {
            this.setVisibility(GONE);
        }
        this.notifyHidden();
    }

    /**
     * The top view is cast to TopView. getTopView() is expected to return one whenever it is not
     * null.
     */
    @Override
    public void resetTopView() {
        TopView topView = (TopView)this.submoduleFactory.getTopView();
        if (topView == null) {
            return;
        }
        topView.hideSelectGiftView();
    }

    @Override
    public void showSelectGiftView() {
        TopView topView = (TopView)this.submoduleFactory.getTopView();
        if (topView == null) {
            return;
        }
        topView.setSelectGiftViewVisibility(View.VISIBLE);
    }

    @Override
    public void attachTopView(View contentView) {
        TopView topView = (TopView)this.submoduleFactory.getTopView();
        if (topView == null) {
            return;
        }

        topView.addSelectGiftView(contentView);
    }

    /**
     * Routes a send and records lastSentGift and comboCode first. Gifts from the relation bag need
     * a positive bag count and go to sendCallback if one is set, otherwise straight to
     * SendGiftApi. All other gifts go to the listener with a sendType and is_bag taken from
     * bag_item. A combo gift (gift_type 1) with an empty bag also closes the continue-send view.
     */
    public void sendGift(GiftModel giftModel, int type) {
        if (giftModel == null) {
            return;
        }
        this.lastSentGift = giftModel;
        // Type 2 is a repeat tap from the continue-send view, so it reuses the current combo id.
        if (type != 2) {
            this.comboCode = String.valueOf(System.currentTimeMillis());
        }

        if (giftModel.relation_gift_bag_data) {
            // A count of 0 or less stops the send here, before any request is made.
            if (giftModel.bag_item.num <= 0) {
                if (giftModel.gift_type == 1) {
                    this.hideContinueSendView();
                }
                return;
            }

            if (mBuilder.sendCallback != null) {
                IKLog.info("zb123456", "SendGiftApi.sendGift 111");
                GiftSendParams giftSendParams = new GiftSendParams(giftModel.id, giftModel.gift_type, giftModel.bag_item.num);
                mBuilder.sendCallback.onResult(giftSendParams, comboCode);
            } else {
                IKLog.info("zb123456", "SendGiftApi.sendGift 222");
                // The direct API path handles its own response in onSendGiftResponse(), which may
                // close the wall and update counts.
                SendGiftApi.sendGift(mBuilder.liveUid, giftModel.id, mBuilder.liveId, comboCode).subscribe((response) -> {
                    onSendGiftResponse(giftModel, response);
                });
            }
        } else {
            int sendType;
            int is_bag;
            // Worked cases: no bag_item gives sendType 0 and is_bag 0. tp 1 with num 0 also gives
            // sendType 0 and is_bag 0. tp 2 with num 0 returns without sending. tp 1 with num 3
            // gives sendType 3 and is_bag 3, and tp 2 with num 3 gives sendType 4 and is_bag 3. A
            // negative num is treated like no bag_item.
            if (giftModel.bag_item != null && giftModel.bag_item.num >= 0) {
                is_bag = giftModel.bag_item.num;
                if (giftModel.bag_item.tp == 1 && giftModel.bag_item.num == 0) {
                    sendType = 0;
                } else {
                    if (giftModel.bag_item.num <= 0) {
                        if (giftModel.gift_type == 1) {
                            this.hideContinueSendView();
                        }
                        return;
                    }
                    sendType = giftModel.bag_item.tp == 1 ? 3 : 4;
                }
            } else {
                sendType = 0;
                is_bag = 0;
            }
            // The scene string is mapped to a numeric source id for the request.
            int sourceId = GiftWallSourceMapper.getSourceId(this.mBuilder.wallScene);
            IKLog.info("zb123456", "SendGiftApi.sendGift 333");
            this.mBuilder.mGiftWallListener.sendGift(new GiftSendParams(giftModel.id, giftModel.gift_name, giftModel.gift_type, 1, 1, type, sendType, this.comboCode, sourceId, giftModel.gold, is_bag));
        }
    }

    /**
     * Non-combo gifts close the wall once the response arrives. With result data, the remaining
     * bag count for the gift is written into packersList and the packers page and category are
     * refreshed. With no data, a non-empty error message is shown as a toast.
     */
    private void onSendGiftResponse(GiftModel giftModel, HttpResponse2 response) {
        if (giftModel.gift_type != 1) {
            this.hideAnimated();
        }
        if (response.getResultEntity() != null && ((HttpGiftSendModel)response.getResultEntity()).data != null) {
            HttpGiftSendModel.FansGiftEntity data = ((HttpGiftSendModel)response.getResultEntity()).data;
            updatePackersGiftCount(this.packersList, data);
            GiftWallMiddleContainer giftWallMiddleContainer = this.submoduleFactory.getMiddleContainer();
            if (giftWallMiddleContainer != null) {
                giftWallMiddleContainer.setPackersData(this.packersList);
                giftWallMiddleContainer.selectCategory(data.total_num);
            }
        } else if (!TextUtils.isEmpty(response.getErrorMessage())) {
            ToastUtils.show(response.getErrorMessage());
        }

    }

    /**
     * Sets bag_item.num to the server count on every packer entry whose gift id matches, creating
     * bag_item when missing. Null entries and entries without a GiftModel are skipped, and an
     * empty list does nothing.
     */
    private void updatePackersGiftCount(List<PackersModel> packersList, HttpGiftSendModel.FansGiftEntity data) {
        if (CollectionUtils.isEmpty(packersList)) {
            return;
        }

        Iterator iterator = packersList.iterator();
        while(true) {
            PackersModel model;
            // The inner do-while skips null entries, and the outer loop ends when the iterator
            // runs out.
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                model = (PackersModel)iterator.next();
            } while(model == null);

            if (model.getGiftModel() == null) {
                continue;
            }
            GiftModel giftModel = model.getGiftModel();
            if (giftModel.id == data.gift_id) {
                if (giftModel.bag_item == null) {
                    giftModel.bag_item = new GiftFreePkg();
                }
                giftModel.bag_item.num = data.num;
            }
        }
    }

    @Override
    public boolean isWallVisible() {
        return this.getVisibility() == View.VISIBLE;
    }

    /**
     * The guard avoids a second register(), which EventBus rejects for a subscriber that is
     * already registered.
     */
    @Override
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Teardown order: stop receiving events first, so no handler touches views that are being
     * freed. Then release the sub-views and sounds and empty the layout. The cached animations are
     * dropped, so they are reloaded if the wall is set up again.
     */
    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
        this.submoduleFactory.releaseViews();
        this.releaseSound();
        this.removeAllViews();
        this.setVisibility(GONE);
        this.showAnimation = null;
        this.hideAnimation = null;
        this.soundCallbacks.clear();
    }

    /**
     * Finds the top edge of the wall's visible content: the tips view, else the category bar, else
     * the top view, else the middle container. Every ACTION_DOWN is consumed so touches never
     * reach views behind the wall. For example, with that edge at 300px, a touch at y=120 closes
     * the wall and a touch at y=450 is only swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View tipsView = this.submoduleFactory.getTipsView();
        View categoryView = this.submoduleFactory.getCategoryTopView();
        View topView = this.submoduleFactory.getTopView();
        int y = 0;
        if (tipsView != null && tipsView.getVisibility() == VISIBLE) {
            y = tipsView.getTop();
        } else if (categoryView != null && categoryView.getVisibility() == VISIBLE) {
            y = categoryView.getTop();
        } else if (topView != null && topView.getVisibility() == VISIBLE) {
            y = topView.getTop();
        } else {
            y = this.submoduleFactory.getMiddleContainer().getTop();
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // a touch above the wall content dismisses the wall
            if (y > event.getY()) {
                this.hideAnimated();
                this.notifyHidden();
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Tells the delegate callback that the wall closed, which happens only while the view is still
     * VISIBLE. It then posts a flag event with enabled true, the opposite of the event
     * showAnimated() posts.
     */
    private void notifyHidden() {
        if (this.isWallVisible() && this.mBuilder.delegateCallback != null) {
            this.mBuilder.delegateCallback.onDataChanged();
        }
        GiftWallFlagEvent flagEvent = new GiftWallFlagEvent();
        flagEvent.enabled = true;
        EventBus.getDefault().post(flagEvent);
    }

    // --- EventBus handlers ---

    public void onEventMainThread(GiftWallTextEvent event) {
        // Refreshes the balance the same way show() does, then queues the first-charge badge check
        // on the view's message queue.
        ServiceLocator.getInstance().getService(UserInfoService.class).getAccount().subscribe(new DefaultSubscriber("") {
            @Override
            public void onNext(Object t) {
                updateAccount((UserAccountResultModel)t);
            }

            public void updateAccount(UserAccountResultModel result) {
                super.onNext(result);
                if (result == null || result.account == null) {
                    return;
                }

                EventBus.getDefault().post(new GiftItem(String.valueOf(result.account.gold), String.valueOf(result.account.silver), result.account.point));
            }
        });
        this.post(new Runnable() {
            @Override
            public void run() {
                refreshFirstChargeBadges();
            }
        });
    }

    /**
     * Acts only when the first gift of the first tab is a first-charge card, such as one that
     * displayFirstCharge() prepends. In that case the bottom container is refreshed, the guide is
     * turned off and the card is removed from the grid.
     */
    private void refreshFirstChargeBadges() {
        if (this.giftTabs == null || this.giftTabs.size() <= 0) {
            return;
        }

        GiftTabModel giftTabModel = this.giftTabs.get(0);
        if (giftTabModel != null && giftTabModel.gifts != null && giftTabModel.gifts.size() > 0 && giftTabModel.gifts.get(0).first_charge) {
            BottomContainer bottomContainer = this.submoduleFactory.getBottomContainer();
            if (bottomContainer != null) {
                bottomContainer.refresh();
            }

            GiftWallMiddleContainer giftWallMiddleContainer = this.submoduleFactory.getMiddleContainer();
            if (giftWallMiddleContainer == null) {
                return;
            }
            giftWallMiddleContainer.disableFirstChargeGuide();
            giftWallMiddleContainer.removeFirstChargeGift();
        }
    }

    /**
     * Same account fetch as show(). The result comes back as a GiftItem event.
     */
    public void onEventMainThread(AccountRefreshEvent event) {
        ServiceLocator.getInstance().getService(UserInfoService.class).getAccount().subscribe(new DefaultSubscriber("") {
            @Override
            public void onNext(Object t) {
                updateAccount((UserAccountResultModel)t);
            }

            public void updateAccount(UserAccountResultModel result) {
                super.onNext(result);
                if (result == null || result.account == null) {
                    return;
                }
                EventBus.getDefault().post(new GiftItem(String.valueOf(result.account.gold), String.valueOf(result.account.silver), result.account.point));
            }
        });
    }

    /**
     * An empty name means there is no balance to show. The event's name, description and count
     * reach setAccount() as beans, silver and count.
     */
    public void onEventMainThread(GiftItem event) {
        if (event == null || TextUtils.isEmpty(event.name)) {
            return;
        }
            this.setAccount(event.name, event.description, event.count);
    }

    /**
     * A non-zero isFirst turns on the bottom container's first-state pager.
     */
    public void onEventMainThread(GiftWallFirstFlagEvent event) {
        if (event == null) {
            return;
        }
        BottomContainer bottomContainer = this.submoduleFactory.getBottomContainer();
        if (bottomContainer == null) {
            return;
        }
        bottomContainer.syncPager(event.isFirst != 0);
    }

    public void onEventMainThread(BalanceNotEnoughEvent event) {
        FirstPayHintDialog.show(this.getContext(), this.mBuilder.wallScene, "no_money");
    }

    /**
     * If tabs are not loaded yet, the scroll to the package tab is left pending, and setData()
     * performs it after loading.
     */
    public void onEventMainThread(PackerPlaceholder event) {
        this.pendingCategoryRefresh = true;
        if (this.dataReady) {
            this.notifyCategoryRefresh();
        }
    }

    /**
     * tp 53 with gifts refetches all tabs. tp 54 with gifts copies their bag items into
     * packersList and reselects the category from total_num. Any other tp is only logged, and an
     * empty gift list ends the handler in both known cases.
     */
    public void onEventMainThread(RoomGiftWallUpdate event) {
        if (event == null) {
            return;
        }

        switch (event.tp) {
            case 53:
                List<GiftModel> gifts = event.gifts;
                if (CollectionUtils.isEmpty(gifts)) {
                    return;
                }

                if (null != this.submoduleFactory.getMiddleContainer()) {
                    if (giftWallPresenter != null) {
                        giftWallPresenter.refreshGiftTabs();
                    }
                }
                break;
            case 54:
                List<GiftModel> giftModels = event.gifts;
                if (CollectionUtils.isEmpty(giftModels)) {
                    return;
                }

                GiftWallMiddleContainer giftWallMiddleContainer = this.submoduleFactory.getMiddleContainer();
                if (giftWallMiddleContainer == null) {
                    return;
                }
                this.syncPackersBagItems(this.packersList, giftModels);
                giftWallMiddleContainer.setPackersData(this.packersList);
                giftWallMiddleContainer.selectCategory(event.total_num);
                break;
            default:
                IKLog.verbose("RoomGiftWallUpdate default event.tp=%s", event.tp);
        }
    }

    /**
     * Refetches both the tabs and the packers. The tabs are refetched only once the middle
     * container exists.
     */
    public void onEventMainThread(RoomGiftWallDataRefreshEvent event) {
        if (event == null) {
            return;
        }

        if (null != this.submoduleFactory.getMiddleContainer()) {
            if (giftWallPresenter != null) {
                giftWallPresenter.refreshGiftTabs();
            }
        }

        if (packersPresenter != null) {
            packersPresenter.loadData();
        }
    }

    /**
     * Same update as the data path of onSendGiftResponse(), for counts pushed from outside this
     * wall.
     */
    public void onEventMainThread(RoomBagGiftRefreshEvent event) {
        if (event == null) {
            return;
        }

        if (event.data == null) {
            return;
        }
        HttpGiftSendModel.FansGiftEntity data = event.data;
        updatePackersGiftCount(this.packersList, data);
        GiftWallMiddleContainer giftWallMiddleContainer = this.submoduleFactory.getMiddleContainer();
        if (giftWallMiddleContainer != null) {
            giftWallMiddleContainer.setPackersData(this.packersList);
            giftWallMiddleContainer.selectCategory(data.total_num);
        }
    }

    /**
     * Banners are only added while the wall is not visible, so the grid does not change under the
     * user. The banner is a full-size GiftModel carrying only its url.
     */
    public void onEventMainThread(RoomGiftWallH5Banner event) {
        if (getVisibility() == VISIBLE) {
            return;
        }

        if (event == null || TextUtils.isEmpty(event.h5_url)) {
            return;
        }

        GiftWallMiddleContainer container = this.submoduleFactory.getMiddleContainer();
        if (container == null) {
            return;
        }
        GiftModel giftModel = new GiftModel();
        giftModel.h5_banner_url = event.h5_url;
        giftModel.widthRate = 1.0;
        giftModel.heightRate = 1.0;
        container.addBannerGift(giftModel);
    }

    /**
     * Reports the first-pay show event when the wall model exists, then prepends a full-size
     * first-charge card and turns on its guide. count_down is in seconds and becomes an absolute
     * deadline in ms; for example, 600 gives the current time plus 600000.
     */
    public void displayFirstCharge(FirstChargeModel.FirstChargeInfo firstChargeInfo) {
        TrackGiftFirstPayShow trackModel = new TrackGiftFirstPayShow();
        if (this.getGiftWallModel() != null) {
            GiftWallNetParam netParam = this.getGiftWallModel().netParam;
            trackModel.live_id = netParam.liveId ;
            trackModel.live_uid = netParam.liveUid + "";
            TrackHelper.report(trackModel);
        }
        GiftWallMiddleContainer container = this.submoduleFactory.getMiddleContainer();
        if (container == null) {
            return;
        }
        GiftModel giftModel = new GiftModel();
        giftModel.widthRate = 1.0;
        giftModel.heightRate = 1.0;
        giftModel.first_charge = true;
        giftModel.guide_image_url = firstChargeInfo.guide_image_url;
        giftModel.guide_main_text = firstChargeInfo.guide_main_text;
        giftModel.guide_redirect_url = firstChargeInfo.guide_redirect_url;
        giftModel.count_down = firstChargeInfo.count_down * 1000L + System.currentTimeMillis();
        container.prependGift(giftModel);
        container.enableFirstChargeGuide();
    }

    /**
     * Only a connection that is back to NET_WORK_OK triggers a tab refetch, and only once the
     * middle container exists.
     */
    public void onEventMainThread(NetworkChangeEvent event) {
        if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
            return;
        }
        if (null != this.submoduleFactory.getMiddleContainer()) {
            this.giftWallPresenter.refreshGiftTabs();
        }
    }

    /**
     * Experience updates go only to the top view. Without one they are dropped.
     */
    public void onEventMainThread(ExpModel model) {
        if (model == null) {
            return;
        }

        TopView topView = (TopView)this.submoduleFactory.getTopView();
        if (topView == null) {
            return;
        }

        topView.bindExp(model);
    }

    // --- 设置相关方法 ---

    @Override
    public void setData(List<GiftTabModel> giftTabs) {
        // Marks the data as ready before anything else, so a later PackerPlaceholder event acts at
        // once. A null or empty list keeps the previous tabs. For room and audio scenes the
        // first-charge card is requested unless the package page is about to open. loadData() then
        // fills the grid, and any pending category scroll runs last.
        this.dataReady = true;
        if (!CollectionUtils.isEmpty(giftTabs)) {
            this.giftTabs.clear();
            this.giftTabs.addAll(giftTabs);
        }
        this.updateTabIndices();
        if (mBuilder != null && ("gift_wall_room".equals(mBuilder.wallScene) || "gift_wall_multi_room".equals(mBuilder.wallScene)
                || "gift_wall_audio".equals(mBuilder.wallScene) || "gift_wall_audio_club".equals(mBuilder.wallScene))) {
            if (!this.showGiftPackage.get()) {
                this.getFirstChargeInfo();
            }
        }
        this.loadData();
        this.notifyCategoryRefresh();
    }

    /**
     * One-shot: the flag is cleared before scrolling, so each PackerPlaceholder event causes at
     * most one scroll to the package tab.
     */
    private void notifyCategoryRefresh() {
        if (!this.pendingCategoryRefresh) {
            return;
        }
        this.pendingCategoryRefresh = false;
        GiftCategoryTopView topView = this.submoduleFactory.getCategoryTopView();
        if (null != topView) {
            topView.scrollToPackageTab();
        }
    }

    /**
     * Stores each tab's list position in the tab, so the tab knows its index within giftTabs.
     */
    private void updateTabIndices() {
        if (CollectionUtils.isEmpty(this.giftTabs)) {
            return;
        }

        int count = this.giftTabs.size();
        for (int index = 0; index < count; index++) {
            GiftTabModel model = this.giftTabs.get(index);
            if (model != null) {
                model.setGiftTabIndex(index);
            }
        }
    }

    /**
     * Rebuilds packersList, carries the selection over, then pushes both to the grid and the
     * bottom container. A null model leaves the list as it was but still re-pushes it, and the
     * category is selected only when a model is given. The bottom container hides the packers
     * section when the list is empty.
     */
    @Override
    public void setPackersData(PackersListModel packersListModel) {
        GiftWallMiddleContainer container = this.submoduleFactory.getMiddleContainer();
        if (container == null) {
            return;
        }

        this.applyPackersList(packersListModel);
        this.updateSelectedPackers();
        container.setPackersData(this.packersList);

        if (packersListModel != null) {
            container.selectCategory(packersListModel.total_num);
        }

        BottomContainer bottomContainer = this.submoduleFactory.getBottomContainer();
        if (null != bottomContainer) {
            bottomContainer.setPackersVisible(!CollectionUtils.isEmpty(this.packersList));
            bottomContainer.refreshPackers(this.selectedPackersModel);
        }
    }

    /**
     * Flattens the response into packersList in this order: entrances, relation-bag gifts, bag
     * gifts, then server packer items. For example, 1 entrance, 2 relation gifts, 3 bag gifts and
     * 4 items give 10 entries, with the relation gifts at positions 1 and 2. Null gifts are
     * dropped.
     */
    private void applyPackersList(PackersListModel packersListModel) {
        if (packersListModel == null) {
            return;
        }

        if (this.packersList.size() != 0) {
            this.packersList.clear();
        }

        List<PackerEntranceModel> prints = packersListModel.getPrivilege_prop();
        if (!CollectionUtils.isEmpty(prints)) {
            Iterator iterator = prints.iterator();

            while(iterator.hasNext()) {
                PackerEntranceModel model = (PackerEntranceModel)iterator.next();
                PackersModel first = new PackersModel();
                first.setEntranceModel(model);
                this.packersList.add(first);
            }
        }

        if (!CollectionUtils.isEmpty(packersListModel.getRelation_gift_bag_data())) {
            List<GiftModel> relations = packersListModel.getRelation_gift_bag_data();
            Iterator iterator = relations.iterator();

            while(iterator.hasNext()) {
                GiftModel model = (GiftModel)iterator.next();
                if (model != null) {
                    // This flag makes sendGift() use the bag path, with its count check and
                    // sendCallback, for these gifts.
                    model.relation_gift_bag_data = true;
                    PackersModel packIt = new PackersModel();
                    packIt.setGiftModel(model);
                    this.packersList.add(packIt);
                }
            }
        }

        // 加入礼物背包
        if (!CollectionUtils.isEmpty(packersListModel.getGift_bag_data())) {
            List<GiftModel> modelList  = packersListModel.getGift_bag_data();
            Iterator iterator = modelList.iterator();

            while(iterator.hasNext()) {
                GiftModel model = (GiftModel)iterator.next();
                if (model != null) {
                    PackersModel moduled = new PackersModel();
                    moduled.setGiftModel(model);
                    this.packersList.add(moduled);
                }
            }
        }

        if (!CollectionUtils.isEmpty(packersListModel.getData())) {
            List<PackersModel> packersModels = packersListModel.getData();
            this.packersList.addAll(packersModels);
        }
    }

    // --- 动画 ---

    private void showAnimated() {
        // The view is made visible before refreshData() and the animation so that the animation
        // has something to draw. The outer page is chosen only once tabs exist. The flag event
        // posted with enabled false pairs with the enabled true that notifyHidden() posts.
        this.setVisibility(View.VISIBLE);
        this.refreshData();
        if (this.showAnimation == null) {
            this.showAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_bottom_in);
        }

        this.startAnimation(this.showAnimation);
        if (this.mBuilder.mGiftWallListener != null) {
            this.mBuilder.mGiftWallListener.onGiftWallShow();
        }
        if (dataReady) {
            showOuterPage();
        }
        GiftWallFlagEvent flagEvent = new GiftWallFlagEvent();
        flagEvent.enabled = false;
        EventBus.getDefault().post(flagEvent);
        trackBoxShow("1", 0);
    }

    /**
     * Reports one entry for each non-null displayed gift, with pos counted from 1. Nothing is
     * reported when the container is missing or shows no gifts.
     */
    private void trackBoxShow(String action, int page) {
        TrackGiftBoxShow model = new TrackGiftBoxShow();
        model.action = action;
        model.live_id = this.mBuilder.liveId;
        model.live_uid = String.valueOf(this.mBuilder.liveUid);
        model.token = this.mBuilder.token;
        GiftWallMiddleContainer container = this.submoduleFactory.getMiddleContainer();
        model.infos = new ArrayList();
        if (container == null) {
            return;
        }

        Optional.ofNullable(container.getDisplayGifts()).filter((gifts) -> {
            return !CollectionUtils.isEmpty(gifts);
        }).ifPresent((gifts) -> {
            for(int i = 0; i < gifts.size(); ++i) {
                GiftModel gift = gifts.get(i);
                if (gift != null) {
                    TrackGiftBoxShow.Info info = new TrackGiftBoxShow.Info();
                    info.gift_id = String.valueOf(gift.id);
                    info.page = String.valueOf(page);
                    info.pos = String.valueOf(i + 1);
                    model.infos.add(info);
                }
            }
            TrackHelper.report(model);
        });
    }

    /**
     * pos is the 1-based index of the first displayed gift with this id, and stays unset when the
     * gift is not shown. buz_id comes from titleSupplier, which returns "" unless the builder sets
     * another.
     */
    private void trackGiftSend(int giftId) {
        TrackGiftSend model = new TrackGiftSend();
        model.token = this.mBuilder.token;
        model.gift_id = String.valueOf(giftId);
        model.live_id = this.mBuilder.liveId;
        model.gift_version = GiftResourceManager.getInstance().getResourceVersion() + "";
        model.live_uid = String.valueOf(this.mBuilder.liveUid);
        model.enter = GiftWallSourceMapper.getSourceType(this.mBuilder.wallScene);
        GiftWallMiddleContainer container = this.submoduleFactory.getMiddleContainer();
        if (container == null) {
            return;
        }

        Optional.ofNullable(container.getDisplayGifts()).filter((gifts) -> {
            return !CollectionUtils.isEmpty(gifts);
        }).ifPresent((gifts) -> {
            for(int i = 0; i < gifts.size(); ++i) {
                GiftModel gift = gifts.get(i);
                if (gift != null && giftId == gift.id) {
                    model.pos = String.valueOf(i + 1);
                    break;
                }
            }
            model.buz_id = this.mBuilder.titleSupplier.get();
            TrackHelper.report(model);
        });
    }

    /**
     * Same position lookup as trackGiftSend(), with the page taken from the inner page of the
     * container.
     */
    private void trackBoxClick(int giftId) {
        TrackGiftBoxClick model = new TrackGiftBoxClick();
        model.live_id = this.mBuilder.liveId;
        model.gift_id = String.valueOf(giftId);
        model.live_uid = String.valueOf(this.mBuilder.liveUid);
        model.token = this.mBuilder.token;
        GiftWallMiddleContainer container = this.submoduleFactory.getMiddleContainer();
        if (container == null) {
            return;
        }
        model.page = String.valueOf(container.getInnerCurrentPage());
        Optional.ofNullable(container.getDisplayGifts()).filter((gifts) -> {
            return !CollectionUtils.isEmpty(gifts);
        }).ifPresent((gifts) -> {
            for(int i = 0; i < gifts.size(); ++i) {
                GiftModel gift = gifts.get(i);
                if (null != gift && giftId == gift.id) {
                    model.pos = String.valueOf(i + 1);
                    break;
                }
            }
            TrackHelper.report(model);
        });
    }

    /**
     * Tracks a repeat tap on the continue-send view. A null gift reports nothing.
     */
    private void trackSmallSend(GiftModel gift) {
        if (gift == null) {
            return;
        }
        TrackGiftSmallSend model = new TrackGiftSmallSend();
        model.live_id = this.mBuilder.liveId;
        model.gift_id = String.valueOf(gift.id);
        model.live_uid = String.valueOf(this.mBuilder.liveUid);
        model.token = this.mBuilder.token;
        GiftWallMiddleContainer container = this.submoduleFactory.getMiddleContainer();
        if (container == null) {
            return;
        }

        model.page = String.valueOf(container.getInnerCurrentPage());
        Optional.ofNullable(container.getDisplayGifts()).filter((gifts) -> {
            return !CollectionUtils.isEmpty(gifts);
        }).ifPresent((gifts) -> {
            for(int i = 0; i < gifts.size(); ++i) {
                GiftModel giftModel = gifts.get(i);
                if (giftModel != null && gift.id == giftModel.id) {
                    model.pos = String.valueOf(i + 1);
                    break;
                }
            }

            TrackHelper.report(model);
        });
    }

    /**
     * Builds the big-send model but does not report it. The caller hands it to the listener, which
     * reports it. Without a container the model is returned without page or pos.
     */
    private TrackGiftBigSend trackBigSend(int giftId) {
        TrackGiftBigSend model = new TrackGiftBigSend();
        model.live_id = this.mBuilder.liveId;
        model.gift_id = String.valueOf(giftId);
        model.live_uid = String.valueOf(this.mBuilder.liveUid);
        model.token = this.mBuilder.token;
        GiftWallMiddleContainer container = this.submoduleFactory.getMiddleContainer();
        if (container == null) {
            return model;
        }

        model.page = String.valueOf(container.getInnerCurrentPage());
        Optional.ofNullable(container.getDisplayGifts()).filter((gifts) -> {
            return !CollectionUtils.isEmpty(gifts);
        }).ifPresent((gifts) -> {
            for(int i = 0; i < gifts.size(); ++i) {
                GiftModel gift = gifts.get(i);
                if (gift != null && giftId == gift.id) {
                    model.pos = String.valueOf(i + 1);
                    break;
                }
            }
        });
        return model;
    }
    /**
     * Starts the hide only when the wall is visible and no hide animation is running. A second
     * outside tap during the slide-out therefore does nothing. Dismissal is reported and the combo
     * countdown stopped at the start. GONE is set by HideAnimationListener when the animation
     * ends.
     */
    private void hideAnimated() {
        if (this.isWallVisible() && (this.hideAnimation == null || this.hideAnimation.hasEnded())) {
            if (this.hideAnimation == null) {
                this.hideAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_bottom_out);
                this.hideAnimation.setAnimationListener(new GiftWallDelegate.HideAnimationListener());
            }

            this.startAnimation(this.hideAnimation);
            if (this.mBuilder.mGiftWallListener != null) {
                this.mBuilder.mGiftWallListener.onGiftWallDismiss(true);
            }
            ContinueSendView view = submoduleFactory.getContinueSendView();
            if (view != null) {
                view.stopCountDown();
            }
        }
    }

    public void refreshBottomContainer() {
        BottomContainer bottomContainer = this.submoduleFactory.getBottomContainer();
        if (bottomContainer == null) {
            return;
        }
        bottomContainer.refreshChat();
    }

    /**
     * A negative count shows the balances alone. Otherwise the flag is on when count reaches
     * minCount and the gift bar is enabled. For example, minCount 10 with count 12 and
     * giftBarEnabled true gives true, and count 9 gives false.
     */
    public void setAccount(String beans, String silver, int count) {
        BottomContainer bottomContainer = submoduleFactory.getBottomContainer();
        if (null == bottomContainer) {
            return;
        }
        if (count < 0) {
            bottomContainer.updateTexts(beans, silver);
            return;
        }

        boolean isMatch = count >= BusinessControlManager.getInstance().minCount && BusinessControlManager.getInstance().giftBarEnabled;
        bottomContainer.updateTextsWithFlag(beans, silver, isMatch);
    }

    /**
     * Copies each pushed gift's bag_item onto the matching packer gifts by id. A missing or
     * used-up count reloads the packers from the server, once for each such match. An exhausted
     * combo gift also closes the continue-send view.
     */
    private void syncPackersBagItems(List<PackersModel> packersList, List<GiftModel> bagGiftList) {
        if (CollectionUtils.isEmpty(packersList)) {
            return;
        }

        for (PackersModel model : packersList) {
            if (model == null || model.getGiftModel() == null) {
                continue;
            }
            GiftModel giftModel = model.getGiftModel();
            for (GiftModel freeGifter : bagGiftList) {
                if (freeGifter == null || giftModel.id != freeGifter.id) {
                    continue;
                }
                giftModel.bag_item = freeGifter.bag_item;
                if (giftModel.bag_item == null || giftModel.bag_item.num <= 0) {
                    if (this.packersPresenter != null) {
                        this.packersPresenter.loadData();
                    }
                }

                if (giftModel.gift_type == 1 && giftModel.bag_item != null && giftModel.bag_item.num <= 0) {
                    this.hideContinueSendView();
                }
            }
        }
    }

    /**
     * Carries the selection into a rebuilt list. A match is the same gift id, or the same src_type
     * and item_id when both are non-zero. Without a previous selection the first entry is chosen.
     * If an old selection matches nothing and no new entry has isSelect set, the selection becomes
     * null. Entries without sizes get defaults along the way.
     */
    private void updateSelectedPackers() {
        if (CollectionUtils.isEmpty(this.packersList)) {
            this.selectedPackersModel = null;
        } else {
            boolean hasSelect = false;

            for(int index = 0; index < this.packersList.size(); ++index) {
                PackersModel model = this.packersList.get(index);
                if (this.selectedPackersModel != null) {
                    if (this.selectedPackersModel.getGiftModel() != null && model.getGiftModel() != null
                            && this.selectedPackersModel.getGiftModel().id == model.getGiftModel().id) {
                        model.setSelect(true);
                        this.selectedPackersModel = model;
                    } else {
                        boolean bothSrcTypeSame = this.selectedPackersModel.getSrc_type() == model.getSrc_type() && this.selectedPackersModel.getSrc_type() != 0;
                        boolean bothItemIdSame = this.selectedPackersModel.getItem_id() == model.getItem_id() && this.selectedPackersModel.getItem_id() != 0;
                        if (bothSrcTypeSame && bothItemIdSame) {
                            model.setSelect(true);
                            this.selectedPackersModel = model;
                        }
                    }
                }

                if (model.isSelect()) {
                    hasSelect = true;
                }

                // The cell width is one column's share. For example, widthColumns 5 gives 0.2, and
                // 0 gives 0.25, or four columns. Height works the same way, defaulting to half the
                // grid for two rows.
                if (model.getWidthRate() == 0.0D) {
                    if (this.mBuilder.widthColumns != 0) {
                        model.setWidthRate(1.0D / this.mBuilder.widthColumns);
                    } else {
                        model.setWidthRate(0.25D);
                    }
                }

                if (model.getHeightRate() == 0.0D) {
                    if (this.mBuilder.heightRows != 0) {
                        model.setHeightRate(1.0D / this.mBuilder.heightRows);
                    } else {
                        model.setHeightRate(0.5D);
                    }
                }
            }

            if (this.selectedPackersModel == null) {
                this.selectedPackersModel = this.packersList.get(0);
                this.selectedPackersModel.setSelect(true);
                hasSelect = true;
            }

            if (!hasSelect) {
                this.selectedPackersModel = null;
            }
        }
    }

    // --- data load flow methods ---

    private void loadData() {
        // Order matters: fillGiftDefaults() drops bag gifts first, so getSelectOutPage() only
        // picks among the remaining gifts, and the page it returns is then given to the grid. The
        // bottom container then gets the chosen gift and the packer state, and the balance and pay
        // status are refreshed.
        this.fillGiftDefaults();
        int outPage = this.getSelectOutPage();
        this.submoduleFactory.getMiddleContainer().setData(this.giftTabs, outPage);
        BottomContainer bottomContainer = this.submoduleFactory.getBottomContainer();
        if (bottomContainer != null) {
            bottomContainer.updateGift(this.selectedGift, true, true);
            bottomContainer.setPackersVisible(!CollectionUtils.isEmpty(this.packersList));
            bottomContainer.refreshPackers(this.selectedPackersModel);
        }
        ServiceLocator.getInstance().getService(UserInfoService.class).getAccount().subscribe(new DefaultSubscriber("") {
            @Override
            public void onNext(Object t) {
                updateAccount((UserAccountResultModel)t);
            }

            public void updateAccount(UserAccountResultModel result) {
                super.onNext(result);
                if (result == null || result.account == null) {
                    return;
                }

                EventBus.getDefault().post(new GiftItem(String.valueOf(result.account.gold), String.valueOf(result.account.silver), result.account.point));
            }
        });
        PayChargeManager.getInstance().refreshStatus();
    }

    /**
     * Jumps to the outer page from getIsShowPackagePage() and, when that page is a gift page, lets
     * it select its default inner page.
     */
    private void showOuterPage() {
        int isShowPackagePage = this.getIsShowPackagePage();
        GiftWallMiddleContainer container = this.submoduleFactory.getMiddleContainer();
        container.setCurrentOuterPage(isShowPackagePage);
        OuterPageView pageView = container.getPageView(container.getCurrentPage());
        if (pageView instanceof GiftWallOuterPageView) {
            GiftWallOuterPageView currentPagerView = (GiftWallOuterPageView)pageView;
            currentPagerView.selectDefaultPage();
        }
    }

    /**
     * Reading the package flag clears it, so only the first opening after it is set lands on the
     * last tab.
     */
    private int getIsShowPackagePage() {
        int outPage;
        if (this.showGiftPackage.get()) {
            outPage = this.giftTabs.size() - 1;
            this.showGiftPackage.set(false);
        } else {
            outPage = this.getSelectOutPage();
        }

        return outPage;
    }

    /**
     * Resolves which gift starts selected and which outer page holds it. The rule is that at most
     * one gift across giftTabs ends up with isSelected true, and it is passed to selectGift(). The
     * stored key is matched first against gift keys in the tabs, then against gift keys in
     * packersList (which points outPage at the last tab), then against gift ids. If nothing
     * matches, the first gift of the first tab is used. With no tabs it returns 0 and selects
     * nothing. This throws if the first tab has no gifts.
     */
    private int getSelectOutPage() {
        // The key is re-read so that the value onChooseGift persisted last is used.
        this.selectedGiftKey = this.defaultSelectGiftKey.get();
        int size = this.giftTabs.size();
        if (size == 0) {
            return 0;
        }
        boolean isKeyEmpty = true;
        int outPage = 0;
        GiftModel defaultGift = null;

        GiftTabModel pos;
        Iterator iterator;
        GiftModel model;
        int count;
        for(count = 0; count < size; ++count) {
            pos = this.giftTabs.get(count);
            if (pos.gifts != null && !pos.gifts.isEmpty()) {
                iterator = pos.gifts.iterator();

                while(iterator.hasNext()) {
                    model = (GiftModel)iterator.next();
                    // Every gift's flag is rewritten here, so stale selections from earlier loads
                    // are cleared. Only the first match fixes outPage.
                    model.isSelected = model.getGiftKey() == this.selectedGiftKey;
                    if (model.isSelected && isKeyEmpty) {
                        defaultGift = model;
                        outPage = count;
                        isKeyEmpty = false;
                    }
                }
            }
        }

        // the stored key may point into the packers page
        if (defaultGift == null) {
            for(count = 0; count < this.packersList.size(); ++count) {
                model = this.packersList.get(count).getGiftModel();
                if (model != null) {
                    model.isSelected = model.getGiftKey() == this.selectedGiftKey;
                    if (model.isSelected) {
                        defaultGift = model;
                        // A packer match points at the last tab. The flag is set on the packer
                        // gift, which the duplicate check below does not count.
                        outPage = this.giftTabs.size() - 1;
                    }
                }
            }
        }

        // fall back to matching the stored key against gift ids
        if (defaultGift == null) {
            boolean goodId = true;

            for(count = 0; count < size; ++count) {
                pos = this.giftTabs.get(count);
                if (pos.gifts != null && !pos.gifts.isEmpty()) {
                    iterator = pos.gifts.iterator();

                    while(iterator.hasNext()) {
                        model = (GiftModel)iterator.next();
                        // For example, with key 1005 and no gift key equal to it, the first gift
                        // whose id is 1005 is chosen. After that first match, the remaining gifts
                        // are compared by key again.
                        model.isSelected = (goodId ? model.getGiftId() : model.getGiftKey()) == this.selectedGiftKey;
                        if (model.isSelected) {
                            defaultGift = model;
                            outPage = count;
                            goodId = false;
                        }
                    }
                }
            }
        }

        if (defaultGift == null) {
            defaultGift = this.giftTabs.get(0).gifts.get(0);
            defaultGift.isSelected = true;
        }

        // Counts flagged gifts across all tabs. More than one means the key matched several gifts,
        // and only the first in tab order keeps its flag.
        count = 0;

        for(int tabIndex = 0; tabIndex < size; ++tabIndex) {
            GiftTabModel tab = this.giftTabs.get(tabIndex);
            if (tab.gifts != null && !tab.gifts.isEmpty()) {
                Iterator iterator1 = tab.gifts.iterator();

                while(iterator1.hasNext()) {
                    GiftModel myModel = (GiftModel)iterator1.next();
                    if (myModel.isSelected) {
                        ++count;
                    }
                }
            }
        }

        // keep only the first selected gift
        if (count > 1) {
            // For example, a key that matched gifts on tab 0 and tab 2 leaves the tab 0 gift
            // chosen, clears the tab 2 flag and sets outPage to 0.
            boolean mIsFirst = true;

            for(int tabIndex = 0; tabIndex < size; ++tabIndex) {
                GiftTabModel allGiftTabModel = this.giftTabs.get(tabIndex);
                if (allGiftTabModel.gifts != null && !allGiftTabModel.gifts.isEmpty()) {
                    Iterator giftIterator = allGiftTabModel.gifts.iterator();

                    while(giftIterator.hasNext()) {
                        GiftModel gift = (GiftModel)giftIterator.next();
                        if (gift.isSelected) {
                            if (mIsFirst) {
                                mIsFirst = false;
                                outPage = tabIndex;
                                defaultGift = gift;
                            } else {
                                gift.isSelected = false;
                            }
                        }
                    }
                }
            }
        }

        this.selectGift(defaultGift);
        return outPage;
    }

    /**
     * Removes gifts that have a bag_item from every tab, since bag gifts are listed on the packers
     * page, and gives the rest default cell sizes. The removals are collected and applied after
     * the loop so the indices stay valid while scanning.
     */
    private void fillGiftDefaults() {
        int tabCount = this.giftTabs.size();

        for(int index = 0; index < tabCount; ++index) {
            GiftTabModel model = this.giftTabs.get(index);
            int count = model.gifts.size();
            List<GiftModel> removeList = new ArrayList();

            for(int giftIndex = 0; giftIndex < count; ++giftIndex) {
                GiftModel gift = model.gifts.get(giftIndex);
                if (gift.bag_item != null) {
                    removeList.add(gift);
                } else {
                    if (gift.widthRate == 0.0D) {
                        if (this.mBuilder.widthColumns != 0) {
                            gift.widthRate = 1.0D / this.mBuilder.widthColumns;
                        } else {
                            gift.widthRate = 0.25D;
                        }
                    }

                    if (gift.heightRate == 0.0D) {
                        if (this.mBuilder.heightRows != 0) {
                            gift.heightRate = 1.0D / this.mBuilder.heightRows;
                        } else {
                            gift.heightRate = 0.5D;
                        }
                    }
                }
            }

            model.gifts.removeAll(removeList);
        }
    }

    /**
     * Does nothing without config data. A new five-stream pool is made and filled with per-gift
     * sounds keyed by gift id, then the default sound under 0 when default_res_id is set, and
     * always the bundled continue sound under -1.
     */
    private void loadSounds(GiftSoundConfigModel data) {
        if (data == null ||  data.data == null ) {
            return;
        }

        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        List<GiftSoundConfigModel.GiftSoundListConfigModel> giftSoundConfigModel = data.data.gift_audio_list;
        if (giftSoundConfigModel != null) {
            Iterator iterator = giftSoundConfigModel.iterator();
            while(iterator.hasNext()) {
                GiftSoundConfigModel.GiftSoundListConfigModel model = (GiftSoundConfigModel.GiftSoundListConfigModel)iterator.next();
                if (model == null) {
                    continue;
                }

                loadSound(model.res_id, model.gift_id);
            }
        }

        if (data.default_res_id != 0) {
            loadSound(data.default_res_id, 0);
        }
        loadContinueSound();
    }

    private ArrayList<Object> soundCallbacks = new ArrayList<>();

    /**
     * Fetches the file through the resource service and loads it when the file arrives. The sample
     * id is stored only after a successful load. Adding the listener to soundCallbacks keeps it
     * referenced by the delegate until release() clears the list.
     */
    private void loadSound(final int resId, final int giftId) {
        FileListener soundFileListener = new FileListener() {
            @Override
            public void onFileLoaded(int id, File file) {
                if (file == null) {
                    return;
                }

                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    // The whole file is loaded from offset 0 with priority 1. The stream is closed
                    // in finally whether or not the load succeeds.
                    int soundId = soundPool.load(fis.getFD(), 0L, file.length(), 1);
                    soundIds.put(giftId, soundId);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        soundCallbacks.add(soundFileListener);
        ServiceLocator.getInstance().getService(ResourceManagerService.class).getFileWithResId(resId, soundFileListener);
    }

    /**
     * The bundled asset is stored under key -1, the last fallback of playSound(). Failures are
     * printed and leave the key unset.
     */
    private void loadContinueSound() {
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = this.getContext().getAssets().openFd("gift_continue_sound.m4a");
            int soundId = this.soundPool.load(fileDescriptor, 1);
            this.soundIds.put(-1, soundId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // falls back to the default sound (0), then to the bundled continue sound (-1)
    private void playSound(int giftId) {
        // Plays once at full volume and normal rate (loop 0, rate 1). It does nothing before a
        // sound config has created the pool, or when no key in the fallback chain has a sample.
        if (this.soundPool == null) {
            return;
        }

        if (this.soundIds.get(giftId) != null) {
            soundPool.play(this.soundIds.get(giftId), 1.0F, 1.0F, 1, 0, 1.0F);
        } else if (this.soundIds.get(0) != null) {
            soundPool.play(this.soundIds.get(0), 1.0F, 1.0F, 1, 0, 1.0F);
        } else if (this.soundIds.get(-1) != null) {
            soundPool.play(this.soundIds.get(-1), 1.0F, 1.0F, 1, 0, 1.0F);
        }

    }

    /**
     * Looks up the id with the same fallback chain as playSound(): the gift id, then 0, then -1.
     */
    private void stopSound(int giftId) {
        if (this.soundPool == null) {
            return;
        }

        if (this.soundIds.get(giftId) != null) {
            soundPool.stop(this.soundIds.get(giftId));
        } else if (this.soundIds.get(0) != null) {
            soundPool.stop(this.soundIds.get(0));
        } else if (this.soundIds.get(-1) != null) {
            soundPool.stop(this.soundIds.get(-1));
        }

    }

    /**
     * Frees the pool's samples and forgets their ids, so no stale id is used later.
     */
    public void releaseSound() {
        if (this.soundPool != null) {
            this.soundPool.release();
            this.soundIds.clear();
        }
    }

    /**
     * Packers reload only while the packer page is current, which saves a request when the user is
     * on a gift page.
     */
    public void refreshPackersPage() {
        if (null != this.submoduleFactory && null != this.submoduleFactory.getMiddleContainer()) {
            GiftWallMiddleContainer container = this.submoduleFactory.getMiddleContainer();
            if (container.isPackerPage()) {
                if (this.packersPresenter != null) {
                    this.packersPresenter.loadData();
                }
            }
        }
    }

    /**
     * A GiftModel posted on the bus is shown in the description and tips views as the chosen gift.
     */
    public void onEventMainThread(GiftModel event) {
        if (this.submoduleFactory.getDescTopView() != null) {
            this.submoduleFactory.getDescTopView().bindDesc(event, true);
        }
        if (this.submoduleFactory.getTipsView() != null) {
            this.submoduleFactory.getTipsView().bindGift(event, true);
        }
    }
    /**
     * Setting GONE only at the end lets the slide-out animation stay visible while it runs.
     */
    private class HideAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            GiftWallDelegate.this.setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Collects the options that setup() reads. The hide flags only take effect at setup() time,
     * except hideTop, which refreshData() later clears. Zero widthColumns or heightRows make cells
     * fall back to the four-column, two-row defaults.
     */
    public static class Builder {
        public Context context;
        public int heightRows;
        public int widthColumns;
        public String token;
        public int liveUid;
        public String liveId;
        public int displayType;
        private int itemWidth;
        public int tabHeight;
        public int padding;
        public String wallScene;
        public String enterFrom;
        public int screenMode;
        private ValueSupplier<String> titleSupplier;
        private double ratio;
        public IGiftWallCallBack mGiftWallListener;
        public GiftWallFactoryCallback sendCallback;
        public PackerCallback packersCallback;
        private GiftWallDelegateCallback delegateCallback;
        private ValueSupplier<Object> bottomDataCallback;
        private boolean hideTop;
        private boolean hideTips;
        private boolean hideBottom;
        private boolean hidePackers;
        private boolean hideCategory;
        private boolean hideDecorate;
        private boolean hideWeeksRecharge;
        private boolean hideContinueSend;
        private int extraHeight;
        /** How the room's sends go out (2: to the seats chosen on the wall) and where the wall was opened from. */
        public int sendType;
        public int fromType;
        /** The wall of an audio room (seat receivers, no title row). */
        public boolean audioRoom;
        public boolean showTitle = true;

        public Builder(Context context) {
            this.ratio = 1.63D;
            // By default the item width is 230dp in pixels, and setup() passes it to both outer
            // pages.
            this.itemWidth = (int) AndroidUnit.DP.toPx(230.0F);
            // The default title is empty, so trackGiftSend() always has a buz_id unless another
            // supplier is set.
            this.titleSupplier = () -> {
                return "";
            };
            this.context = context;
        }

        public Builder setWidthColumns(int columns) {
            this.widthColumns = columns;
            return this;
        }

        public Builder setHeightRows(int rows) {
            this.heightRows = rows;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setDisplayType(int displayType) {
            this.displayType = displayType;
            return this;
        }

        public Builder setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
            return this;
        }

        public Builder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder setTabHeight(int tabHeight) {
            this.tabHeight = tabHeight;
            return this;
        }

        public Builder setLiveUid(int liveUid) {
            this.liveUid = liveUid;
            return this;
        }

        public Builder setLiveId(String liveId) {
            this.liveId = liveId;
            return this;
        }

        public Builder setEnterFrom(String enterFrom) {
            this.enterFrom = enterFrom;
            return this;
        }

        public Builder setScreenMode(int screenMode) {
            this.screenMode = screenMode;
            return this;
        }

        public Builder setScene(String scene) {
            this.wallScene = scene;
            return this;
        }

        public Builder setGiftWallListener(IGiftWallCallBack callBack) {
            this.mGiftWallListener = callBack;
            return this;
        }

        public Builder setFactoryCallback(GiftWallFactoryCallback callback) {
            this.sendCallback = callback;
            return this;
        }

        public Builder setPackerCallback(PackerCallback callback) {
            this.packersCallback = callback;
            return this;
        }

        public Builder setDelegateCallback(GiftWallDelegateCallback callback) {
            this.delegateCallback = callback;
            return this;
        }

        public Builder setHideTop(boolean hideTop) {
            this.hideTop = hideTop;
            return this;
        }

        public Builder setHideTips(boolean hideTips) {
            this.hideTips = hideTips;
            return this;
        }

        public Builder setHideBottom(boolean hideBottom) {
            this.hideBottom = hideBottom;
            return this;
        }

        public Builder setHidePackers(boolean hidePackers) {
            this.hidePackers = hidePackers;
            return this;
        }

        public Builder setHideCategory(boolean hideCategory) {
            this.hideCategory = hideCategory;
            return this;
        }

        public Builder setHideDecorate(boolean hideDecorate) {
            this.hideDecorate = hideDecorate;
            return this;
        }

        public Builder setExtraHeight(int extraHeight) {
            this.extraHeight = extraHeight;
            return this;
        }

        public Builder setTitleSupplier(ValueSupplier<String> supplier) {
            this.titleSupplier = supplier;
            return this;
        }

        public Builder setBottomDataCallback(ValueSupplier<Object> supplier) {
            this.bottomDataCallback = supplier;
            return this;
        }

        public Builder setHideContinueSend(boolean hide) {
            this.hideContinueSend = hide;
            return this;
        }

        public Builder setSendType(int sendType) {
            this.sendType = sendType;
            return this;
        }

        public Builder setFromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        public Builder setAudioRoom(boolean audioRoom) {
            this.audioRoom = audioRoom;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        /**
         * Each call makes a new delegate on the builder's context and runs setup() on it. The
         * builder is kept by reference, so later changes to it reach that delegate.
         */
        public GiftWallController build() {
            return (new GiftWallDelegate(this.context)).setup(this);
        }

    }
}
