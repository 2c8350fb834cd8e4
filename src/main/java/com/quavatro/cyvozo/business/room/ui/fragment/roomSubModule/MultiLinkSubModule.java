/*
 * Sets up, positions and forwards commands to the multi-link user layouts and their
 * MultiLinkUserManager inside a room fragment. initMultiLink inflates the two stub layouts and
 * builds the manager only for multi-live rooms. Until the manager and its linkManager exist, most
 * public methods do nothing. A bindLive call that arrives earlier is queued and replayed when
 * createManager runs. updatePosition retries on a main-thread handler until the activity is
 * available; onStop cancels those retries and stops the emoji presenter.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqContinueGiftEndParam;
import com.quavatro.cyvozo.EmojiWallPresenter;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkConfig;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkUserManager;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract.EnterViewContract;
import com.quavatro.cyvozo.business.room.multilives.presenter.GuestMultiLivePresenter;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkUserControlLayout;
import com.quavatro.cyvozo.business.room.link.presentation.gift.SendGiftSelectView;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.callbacks.ReplyRegistry;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.chatter.ChatterLayoutUtil;
import com.quavatro.cyvozo.render.emoji.EmojiView;
import com.quavatro.cyvozo.render.EmojiContract.RectProvider;
import com.quavatro.cyvozo.wall.Dismissible;

import java.util.List;

public class MultiLinkSubModule extends BaseSubModule {
    private RelativeLayout detailLayout;
    private MultiLinkUserControlLayout clientSideLayout;
    private MultiLinkUserManager multiLinkManager;
    private EmojiWallPresenter emojiController;
    private EnterViewContract callback;
    /**
     * Holds a link refresh requested by bindLive before the manager existed; createManager replays
     * it once and clears it.
     */
    private ReplyRegistry<MultiLinkUserManager> pendingCallback;

    /**
     * Main-looper handler used only for updatePosition retries, cleared in onStop.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MultiLinkSubModule(RoomFragment2 fragment) {
        super(fragment);
    }

    /**
     * The video size reaches the presenter only for multi-live rooms once the manager and its
     * linkManager exist; otherwise the call is ignored.
     */
    public void setSize(int videoWidth, int videoHeight) {

        LiveModel liveModel = getLiveModel();
        if (liveModel != null && multiLinkManager != null && multiLinkManager.linkManager != null) {
            if (liveModel.isMultiLive()) {
                multiLinkManager.linkManager.updateVideoLayout(videoWidth, videoHeight);
            }
        }

    }

    public void bindLive(LiveModel live, List<LiveLinkModel> liveLinkModels, int selectHeight) {
        if (multiLinkManager != null) {

            multiLinkManager.refreshLinks(live,
                    liveLinkModels, selectHeight);
        } else {
            // the manager is not created yet; the refresh is replayed once it exists
            pendingCallback = new ReplyRegistry<>();
            // A new registry is made on each early call, so only the latest queued refresh is
            // replayed, not every one.
            pendingCallback.add(manager -> manager.refreshLinks(live,
                    liveLinkModels, selectHeight));
        }
    }

    public void releaseMultiLink() {
        if (multiLinkManager != null) {
            multiLinkManager.release();
        }
    }

    public void showGiftDialog() {
        if (multiLinkManager != null && multiLinkManager.linkManager != null) {
            GuestMultiLivePresenter linkManager = multiLinkManager.linkManager;

            // A shade of 0 removes any shade applied earlier by setShade.
            if (linkManager.getPanel() != null) {
                linkManager.getPanel().setContainerShade(0);
            }


            IKLog.info("FindMultiLinkBug", "showGiftDialog");


            linkManager.setExtraParam(linkManager.getDataSource().getExtraParam(), true);
        }

    }

    public void hideControls() {
        if (multiLinkManager != null && multiLinkManager.linkManager != null) {
            GuestMultiLivePresenter linkManager = multiLinkManager.linkManager;

            if (linkManager.getPanel() != null) {
                linkManager.getPanel().hide();
            }

        }
    }

    public void setShade(int shade) {
        if (multiLinkManager != null && multiLinkManager.linkManager != null) {
            GuestMultiLivePresenter linkManager = multiLinkManager.linkManager;

            if (linkManager.getPanel() != null) {
                // The panel is hidden before the new shade is applied to its container.
                linkManager.getPanel().hide();
                linkManager.getPanel().setContainerShade(shade);
            }

        }
    }

    public void showUser(UserModel userModel) {
        if (multiLinkManager != null && multiLinkManager.linkManager != null) {
            GuestMultiLivePresenter linkManager = multiLinkManager.linkManager;

            if (linkManager.getPanel() != null) {
                linkManager.getPanel().showUser(userModel);
            }

        }
    }

    public boolean isReady() {
        // True only once the manager exists and reports an active link; false before initMultiLink
        // has built it.
        return multiLinkManager != null && multiLinkManager.isLinking();
    }


    public void attachGiftInfo(GiftSendParams param) {
        if (multiLinkManager != null
                && multiLinkManager.linkManager != null
                && multiLinkManager.linkManager.isLinking()) {
            // The extra params are copied into the gift request and then the data source is reset,
            // so one selection goes with one send only. Outside an active link the param is left
            // untouched.
            param.extraParam = multiLinkManager.linkManager.getDataSource().getExtraParamCopy();

            multiLinkManager.linkManager.getDataSource().reset();
        }
    }

    public void attachGiftParams(ReqContinueGiftEndParam param) {
        if (multiLinkManager != null
                && multiLinkManager.linkManager != null
                && multiLinkManager.linkManager.isLinking()) {
            // Same copy-then-reset as attachGiftInfo, applied to the end of a continued gift send.
            param.params = multiLinkManager.linkManager.getDataSource().getExtraParamCopy();

            multiLinkManager.linkManager.getDataSource().reset();
        }
    }

    public void hideLayouts() {
        if (clientSideLayout != null) {
            clientSideLayout.setVisibility(View.GONE);
        }
        if (detailLayout != null) {
            detailLayout.setVisibility(View.GONE);
        }
    }

    public void initMultiLink(EnterViewContract enterView) {
        LiveModel live = getLiveModel();
        // The enter view is stored before the room check so that createManager can bind it. For
        // rooms that are not multi-live, layouts left over from an earlier multi-live room are
        // hidden, not removed.
        this.callback = enterView;
        if (live != null && live.isMultiLive()) {
            IKLog.error("FindMultiLinkBug", "createFragment init multilinksubmodule");

            // Sets the chatter layout scale to 0.77 for multi-live rooms before the layouts are
            // inflated.
            ChatterLayoutUtil.setScale(0.77F);

            inflateViews();
            createManager();
        } else {
            IKLog.error("FindMultiLinkBug", "createFragment init else ");
            if (clientSideLayout != null) {
                clientSideLayout.setVisibility(View.GONE);
            }
            if (detailLayout != null) {
                detailLayout.setVisibility(View.GONE);
            }
        }
    }

    private void inflateViews() {
        // A ViewStub can be inflated only once, so the method returns when both layouts already
        // exist; this lets both initMultiLink and updatePosition call it. The client stub is
        // looked up in the room view and the detail stub in the content view.
        if (clientSideLayout != null && detailLayout != null) {
            IKLog.error("FindMultiLinkBug", "inflateIfNot init multi_link_control_view != null return");
            return;
        }
        clientSideLayout = (MultiLinkUserControlLayout) ((ViewStub) getRoomView().findViewById(R.id.multi_link_client_side_stub)).inflate();
        detailLayout = (RelativeLayout) ((ViewStub) getContentView().findViewById(R.id.multi_link_client_detail_stub)).inflate();

        // Links the detail layout to the client layout it belongs to.
        clientSideLayout.initDetailView(detailLayout);

        IKLog.error("FindMultiLinkBug", "is  multi_link_control_view == null " + (clientSideLayout == null));
    }

    private void createManager() {
        // Needs inflateViews to have run first; without the client layout no manager is built, and
        // queued refreshes stay pending.
        if (clientSideLayout == null) {
            IKLog.error("FindMultiLinkBug", "initMultiLinkUserManager return");
            return;
        }
        IKLog.error("FindMultiLinkBug", "initMultiLinkUserManager exe");
        RoomActivity activity = getRoomActivity();
        multiLinkManager = new MultiLinkUserManager(activity, getLiveModel(), clientSideLayout);
        // The fragment serves as the list view and a new SendGiftSelectView as the link presenter.
        multiLinkManager.linkManager.setListView(fragment)
                .setLinkPresenter(

                        new SendGiftSelectView(activity));

        multiLinkManager.bindEnterView(callback);

        if (pendingCallback != null) {
            // Replays the refresh queued by bindLive and then drops it, so it runs exactly once.
            pendingCallback.reply(multiLinkManager);
            pendingCallback = null;
        }

        setupEmojiRender();
    }

    private void setupEmojiRender() {
        // The presenter is created only once because its stub can be inflated only once; later
        // calls just update its live model.
        if (emojiController == null) {
            ViewStub emojiStub = getRoomActivity().findViewById(R.id.emoji_render_stub);
            Dismissible emojiWall = getRoomActivity().findViewById(R.id.emoji_wall);
            // getRenderTarget is passed as a method reference, so the presenter reads
            // clientSideLayout at the time it asks, not at creation.
            emojiController = new EmojiWallPresenter((EmojiView) emojiStub.inflate(), this::getRenderTarget, emojiWall);
        }
        emojiController.setLiveModel(getLiveModel());
    }

    private RectProvider getRenderTarget() {
        return clientSideLayout;
    }

    @Override
    public void onStop() {
        super.onStop();

        if (emojiController != null) {
            emojiController.stop();
        }

        // Removes pending updatePosition retries so none of them run after the fragment stops.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void updatePosition(int width, int selectedHeight, int videoWidth, int calculatedTopMargin) {
        // While the activity is missing, the call re-posts itself every 10 ms until the activity
        // is attached or onStop clears the handler.
        if (getRoomActivity() == null) {
            // activity not attached yet, retry shortly
            mainHandler.postDelayed(() -> updatePositionDelayed(width, selectedHeight, videoWidth, calculatedTopMargin), 10);
            IKLog.error("FindMultiLinkBug", "settingMultiRoomPosition return");
            return;
        }
        IKLog.error("FindMultiLinkBug", "settingMultiRoomPosition exe");

        // Inflates the layouts if needed, so positioning also works when initMultiLink has not
        // inflated them yet.
        inflateViews();

        assert clientSideLayout != null;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) clientSideLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }
        // Multiplication comes before the integer division. For example, with selectedHeight 900,
        // selectedIndex 3, videoWidth 4 and calculatedTopMargin 20, the result is 900*3/4+20 =
        // 695.
        int topMargin = selectedHeight * MultiLinkConfig.selectedIndex / MultiLinkConfig.videoWidth
                + calculatedTopMargin;

        // When a live model exists and the computed margin is 0, the margin falls back to 67 dp.
        if (getLiveModel() != null && topMargin == 0) {
            topMargin = DensityUtils.dpToPx(AppContext.getContext(), 67.0F);
        }
        // An unchanged margin returns early and skips the visibility and translation updates, so
        // layouts hidden by hideLayouts stay hidden.
        if (layoutParams.topMargin == topMargin) {
            return;
        }

        layoutParams.topMargin = topMargin;
        // The detail layout gets the same top margin as the client layout, and then both are made
        // visible.
        RelativeLayout.LayoutParams detailLayoutParam = (RelativeLayout.LayoutParams) detailLayout.getLayoutParams();
        detailLayoutParam.topMargin = topMargin;
        detailLayout.setLayoutParams(detailLayoutParam);
        detailLayout.setVisibility(View.VISIBLE);
        clientSideLayout.setLayoutParams(layoutParams);
        clientSideLayout.setVisibility(View.VISIBLE);
        clientSideLayout.setRealWH(width, videoWidth);
        // In immersive mode the client layout is also shifted down by the status bar height.
        if (RoomActivityHelper.isImmersive()) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContext.getContext());
            clientSideLayout.setTranslationY(statusBarHeight);
        }
    }

    private void updatePositionDelayed(int width, int selectedHeight, int videoWidth, int calculatedTopMargin) {
        updatePosition(width, selectedHeight, videoWidth, calculatedTopMargin);
    }

    public void refresh() {
        // setupEmojiRender runs first so that emojiController is set before loadEmojis is called.
        setupEmojiRender();
        emojiController.loadEmojis();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are forwarded only after the client layout has been inflated.
        if (clientSideLayout != null) {
            clientSideLayout.onConfigurationChanged(newConfig);
        }
    }
}
