/*
 * Implements the share facade by sending each request to a specific share dialog or static helper
 * in the share component. Most methods first drop a request that has a null Activity or Context,
 * returning null where a dialog is expected. They then either return an unshown dialog, or
 * configure a dialog and show it, or call a static helper that opens one. The three
 * shareToPlatform methods map the same five ShareType values onto different helper classes, each
 * passing an empty string as the last argument. The text-building and tips methods delegate
 * straight to static helpers and return their results unchanged.
 */
package com.quavatro.cyvozo.sharecomponent.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareRedPocketImageModel;
import com.quavatro.cyvozo.h5container.ui.webkit.share.ShareEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.ShareType;
import com.quavatro.cyvozo.sharecomponent.api.UrlBaseDialog;
import com.quavatro.cyvozo.sharecomponent.api.entity.HomeShareDataModel;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.cyvozo.sharecomponent.api.entity.TipsModel;
import com.quavatro.cyvozo.sharecomponent.business.audioroom.AudioRoomSharer;
import com.quavatro.cyvozo.sharecomponent.business.audioroom.view.AudioRoomShareDialog;
import com.quavatro.cyvozo.sharecomponent.business.game.land.LandRoomShareDialog;
import com.quavatro.cyvozo.sharecomponent.business.game.ordinary.OrdinaryLandRoomShareDialog;
import com.quavatro.cyvozo.sharecomponent.business.game.view.GameRoomShareDialog;
import com.quavatro.cyvozo.sharecomponent.business.home.HomeShareDialog;
import com.quavatro.cyvozo.sharecomponent.business.share2.ShareMessageHelper;
import com.quavatro.cyvozo.sharecomponent.business.record.RoomRecordShareDialog;
import com.quavatro.cyvozo.sharecomponent.business.redpacket.ShareRedPocketImageDialog;
import com.quavatro.cyvozo.sharecomponent.business.room.LiveShareHelper;
import com.quavatro.cyvozo.sharecomponent.business.room.RoomShareDialog;
import com.quavatro.cyvozo.sharecomponent.business.screenshot.ScreenshotShareDialog;
import com.quavatro.cyvozo.sharecomponent.business.web.UrlShareDialog;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareTipsProvider;
import com.quavatro.cyvozo.sharecomponent.wechat.WeChatShare;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public class ShareServiceImpl implements ShareFacade {
    @Override
    public Dialog createRecordDialog(Activity activity, String videoUrl, String playback_id, RecordShareEntity recordShareEntity, LiveModel liveModel) {
        if (activity == null) {
            return null;
        }
        // liveModel is set after construction without a null check and is passed through as given.
        RoomRecordShareDialog recordShareDialog = new RoomRecordShareDialog(activity, videoUrl, playback_id, recordShareEntity);
        recordShareDialog.setLiveModel(liveModel);
        return recordShareDialog;
    }

    @Override
    public Dialog createLiveDialog(Activity activity, String imageUrl, LiveModel liveModel, String enter) {
        if (activity == null) {
            return null;
        }
        return new ScreenshotShareDialog(activity, imageUrl, liveModel, enter);
    }

    @Override
    public void shareLiveDetailed(Activity activity, LiveModel liveModel, int shareFrom, String enter, String shareCount, int isNoLivePage, int livePageShareCount, String shareId) {
        // The verbose trace is written only in debug builds; the share flow is the same either
        // way.
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoRoomShareDialog");
        }
        if (null == activity) {
            return;
        }
        // isNoLivePage goes to the constructor, and every setter runs before show(). With a null
        // liveModel the dialog is built and configured but never shown.
        RoomShareDialog dialog = new RoomShareDialog(activity, isNoLivePage);
        dialog.shareWithType(shareFrom);
        dialog.setEnterText(enter);
        // The subtitle is replaced only for a non-empty shareId; null or "" leaves the dialog's
        // own value.
        if (!TextUtils.isEmpty(shareId)) {
            dialog.setSubTitle3(shareId);
        }
        if (null != liveModel) {
            dialog.setLiveModel(liveModel);
            dialog.setBeautyMark(shareCount);
            dialog.setComeFromShareCount3(livePageShareCount);
            // An exception from show() is only printed, so a failed display never reaches the
            // caller.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void shareLiveCustom(Activity activity, LiveModel liveModel, String originUrl, String playUrl, int showShareType, boolean isShareTip, String shareUrl, int voiceSample) {
        if (null == activity) {
            return;
        }
        // All arguments are forwarded unchanged; the static showDialog both builds and shows the
        // dialog.
        AudioRoomShareDialog.showDialog(activity, liveModel, originUrl, playUrl, showShareType, isShareTip, shareUrl, voiceSample);

    }

    @Override
    public void shareLiveWithFlag(Activity activity, LiveModel live, boolean noLive, String shareId) {
        if (null == activity) {
            return;
        }
        // noLive and shareId are forwarded as given; GameRoomShareDialog.open handles construction
        // and display.
        GameRoomShareDialog.open(activity, live, noLive, shareId);
    }

    @Override
    public void shareLive(Activity activity, LiveModel liveModel, int showShareType, String enter) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gotoRoomShareDialog");
        }
        if (null == activity) {
            return;
        }
        // Same pattern as shareLiveDetailed: configure first, then show only when liveModel is
        // non-null, with show() failures caught and printed.
        OrdinaryLandRoomShareDialog dialog = new OrdinaryLandRoomShareDialog(activity);
        dialog.showShareItems(showShareType);
        dialog.setEnter3(enter);
        if (null != liveModel) {
            dialog.setLiveModel(liveModel);
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void shareLiveWebView(Activity activity, LiveModel live, boolean isLive, String enter) {
        if (null == activity) {
            return;
        }
        // The static helper builds and shows the dialog; live may be null here and is not checked.
        LandRoomShareDialog.showShareDialog(activity, live, isLive, enter);
    }

    @Override
    public void shareHome(Activity activity, UserModel userModel, HomeShareDataModel homeShareDataModel, String enter) {
        if (null == activity) {
            return;
        }
        // Unlike the live share methods, this dialog is shown whenever activity is non-null;
        // userModel and homeShareDataModel are not checked here.
        final HomeShareDialog shareDialog = new HomeShareDialog(activity, userModel, homeShareDataModel);
        shareDialog.showShareContent();
        shareDialog.setEnter(enter);
        shareDialog.show();
    }

    @Override
    public void shareRedPocketImage(Activity activity, InkeJsShareRedPocketImageModel.ShareRedPocketImageData shareRedPocketImageData) {
        if (null == activity) {
            return;
        }
        // The data is bound before show(); null data is passed to showShareData as is.
        ShareRedPocketImageDialog shareRedPocketImageDialog = new ShareRedPocketImageDialog(activity);
        shareRedPocketImageDialog.showShareData(shareRedPocketImageData);
        shareRedPocketImageDialog.show();
    }

    @Override
    public UrlBaseDialog createUrlDialog(Activity activity, ShareEntity shareEntity) {
        if (null == activity) {
            return null;
        }
        UrlShareDialog urlShareDialog = new UrlShareDialog(activity);
        // A null shareEntity leaves the entity unset; the dialog is returned without being shown.
        if (null != shareEntity) {
            urlShareDialog.setShareEntity(shareEntity);
        }
        return urlShareDialog;
    }

    @Override
    public void shareToPlatform(ShareType platform, Activity activity, LiveModel liveModel) {
        // Checking platform first also matters because a switch on a null enum throws
        // NullPointerException.
        if (null == platform || null == activity) {
            return;
        }
        // A ShareType value without a case falls out of the switch and nothing happens; liveModel
        // may be null and is passed on unchecked.
        switch (platform) {
            case WECHAT_FRIEND:
                AudioRoomSharer.shareToWechat(activity, liveModel, "");
                break;
            case WECHAT_MOMENT:
                AudioRoomSharer.shareToWxMoments(activity, liveModel, "");
                break;
            case WEIBO:
                AudioRoomSharer.shareToWeibo(activity, liveModel, "");
                break;
            case QZONE:
                AudioRoomSharer.shareToQzone(activity, liveModel, "");
                break;
            case QQ_FRIEND:
                AudioRoomSharer.shareToQq(activity, liveModel, "");
                break;
        }
    }

    @Override
    public void shareToPlatformWithText(ShareType platform, Activity activity, LiveModel liveModel, String shareText) {
        if (null == platform || null == activity) {
            return;
        }
        switch (platform) {
            case WECHAT_FRIEND:
                LiveShareHelper.shareToWechat(activity, liveModel, shareText, "");
                break;
            case WECHAT_MOMENT:
                LiveShareHelper.shareToWeixinZone(activity, liveModel, shareText, "");
                break;
            case WEIBO:
                LiveShareHelper.shareToWeibo(activity, liveModel, shareText, "");
                break;
            case QZONE:
                LiveShareHelper.shareToQzone(activity, liveModel, shareText, "");
                break;
            case QQ_FRIEND:
                LiveShareHelper.shareToQq(activity, liveModel, shareText, "");
                break;
        }
    }

    /**
     * Same platform mapping again, routed through the direct share helper (business.share.LiveShareHelper).
     */
    @Override
    public void shareToPlatformDirect(ShareType platform, Activity activity, LiveModel liveModel) {
        if (null == platform || null == activity) {
            return;
        }
        // The five cases match shareToPlatform one for one, so a new ShareType needs a case in all
        // three switches to be shared.
        switch (platform) {
            case WECHAT_FRIEND:
                com.quavatro.cyvozo.sharecomponent.business.share.LiveShareHelper.shareWechat(activity, liveModel, "");
                break;
            case WECHAT_MOMENT:
                com.quavatro.cyvozo.sharecomponent.business.share.LiveShareHelper.shareWechatMoment(activity, liveModel, "");
                break;
            case WEIBO:
                com.quavatro.cyvozo.sharecomponent.business.share.LiveShareHelper.shareWeibo(activity, liveModel, "");
                break;
            case QZONE:
                com.quavatro.cyvozo.sharecomponent.business.share.LiveShareHelper.shareQzone(activity, liveModel, "");
                break;
            case QQ_FRIEND:
                com.quavatro.cyvozo.sharecomponent.business.share.LiveShareHelper.shareQq(activity, liveModel, "");
                break;
        }
    }

    @Override
    public String buildShareContent(String host, String title, String status, String guest, String price, int type) {
        // Pure delegation: every argument, including type, goes to ShareMessageHelper, and its
        // text is returned unchanged.
        return ShareMessageHelper.buildPrivateSignalText(host, title, status, guest, price, type);
    }

    @Override
    public String buildTemplateText(String userNick, int privateType, String title) {
        // Delegates to ShareMessageHelper's personal-text builder; no argument is checked here.
        return ShareMessageHelper.buildPersonalSignalText(userNick, privateType, title);
    }

    @Override
    public TipsModel pickTips(String source, int sex, int index) {
        // source, sex and index go to ShareTipsProvider unchanged, and its TipsModel, which may be
        // null, is returned as is.
        return ShareTipsProvider.getTips(source, sex, index);
    }

    @Override
    public void sendWechatRequest(Context context, ShowMessageFromWX.Req req) {
        // A null context is dropped silently; otherwise the request goes to WeChatShare's
        // mini-program handler.
        if (context == null) {
            return;
        }
        WeChatShare.handleMiniProgramOpen(context, req);
    }

    @Override
    public void shareLiveRoom(Activity activity, LiveModel live, int specSearchType, String specSearchKeyword,
                              String roomSource, int matchType, int shareType, String matchSort) {
        // Delegates to shareLive, with shareType as the shown share items and roomSource as the
        // enter text.
        shareLive(activity, live, shareType, roomSource);
    }
}
