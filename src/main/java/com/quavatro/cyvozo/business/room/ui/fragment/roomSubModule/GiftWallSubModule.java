/*
 * Exposes the room's gift wall through a GiftWallController proxy, so callers can configure the
 * wall before its view exists. loadGiftWall builds a GiftWallDelegate.Builder from the current
 * live model and hands it to setup, which the proxy queues. The first show inflates the wall from
 * a stub and replays the queued calls in the order they were added. Most public methods forward to
 * the proxy, which either calls the real view or queues the call. onStop releases the wall only if
 * it was inflated.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.view.View;
import android.view.ViewStub;

import com.cyvozo.gift.giftwall.GiftWallController;
import com.cyvozo.gift.giftwall.GiftWallDelegate;
import com.cyvozo.gift.giftwall.delegate.GiftWallDelegateCallback;
import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.GiftWallFactoryCallback;
import com.cyvozo.gift.giftwall.factory.giftwall.IGiftWallCallBack;
import com.cyvozo.gift.giftwall.factory.packerwall.PackerCallback;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersListModel;
import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.callbacks.ReplyRegistry;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

public class GiftWallSubModule extends BaseSubModule {
    /**
     * Every call from this module goes through the proxy rather than straight to a view.
     */
    private final GiftWallController giftWall = new GiftWallProxy();

    public GiftWallSubModule(RoomFragment2 fragment) {
        super(fragment);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.giftWall.release();
    }

    /**
     * True only when the wall has been inflated and the wall reports itself visible.
     */
    public boolean runPendingTasks() {
        return this.giftWall.isWallVisible();
    }

    /**
     * The flag is passed on as hide's direct argument.
     */
    public void setGiftWallVisible(boolean visible) {
        this.giftWall.hide(visible);
    }

    public void attachGiftWallView(View topSelectView) {
        this.giftWall.attachTopView(topSelectView);
    }

    public void showGiftWall() {
        this.giftWall.show();
    }

    public void hideGiftWall() {
        this.giftWall.hideContinueSendView();
    }

    public void refreshGiftWall() {
        this.giftWall.resetTopView();
    }

    /**
     * Same effect as showGiftWall: the first call inflates the wall, then it is shown.
     */
    public void resetGiftWall() {
        this.giftWall.show();
    }

    /**
     * Needs a non-null live model; creatorId stays 0 when the creator is missing. Multi-live and
     * ordinary rooms differ only in the scene name, while newbie rooms also get no factory
     * callback. Multi-live is checked first, so a live that is both uses the multi scene. The
     * fragment is cast to four callback interfaces, so it must implement them all.
     */
    public void loadGiftWall() {
        RoomActivity activity = getRoomActivity();
        LiveModel liveModel = getLiveModel();
        int creatorId = 0;
        if (liveModel.creator != null) {
            creatorId = liveModel.creator.id;
        }
        if (liveModel.isMultiLive()) {
            this.giftWall.setup(new GiftWallDelegate.Builder(activity).setHeightRows(2).setToken(liveModel.token).setWidthColumns(4).setTitleSupplier(() -> giftWallTag()).setPadding(R.drawable.indicator_giftwall_selector).setTabHeight(R.color.business_giftwall_item_color).setScene("gift_wall_multi_room").setLiveUid(creatorId).setLiveId(liveModel.id).setEnterFrom(liveModel.live_type).setScreenMode(0).setDisplayType(R.color.business_giftwall_color).setPackerCallback((PackerCallback) this.fragment).setDelegateCallback((GiftWallDelegateCallback) this.fragment).setGiftWallListener((IGiftWallCallBack) this.fragment).setFactoryCallback((GiftWallFactoryCallback) this.fragment)).registerEventBus();
        } else if (liveModel.isNewBie()) {
            this.giftWall.setup(new GiftWallDelegate.Builder(activity).setHeightRows(2).setToken(liveModel.token).setWidthColumns(4).setTitleSupplier(() -> giftWallTag()).setPadding(R.drawable.indicator_giftwall_selector).setTabHeight(R.color.business_giftwall_item_color).setScene("gift_wall_newbie_room").setLiveUid(creatorId).setLiveId(liveModel.id).setEnterFrom(liveModel.live_type).setScreenMode(0).setDisplayType(R.color.business_giftwall_color).setPackerCallback((PackerCallback) this.fragment).setDelegateCallback((GiftWallDelegateCallback) this.fragment).setGiftWallListener((IGiftWallCallBack) this.fragment)).registerEventBus();
        } else {
            this.giftWall.setup(new GiftWallDelegate.Builder(activity).setHeightRows(2).setToken(liveModel.token).setWidthColumns(4).setTitleSupplier(() -> giftWallTag()).setPadding(R.drawable.indicator_giftwall_selector).setTabHeight(R.color.business_giftwall_item_color).setScene("gift_wall_room").setLiveUid(creatorId).setLiveId(liveModel.id).setEnterFrom(liveModel.live_type).setScreenMode(0).setDisplayType(R.color.business_giftwall_color).setPackerCallback((PackerCallback) this.fragment).setDelegateCallback((GiftWallDelegateCallback) this.fragment).setGiftWallListener((IGiftWallCallBack) this.fragment).setFactoryCallback((GiftWallFactoryCallback) this.fragment)).registerEventBus();
        }
    }

    /**
     * Called through the title supplier, so the title is worked out from the live model each time
     * it is asked for, not once at setup.
     */
    private String giftWallTag() {
        return this.fragment.getRoomTypeCode(getLiveModel());
    }

    // Queues calls made before the gift wall view is inflated and replays them once it exists.
    class GiftWallProxy implements GiftWallController {
        /**
         * Null until the first show inflates the stub. After that, every call goes straight to it.
         */
        private GiftWallController wallView;
        /**
         * Null until setup runs, and null again after replay. Calls made while it is null and the
         * wall isn't inflated are dropped.
         */
        private ReplyRegistry<GiftWallController> pendingActions;

        GiftWallProxy() {
        }

        @Override
        public GiftWallController setup(GiftWallDelegate.Builder builder) {
            // After inflation, this returns the real view. Before inflation it returns the proxy,
            // so loadGiftWall's chained registerEventBus is queued as well. Each setup makes a new
            // registry, so only calls made after the latest setup get replayed.
            if (this.wallView != null) {
                this.wallView.setup(builder);
                return this.wallView;
            }
            this.pendingActions = new ReplyRegistry<>();
            this.pendingActions.add(wallView2 -> wallView2.setup(builder));
            return this;
        }

        @Override
        public void setData(List<GiftTabModel> data) {
            if (this.wallView != null) {
                this.wallView.setData(data);
            } else if (this.pendingActions != null) {
                this.pendingActions.add(wallView2 -> wallView2.setData(data));
            }
        }

        @Override
        public void setPackersData(PackersListModel data) {
            if (this.wallView != null) {
                this.wallView.setPackersData(data);
            } else if (this.pendingActions != null) {
                this.pendingActions.add(wallView2 -> wallView2.setPackersData(data));
            }
        }

        /**
         * setup must have run before the first show, as the ensureState check on pendingActions
         * shows. If the stub is missing, the wall stays uninflated and the queued calls are kept.
         */
        private void inflateGiftWall() {
            if (this.wallView != null) {
                return;
            }
            ViewStub giftWallStub = (ViewStub) GiftWallSubModule.this.getRoomView().findViewById(R.id.room_giftwall_stub);
            if (giftWallStub == null) {
                return;
            }
            // The view is assigned before the replay and the registry is cleared after it, so
            // every later call goes straight to the view.
            this.wallView = (GiftWallController) giftWallStub.inflate();
            PkAssertions.ensureState(this.pendingActions != null);
            this.pendingActions.reply(this.wallView);
            this.pendingActions = null;
        }

        @Override
        public void show() {
            inflateGiftWall();
            if (this.wallView != null) {
                this.wallView.show();
            }
        }

        /**
         * Before inflation this does nothing and is not queued.
         */
        @Override
        public void hide(boolean direct) {
            if (this.wallView != null) {
                this.wallView.hide(direct);
            }
        }

        @Override
        public boolean isWallVisible() {
            return this.wallView != null && this.wallView.isWallVisible();
        }

        @Override
        public void resetTopView() {
            if (this.wallView != null) {
                this.wallView.resetTopView();
            } else if (this.pendingActions != null) {
                // Before inflation, this drops the attachTopView call queued under the key
                // "topSelectView" instead of queuing a reset.
                this.pendingActions.remove("topSelectView");
            }
        }

        @Override
        public void hideContinueSendView() {
            if (this.wallView != null) {
                this.wallView.hideContinueSendView();
            } else if (this.pendingActions != null) {
                this.pendingActions.add(wallView2 -> wallView2.hideContinueSendView());
            }
        }

        @Override
        public void showSelectGiftView() {
            if (this.wallView != null) {
                this.wallView.showSelectGiftView();
            } else if (this.pendingActions != null) {
                this.pendingActions.add(wallView2 -> wallView2.showSelectGiftView());
            }
        }

        @Override
        public void attachTopView(View topSelectView) {
            if (this.wallView != null) {
                this.wallView.attachTopView(topSelectView);
            } else if (this.pendingActions != null) {
                // Queued under the key "topSelectView" rather than added, so resetTopView can
                // remove it before inflation.
                this.pendingActions.put("topSelectView", wallView2 -> wallView2.attachTopView(topSelectView));
            }
        }

        @Override
        public void registerEventBus() {
            if (this.wallView != null) {
                this.wallView.registerEventBus();
            } else if (this.pendingActions != null) {
                this.pendingActions.add(wallView2 -> wallView2.registerEventBus());
            }
        }

        /**
         * Acts only on an inflated wall; any queued calls are left as they are.
         */
        @Override
        public void release() {
            if (this.wallView != null) {
                this.wallView.release();
            }
        }
    }
}
