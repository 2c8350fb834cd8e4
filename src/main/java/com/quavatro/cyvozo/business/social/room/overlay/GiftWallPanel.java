/*
 * Owns the room gift wall and defers all work on it until its ViewStub is inflated. Public calls
 * go through DeferredGiftWall: before inflation, most calls are recorded in a ReplyQueue, and the
 * first show() inflates the stub and replays them in order on the real controller. createGiftWall
 * must run before the first refreshGiftWall, because inflation requires the queue that setup
 * creates. Detaching releases the wall only if it was inflated.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.cyvozo.gift.giftwall.GiftWallController;
import com.cyvozo.gift.giftwall.GiftWallDelegate;
import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersListModel;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action1;

public class GiftWallPanel extends BaseRoomPresenter {

    /**
     * Always the deferring wrapper; getGiftWallView relies on that cast.
     */
    private final GiftWallController giftWall;

    public GiftWallPanel(RoomFragmentCallback room) {
        super(room);
        this.giftWall = new DeferredGiftWall();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.giftWall.release();
    }

    public boolean isGiftWallVisible() {
        return this.giftWall.isWallVisible();
    }

    public void setGiftWallVisible(boolean visible) {
        // Passes the flag to hide(); before inflation this does nothing and is not queued.
        this.giftWall.hide(visible);
    }

    public void attachGiftWallView(View view) {
        this.giftWall.attachTopView(view);
    }

    /** The inflated gift wall, or null while its stub is not inflated yet. */
    public View getGiftWallView() {
        // Only the wrapper's inflated target can be a View.
        GiftWallController target = ((DeferredGiftWall) this.giftWall).target;
        return target instanceof View ? (View) target : null;
    }

    public void showGiftWall() {
        this.giftWall.showSelectGiftView();
    }

    public void hideGiftWall() {
        // Before inflation this removes a queued top view instead of resetting one.
        this.giftWall.resetTopView();
    }

    public void refreshGiftWall() {
        // The only path that inflates the wall: show() inflates the stub, replays the queued calls
        // and then shows it.
        this.giftWall.show();
    }

    /**
     * Requires a non-null live model. All three branches share the 2x4 grid, token, ids and colors
     * and differ in scene string; the newbie branch also sets no title supplier. registerEventBus
     * is called on what setup returns, which is the wrapper itself before inflation.
     */
    public void createGiftWall() {
        Activity activity = getActivity();
        LiveModel liveModel = getLiveModel();
        // A missing creator yields uid 0.
        int creatorId = liveModel.creator != null ? liveModel.creator.id : 0;
        if (liveModel.isMultiLive()) {
            this.giftWall.setup(new GiftWallDelegate.Builder(activity)
                    .setHeightRows(2)
                    .setToken(liveModel.token)
                    .setWidthColumns(4)
                    .setPadding(R.drawable.indicator_giftwall_selector)
                    .setTabHeight(R.color.business_giftwall_item_color)
                    .setScene("gift_wall_multi_room")
                    .setLiveUid(creatorId)
                    .setLiveId(liveModel.id)
                    .setEnterFrom(liveModel.live_type)
                    .setDisplayType(R.color.business_giftwall_color)
                    .setGiftWallListener(room.getGiftWallCallback())
                    .setDelegateCallback(room.getDelegateCallback())
                    .setTitleSupplier(room.getTitleSupplier()))
                    .registerEventBus();
        } else if (liveModel.isNewBie()) {
            this.giftWall.setup(new GiftWallDelegate.Builder(activity)
                    .setHeightRows(2)
                    .setToken(liveModel.token)
                    .setWidthColumns(4)
                    .setPadding(R.drawable.indicator_giftwall_selector)
                    .setTabHeight(R.color.business_giftwall_item_color)
                    .setScene("gift_wall_newbie_room")
                    .setLiveUid(creatorId)
                    .setLiveId(liveModel.id)
                    .setEnterFrom(liveModel.live_type)
                    .setDisplayType(R.color.business_giftwall_color)
                    .setGiftWallListener(room.getGiftWallCallback())
                    .setDelegateCallback(room.getDelegateCallback()))
                    .registerEventBus();
        } else {
            this.giftWall.setup(new GiftWallDelegate.Builder(activity)
                    .setHeightRows(2)
                    .setToken(liveModel.token)
                    .setWidthColumns(4)
                    .setPadding(R.drawable.indicator_giftwall_selector)
                    .setTabHeight(R.color.business_giftwall_item_color)
                    .setScene("gift_wall_room")
                    .setLiveUid(creatorId)
                    .setLiveId(liveModel.id)
                    .setEnterFrom(liveModel.live_type)
                    .setDisplayType(R.color.business_giftwall_color)
                    .setGiftWallListener(room.getGiftWallCallback())
                    .setDelegateCallback(room.getDelegateCallback())
                    .setTitleSupplier(room.getTitleSupplier()))
                    .registerEventBus();
        }
    }

    // 礼物墙视图加载前，先缓存对它的调用，加载后依次回放。
    class DeferredGiftWall implements GiftWallController {

        /**
         * The inflated controller; null until ensureInflated succeeds, after which every call goes
         * to it directly.
         */
        private GiftWallController target;
        /**
         * Queue of calls to replay after inflation; null before the first setup and again after
         * replay, and calls other than setup made while it is null are dropped.
         */
        private ReplyQueue<GiftWallController> pendingCalls;

        @Override
        public GiftWallController setup(final GiftWallDelegate.Builder builder) {
            // Once inflated, setup goes straight to the real wall, and the real wall is returned
            // so chained calls skip the wrapper.
            if (target != null) {
                target.setup(builder);
                return target;
            }
            // Each setup before inflation starts a new queue, discarding anything queued by an
            // earlier setup, so the builder always replays first.
            pendingCalls = new ReplyQueue<>();
            pendingCalls.add(giftWall -> applyBuilder(builder, giftWall));
            return this;
        }

        private static void applyBuilder(GiftWallDelegate.Builder builder, GiftWallController giftWall) {
            giftWall.setup(builder);
        }

        @Override
        public void setData(final List<GiftTabModel> modelList) {
            if (target != null) {
                target.setData(modelList);
            } else if (pendingCalls != null) {
                pendingCalls.add(giftWall -> applyData(modelList, giftWall));
            }
        }

        private static void applyData(List modelList, GiftWallController giftWall) {
            giftWall.setData(modelList);
        }

        @Override
        public void setPackersData(final PackersListModel model) {
            if (target != null) {
                target.setPackersData(model);
            } else if (pendingCalls != null) {
                pendingCalls.add(giftWall -> applyPackers(model, giftWall));
            }
        }

        private static void applyPackers(PackersListModel model, GiftWallController giftWall) {
            giftWall.setPackersData(model);
        }


        /**
         * Inflates at most once. Mode 1 searches the content view, any other mode the center view;
         * if the stub is missing, target stays null and the wrapper keeps queuing.
         */
        private void ensureInflated() {
            if (target != null) {
                return;
            }
            ViewStub stub;
            if (getMode() == 1) {
                stub = getContentView().findViewById(R.id.room_giftwall_stub);
            } else {
                stub = getRoomView().findViewById(R.id.room_giftwall_stub);
            }
            if (stub == null) {
                return;
            }
            // The inflated view must implement GiftWallController. checkState fails if show()
            // arrives before any setup, since there is no queue to replay; replay runs setup, data
            // and the other queued calls in the order they were added.
            target = (GiftWallController) stub.inflate();
            Preconditions.checkState(pendingCalls != null);
            pendingCalls.reply(target);
            // Dropping the replayed queue means later calls never reach a queue that rejects
            // additions.
            pendingCalls = null;
        }

        @Override
        public void show() {
            ensureInflated();
            if (target != null) {
                target.show();
            }
        }

        @Override
        public void hide(boolean isTouchable) {
            // Visibility changes are not deferred, so a hide before inflation is lost.
            if (target != null) {
                target.hide(isTouchable);
            }
        }

        @Override
        public boolean isWallVisible() {
            return target != null && target.isWallVisible();
        }

        @Override
        public void hideContinueSendView() {
            if (target != null) {
                target.hideContinueSendView();
            } else if (pendingCalls != null) {
                pendingCalls.add(GiftWallController::hideContinueSendView);
            }
        }

        @Override
        public void resetTopView() {
            if (target != null) {
                target.resetTopView();
            } else if (pendingCalls != null) {
                // Removes the pending top view stored under the key attachTopView uses, so a reset
                // before inflation cancels that attach.
                pendingCalls.remove("topSelectView");
            }
        }

        @Override
        public void showSelectGiftView() {
            if (target != null) {
                target.showSelectGiftView();
            } else if (pendingCalls != null) {
                pendingCalls.add(GiftWallController::showSelectGiftView);
            }
        }

        @Override
        public void attachTopView(View view) {
            if (target != null) {
                target.attachTopView(view);
            } else if (pendingCalls != null) {
                // Stored under a fixed key, so a second attach before inflation replaces the first
                // action while keeping its original position in the queue.
                pendingCalls.put("topSelectView", giftWall -> applyView(view, giftWall));
            }
        }

        private static void applyView(View view, GiftWallController giftWall) {
            giftWall.attachTopView(view);
        }

        @Override
        public void registerEventBus() {
            if (target != null) {
                target.registerEventBus();
            } else if (pendingCalls != null) {
                pendingCalls.add(GiftWallController::registerEventBus);
            }
        }

        @Override
        public void release() {
            // An un-inflated wall has nothing to release, and queued calls are left in place.
            if (target != null) {
                target.release();
            }
        }
    }

    // 按加入顺序保存回调，reply 时全部执行一次，之后不再接受新的回调。
    public static class ReplyQueue<V> {

        /**
         * Source of the automatic keys "0", "1", "2" and so on for add().
         */
        private final AtomicInteger nextId = new AtomicInteger(0);
        /**
         * LinkedHashMap keeps insertion order for replay; putting an existing key replaces the
         * action but keeps its original position.
         */
        private final Map<String, Action1<V>> callbacks = new LinkedHashMap<>();
        private boolean replied = false;

        /**
         * An automatic key never clashes with another automatic key, so every add keeps its own
         * entry.
         */
        public void add(Action1<V> action) {
            put(String.valueOf(nextId.getAndIncrement()), action);
        }

        /**
         * Example: add, add, then put("topSelectView") stores keys "0", "1" and "topSelectView";
         * once reply has run, both put and remove throw.
         */
        public void put(String id, Action1<V> action) {
            if (replied) {
                // TODO 标准异常
                throw new IllegalArgumentException("has reply!");
            }
            callbacks.put(id, action);
        }

        public void remove(String id) {
            if (replied) {
                // TODO 标准异常
                throw new IllegalArgumentException("has reply!");
            }
            callbacks.remove(id);
        }

        /**
         * Calls every action with the value in insertion order, then empties the map; a second
         * reply finds no actions and calls nothing.
         */
        public void reply(V value) {
            for (Action1<V> action : callbacks.values()) {
                action.call(value);
            }
            callbacks.clear();
            replied = true;
        }
    }
}
