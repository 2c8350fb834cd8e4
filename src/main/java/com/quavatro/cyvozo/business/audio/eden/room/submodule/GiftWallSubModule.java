/*
 * Drives the room's gift wall through a proxy so callers can configure it before its view exists.
 * The giftWall field always holds a PendingGiftWall. Its setup starts a ReplyRegistry, later
 * configuration calls are queued there, and the first show inflates the wall from its ViewStub and
 * replays the queue on it. After that the proxy forwards each call straight to the inflated wall.
 * initView builds the delegate settings from the live model and the fragment, which must implement
 * the four gift wall callback interfaces.
 */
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
     * Never replaced, so every public method below goes through the proxy.
     */
    private GiftWallController giftWall = new PendingGiftWall();

    public GiftWallSubModule(EdenRoomFragment room) {
        super(room);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Before inflation, release on the proxy does nothing.
        giftWall.release();
    }

    // Queues calls until the real gift wall is inflated, then replays them on it
    class PendingGiftWall implements GiftWallController {
        /**
         * Created by setup and set to null after replay. While it is null and the wall is not
         * inflated, queueable calls are dropped.
         */
        private ReplyRegistry<GiftWallController> wallProxy;
        /**
         * Shadows the outer field: here it is the inflated wall, which stays null until show
         * inflates it.
         */
        private GiftWallController giftWall;

        @Override
        public GiftWallController setup(final GiftWallDelegate.Builder builder) {
            IKLog.info("EdenGiftWallSubModule","setup: " + giftWall);
            // Once the wall is inflated, setup is applied at once and the real wall is returned,
            // so chained calls such as registerEventBus reach it directly.
            if (giftWall != null) {
                giftWall.setup(builder);
                return giftWall;
            }
            // A new registry replaces any earlier one and discards calls queued before this setup.
            // Returning the proxy makes a chained registerEventBus queue as well.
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
            // Same pattern as the other configuration calls: forward when inflated, queue when set
            // up but not inflated, otherwise drop the call.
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
        public void show() {
            // show is the only call that triggers inflation; hide, isWallVisible and release do
            // nothing or return false before it.
            inflateIfNot();
            IKLog.info("EdenGiftWallSubModule","showGiftWall: " + giftWall);
            if (giftWall != null) {
                giftWall.show();
            }
        }

        private void inflateIfNot() {
            IKLog.info("EdenGiftWallSubModule","inflateIfNot1: " + giftWall);
            if (giftWall != null) {
                return;
            }

            View rootView = getRootView();
            // Assumes the root view exists. If the stub is gone, the wall stays null and show does
            // nothing.
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.room_giftwall_stub);
            if (stub == null) {
                return;
            }
            giftWall = (GiftWallController) stub.inflate();
            IKLog.info("EdenGiftWallSubModule","inflateIfNot2: " + giftWall);
            // setup must have been called before the first show, because replay needs the
            // registry.
            Preconditions.checkState(wallProxy != null);

            IKLog.info("EdenGiftWallSubModule","inflateIfNot replay: " + wallProxy);
            // Queued calls are replayed onto the new wall, then the registry is dropped so later
            // calls go straight to the wall.
            wallProxy.reply(giftWall);
            wallProxy = null;
        }

        @Override
        public void hide(boolean isFullScreen) {
            if (giftWall != null) {
                giftWall.hide(isFullScreen);
            }
        }

        @Override
        public boolean isWallVisible() {
            return giftWall != null && giftWall.isWallVisible();
        }

        @Override
        public void resetTopView() {
            if (giftWall != null) {
                giftWall.resetTopView();
            } else if(wallProxy != null) {
                // Before inflation, this drops the entry that attachTopView stored under
                // "topSelectView", so that view is not attached on replay.
                wallProxy.remove("topSelectView");
            }
        }

        @Override
        public void hideContinueSendView() {
            if (giftWall != null) {
                giftWall.hideContinueSendView();
            } else if(wallProxy != null) {
                wallProxy.add(new Action1<GiftWallController>() {
                    @Override
                    public void call(GiftWallController wall) {
                        wall.hideContinueSendView();
                    }
                });
            }
        }

        @Override
        public void attachTopView(final View topSelectView) {
            if (giftWall != null) {
                giftWall.attachTopView(topSelectView);
            } else if (wallProxy != null) {
                // Stored under a key instead of added, so resetTopView can remove it by that same
                // key.
                wallProxy.put("topSelectView", new Action1<GiftWallController>() {
                    @Override
                    public void call(GiftWallController wall) {
                        wall.attachTopView(topSelectView);
                    }
                });
            }
        }

        @Override
        public void registerEventBus() {
            if (giftWall != null) {
                giftWall.registerEventBus();
            } else if(wallProxy != null) {
                wallProxy.add(new Action1<GiftWallController>() {
                    @Override
                    public void call(GiftWallController wall) {
                        wall.registerEventBus();
                    }
                });
            }
        }

        @Override
        public void showSelectGiftView() {
            if (giftWall != null) {
                giftWall.showSelectGiftView();
            } else if (wallProxy != null) {
                wallProxy.add(new Action1<GiftWallController>() {
                    @Override
                    public void call(GiftWallController wall) {
                        wall.showSelectGiftView();
                    }
                });
            }
        }

        @Override
        public void release() {
            if (giftWall != null) {
                giftWall.release();
            }
        }
    }

    public boolean isGiftWallShowing() {
        // Returns false until the wall is inflated.
        return giftWall.isWallVisible();
    }


    public void setFullScreen(boolean fullScreen) {
        // Passes the flag to the wall's hide; before inflation this has no effect because hide is
        // not queued.
        this.giftWall.hide(fullScreen);
    }

    public void attachView(View view) {
        this.giftWall.attachTopView(view);
    }

    /**
     * Shows the wall's select-gift view (queued until the wall is inflated).
     */
    public void prepareGiftWall() {
        this.giftWall.showSelectGiftView();
    }

    public void hideGiftWall() {
        // Calls hideContinueSendView, which is queued if the wall is not yet inflated.
        this.giftWall.hideContinueSendView();
    }

    public void refreshTopSelect() {
        this.giftWall.resetTopView();
    }

    public void showGiftWall() {
        // The first call inflates the wall and replays everything queued since initView.
        this.giftWall.show();
    }

    public void initView() {
        EdenRoomActivity activity = getActivity();
        LiveModel liveModel = getLiveModel();
        // A missing creator sends uid 0; liveModel itself must be non-null here.
        int creatorId = liveModel.creator == null ? 0 : liveModel.creator.id;
        IKLog.info("EdenGiftWallSubModule","initView: " + liveModel.sub_live_type + "===" + liveModel.live_type);
        IKLog.info("EdenGiftWallSubModule","initView liveModel.isMultiLive(): " + liveModel.isMultiLive());
        // Multi-live rooms use the scene "gift_wall_multi_room" and screen mode 0. The else branch
        // marks an audio room, uses "gift_wall_audio_club", hides the title and uses screen mode
        // 6. Both branches pass the fragment as the packer, delegate, listener and factory
        // callbacks. Both read the title from the fragment's biz id each time it is requested.
        if( liveModel.isMultiLive()) {
            giftWall.setup(new GiftWallDelegate.Builder(activity )
                    .setSendType(2)
                    .setToken(liveModel.token)
                    .setFromType(4)
                    .setTitleSupplier(() -> getBizId())
                    .setPadding(R.drawable.indicator_giftwall_selector)
                    .setTabHeight(R.color.business_giftwall_item_color)
                    .setScene("gift_wall_multi_room")
                    .setLiveUid(creatorId)
                    .setLiveId(liveModel.id).setEnterFrom(liveModel.live_type)
                    .setScreenMode(0)
                    .setDisplayType(R.color.business_giftwall_color)
                    .setPackerCallback((PackerCallback) room)
                    .setDelegateCallback((GiftWallDelegateCallback) room)
                    .setGiftWallListener((IGiftWallCallBack) room)
                    .setFactoryCallback((GiftWallFactoryCallback) room)).registerEventBus();
        } else {
            giftWall.setup(new GiftWallDelegate.Builder(activity )
                    .setAudioRoom(true)
                    .setSendType(2)
                    .setToken(liveModel.token)
                    .setFromType(4)
                    .setTitleSupplier(() -> getBizId())
                    .setPadding(R.drawable.indicator_giftwall_selector)
                    .setTabHeight(R.color.business_giftwall_item_color)
                    .setScene("gift_wall_audio_club")
                    .setLiveUid(creatorId)
                    .setLiveId(liveModel.id)
                    .setEnterFrom(liveModel.live_type)
                    .setShowTitle(false)
                    .setScreenMode(6)
                    .setDisplayType(R.color.business_giftwall_color)
                    .setDelegateCallback((GiftWallDelegateCallback) room)
                    .setPackerCallback((PackerCallback) room)
                    .setGiftWallListener((IGiftWallCallBack) room)
                    .setFactoryCallback((GiftWallFactoryCallback) room)).registerEventBus();

        }
    }

    private String getBizId() {
        // Logs and returns the fragment's biz id string, which serves as the gift wall title.
        IKLog.info("EdenGiftWallSubModule","getBuz_Id: " + room.getBizIdString());
        return room.getBizIdString();
    }
}
