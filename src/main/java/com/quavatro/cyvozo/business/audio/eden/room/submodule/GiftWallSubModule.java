package com.quavatro.cyvozo.business.audio.eden.room.submodule;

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
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.business.audio.eden.room.EdenRoomActivity;
import com.quavatro.cyvozo.business.audio.eden.room.EdenRoomFragment;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.callbacks.ReplyRegistry;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

import rx.functions.Action1;

public class GiftWallSubModule extends BaseRoomSubModule {
    /**
     * Starts as a queueing proxy, so callers can configure the wall before its stub is inflated.
     */
    private GiftWallController giftWall = new PendingGiftWall();

    public GiftWallSubModule(EdenRoomFragment room) {
        super(room);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the inflated wall if there is one; queued calls are not replayed.
        giftWall.release();
    }

    // Queues calls until the real gift wall is inflated, then replays them on it
    class PendingGiftWall implements GiftWallController {
        /**
         * Created by setup; calls other than setup are queued only after setup has run, and are
         * otherwise dropped.
         */
        private ReplyRegistry<GiftWallController> wallProxy;
        private GiftWallController giftWall;

        /**
         * Setup replaces any earlier queue, so calls queued before a second setup are lost.
         */
        @Override
        public GiftWallController setup(final GiftWallDelegate.Builder builder) {
            IKLog.info("EdenGiftWallSubModule","setup: " + giftWall);
            if (giftWall != null) {
                giftWall.setup(builder);
                return giftWall;
            }
            wallProxy = new ReplyRegistry<>();
            wallProxy.add(new Action1<GiftWallController>() {
                @Override
                public void call(GiftWallController wall) {
                    wall.setup(builder);
                }
            });
            return this;
        }

        @Override
        public void setData(final java.util.List<GiftTabModel> datas) {
            if (giftWall != null) {
                giftWall.setData(datas);
            } else if (wallProxy != null){
                wallProxy.add(new Action1<GiftWallController>() {
                    @Override
                    public void call(GiftWallController wall) {
                        wall.setData(datas);
                    }
                });
            }
        }

        @Override
        public void setPackersData(final PackersListModel model) {
            if (giftWall != null) {
                giftWall.setPackersData(model);
            } else if(wallProxy != null) {
                wallProxy.add(new Action1<GiftWallController>() {
                    @Override
                    public void call(GiftWallController wall) {
                        wall.setPackersData(model);
                    }
                });
            }
        }

        @Override
        public void showGiftWall() {
            // Inflation happens only on the first show; queued calls replay before showGiftWall
            // runs.
            inflateIfNot();
            IKLog.info("EdenGiftWallSubModule","showGiftWall: " + giftWall);
            if (giftWall != null) {
                giftWall.showGiftWall();
            }
        }

        private void inflateIfNot() {
            IKLog.info("EdenGiftWallSubModule","inflateIfNot1: " + giftWall);
            if (giftWall != null) {
                return;
            }

            View rootView = getRootView();
            // getRootView is not null-checked here; a null stub means it was already inflated or
            // is missing.
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.room_giftwall_stub);
            if (stub == null) {
                return;
            }
            giftWall = (GiftWallController) stub.inflate();
            IKLog.info("EdenGiftWallSubModule","inflateIfNot2: " + giftWall);
            // Replay expects setup to have run first; without it wallProxy is null and reply
            // fails.
            Preconditions.checkState(wallProxy != null);

            IKLog.info("EdenGiftWallSubModule","inflateIfNot replay: " + wallProxy);
            wallProxy.reply(giftWall);
            wallProxy = null;
        }

        /**
         * Ignored until the wall is inflated; not queued.
         */
        @Override
        public void setFullScreen(boolean isFullScreen) {
            if (giftWall != null) {
                giftWall.setFullScreen(isFullScreen);
            }
        }

        @Override
        public boolean isShowing() {
            return giftWall != null && giftWall.isShowing();
        }

        @Override
        public void removeTopSelectView() {
            if (giftWall != null) {
                giftWall.removeTopSelectView();
            } else if(wallProxy != null) {
                // The "topSelectView" key lets a keyed entry be removed or replaced, unlike add
                // entries.
                wallProxy.remove("topSelectView");
            }
        }

        @Override
        public void hideGiftWall() {
            if (giftWall != null) {
                giftWall.hideGiftWall();
            } else if(wallProxy != null) {
                wallProxy.add(new Action1<GiftWallController>() {
                    @Override
                    public void call(GiftWallController wall) {
                        wall.hideGiftWall();
                    }
                });
            }
        }

