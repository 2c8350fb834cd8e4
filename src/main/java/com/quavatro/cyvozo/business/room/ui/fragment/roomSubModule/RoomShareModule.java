/*
 * Shares the current live to one of five platforms and handles share results. Each shareTo method
 * gets ShareFacade from ServiceLocator and passes a fixed ShareType, the room activity, the live
 * model and the caller's text. If the live model or the facade is missing, nothing happens.
 * Results arrive through an observer registered with ShareResultCenter in onFirstShow and
 * unregistered in onHide. Each result is handled, reported against the live model, and, when
 * AudioSceneResolver maps its platform to a scene, sent on as a typed share-live message.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.business.audio.share.AudioSceneResolver;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.share.RoomShareHelper;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.ShareType;

/**
 * 分享相关逻辑
 */
public class RoomShareModule extends BaseSubModule {
    /**
     * Created once in the constructor so that unregister gets the same instance that register
     * received.
     */
    private final ShareResultObserver shareListener;

    public RoomShareModule(RoomFragment2 fragment) {
        super(fragment);

        shareListener = this::onShareResult;
    }

    private void onShareResult(ShareResult ret) {
        // Generic result handling runs first, then the room-specific report using the current live
        // model.
        ShareResultHandler.handleShareResult(ret);
        RoomShareHelper.reportShareResult(getLiveModel(), ret);


        String scene = AudioSceneResolver.resolveScene(ret.platform);
        // A null scene means the platform has no mapping, and no message is sent.
        if (scene != null) {
            RoomMessages.sendShareLiveTypedIfOk(scene, "live", ret);
        }
    }


    @Override
    public void onFirstShow() {
        // Pairs with onHide; only results that arrive between the two calls reach onShareResult.
        ShareResultCenter.register(shareListener);
    }

    @Override
    public void onHide() {
        ShareResultCenter.unregister(shareListener);
    }


    /**
     * Weibo share with the caller's text; the four methods below differ only in the ShareType they
     * pass.
     */
    public void shareToWeibo(String text) {
        LiveModel liveModel = getLiveModel();
        RoomActivity activity = getRoomActivity();
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.WEIBO, activity, liveModel, text);
        }
    }


    public void shareToWechatFriend(String text) {
        LiveModel liveModel = getLiveModel();
        RoomActivity activity = getRoomActivity();
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.WECHAT_FRIEND, activity, liveModel, text);
        }
    }


    public void shareToWechatMoment(String text) {
        LiveModel liveModel = getLiveModel();
        RoomActivity activity = getRoomActivity();
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.WECHAT_MOMENT, activity, liveModel, text);
        }
    }


    public void shareToQqFriend(String text) {
        LiveModel liveModel = getLiveModel();
        RoomActivity activity = getRoomActivity();
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.QQ_FRIEND, activity, liveModel, text);
        }
    }


    public void shareToQzone(String text) {
        LiveModel liveModel = getLiveModel();
        RoomActivity activity = getRoomActivity();
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (liveModel != null && facade != null) {
            facade.shareToPlatformWithText(ShareType.QZONE, activity, liveModel, text);
        }
    }
}