        @Override
        public void setTopSelectView(final View topSelectView) {
            if (giftWall != null) {
                giftWall.setTopSelectView(topSelectView);
            } else if (wallProxy != null) {
                // Keyed by name, so only the latest top view set before inflation is applied.
                wallProxy.put("topSelectView", new Action1<GiftWallController>() {
                    @Override
                    public void call(GiftWallController wall) {
                        wall.setTopSelectView(topSelectView);
                    }
                });
            }
        }

        @Override
        public void loadData() {
            if (giftWall != null) {
                giftWall.loadData();
            } else if(wallProxy != null) {
                wallProxy.add(new Action1<GiftWallController>() {
                    @Override
                    public void call(GiftWallController wall) {
                        wall.loadData();
                    }
                });
            }
        }

        /**
         * Does nothing until inflated; any queue is left as is.
         */
        @Override
        public void release() {
            if (giftWall != null) {
                giftWall.release();
            }
        }
    }

    public boolean isGiftWallShowing() {
        return giftWall.isShowing();
    }


    public void setFullScreen(boolean fullScreen) {
        this.giftWall.setFullScreen(fullScreen);
    }

    public void attachView(View view) {
        this.giftWall.setTopSelectView(view);
    }

    /**
     * prepare is not overridden here, so whatever GiftWallController declares for it runs.
     */
    public void prepareGiftWall() {
        this.giftWall.prepare();
    }

    public void hideGiftWall() {
        this.giftWall.hideGiftWall();
    }

    public void refreshTopSelect() {
        this.giftWall.removeTopSelectView();
    }

    public void showGiftWall() {
        this.giftWall.showGiftWall();
    }

    /**
     * Requires a non-null live model; a missing creator falls back to id 0. The room fragment must
     * implement all four callback interfaces, or the casts throw ClassCastException.
     */
    public void initView() {
        EdenRoomActivity activity = getActivity();
        LiveModel liveModel = getLiveModel();
        int creatorId = liveModel.creator == null ? 0 : liveModel.creator.id;
        IKLog.info("EdenGiftWallSubModule","initView: " + liveModel.sub_live_type + "===" + liveModel.live_type);
        IKLog.info("EdenGiftWallSubModule","initView liveModel.isMultiLive(): " + liveModel.isMultiLive());
        if( liveModel.isMultiLive()) {
            giftWall.setup(new GiftWallDelegate.Builder(activity )
                    .setSendType(2)
                    .setToken(liveModel.token)
                    .setFromType(4)
                    .setBizIdProvider(() -> getBizId())
                    .setIndicatorDrawable(R.drawable.indicator_giftwall_selector)
                    .setItemTextColor(R.color.business_giftwall_item_color)
                    .setWallKey("gift_wall_multi_room")
                    .setCreatorId(creatorId)
                    .setLiveId(liveModel.id).setLiveType(liveModel.live_type)
                    .setRoomMode(0)
                    .setBackgroundColor(R.color.business_giftwall_color)
                    .setPackerCallback((PackerCallback) room)
                    .setDelegateCallback((GiftWallDelegateCallback) room)
                    .setGiftWallCallBack((IGiftWallCallBack) room)
                    .setFactoryCallback((GiftWallFactoryCallback) room)).loadData();
        } else {
            // Non-multi-live rooms use the audio layout: no title, room mode 6 and a separate wall
            // key.
            giftWall.setup(new GiftWallDelegate.Builder(activity )
                    .setAudioRoom(true)
                    .setSendType(2)
                    .setToken(liveModel.token)
                    .setFromType(4)
                    .setBizIdProvider(() -> getBizId())
                    .setIndicatorDrawable(R.drawable.indicator_giftwall_selector)
                    .setItemTextColor(R.color.business_giftwall_item_color)
                    .setWallKey("gift_wall_audio_club")
                    .setCreatorId(creatorId)
                    .setLiveId(liveModel.id)
                    .setLiveType(liveModel.live_type)
                    .setShowTitle(false)
                    .setRoomMode(6)
                    .setBackgroundColor(R.color.business_giftwall_color)
                    .setDelegateCallback((GiftWallDelegateCallback) room)
                    .setPackerCallback((PackerCallback) room)
                    .setGiftWallCallBack((IGiftWallCallBack) room)
                    .setFactoryCallback((GiftWallFactoryCallback) room)).loadData();

        }
    }

    /**
     * Provided lazily, so the wall reads the room's current biz id on each request.
     */
    private String getBizId() {
        IKLog.info("EdenGiftWallSubModule","getBuz_Id: " + room.getBizIdString());
        return room.getBizIdString();
    }
}
