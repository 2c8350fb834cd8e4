/*
 * Declares the share API that ShareComponent registers in the ServiceLocator with ShareServiceImpl
 * behind it. It covers three jobs. It builds share dialogs for lives, recordings and URLs. It
 * composes share text from tips templates. It sends shares of lives, home pages and red-pocket
 * images to a target given either as a ShareType or as an int code.
 */
package com.quavatro.cyvozo.sharecomponent.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.h5container.ui.webkit.model.InkeJsShareRedPocketImageModel;
import com.quavatro.cyvozo.h5container.ui.webkit.share.ShareEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.api.entity.HomeShareDataModel;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.cyvozo.sharecomponent.api.entity.TipsModel;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public interface ShareFacade {
    Dialog createLiveDialog(Activity activity, String screenCode, LiveModel liveModel,
                            String liveFrom);

    Dialog createRecordDialog(Activity activity, String screenCode, String blurCoverPath,
                              RecordShareEntity shareEntity, LiveModel liveModel);

    /**
     * Returns the URL dialog type, whose getShareType reports which platform the user picked.
     */
    UrlBaseDialog createUrlDialog(Activity activity, ShareEntity entity);

    TipsModel pickTips(String s, int primary_type, int secondary_type);

    String buildTemplateText(String content, int type, String shareFrom);

    String buildShareContent(String uname, String content, String liveFrom, String nick,
                             String liveAddr, int id);

    void shareHome(Activity activity, UserModel who, HomeShareDataModel shareDataModel,
                                  String liveFrom);

    void shareRedPocketImage(Activity activity, InkeJsShareRedPocketImageModel.ShareRedPocketImageData data);

    void shareLive(Activity activity, LiveModel model, int type, String liveFrom);

    /**
     * Takes the platform as an int rather than a ShareType, alongside the screen code, label, type
     * and liveOpt values.
     */
    void shareLiveDetailed(Activity activity, LiveModel model, int platform, String liveFrom, String screenCode, int label, int type, String liveOpt);

    void shareLiveCustom(Activity activity, LiveModel liveModel, String title, String desc, int shareType, boolean isFromProfile, String sessionId, int needReward);

    void shareLiveWithFlag(Activity activity, LiveModel liveModel, boolean showSession, String screenCode);

    /**
     * Passes on a WeChat ShowMessageFromWX request, the message WeChat sends when it asks the app
     * to show content.
     */
    void sendWechatRequest(Context context, ShowMessageFromWX.Req req);

    void shareToPlatform(ShareType shareType, Activity activity, LiveModel mCurrentLive);

    /**
     * Same shape as shareToPlatform, plus caller-supplied share text. The first parameter accepts
     * any ShareType, whatever its name.
     */
    void shareToPlatformWithText(ShareType wechatMoment, Activity activity, LiveModel mCurrentLive, String shareText);

    void shareLiveWebView(Activity activity, LiveModel model, boolean shareTagUrl, String screenCode);

    void shareToPlatformDirect(ShareType shareType, Activity activity, LiveModel mCurrentLive);

    /**
     * Shares a live room found through search or matching: the room share dialog for the live,
     * with shareType picking the items shown and roomSource as the enter text.
     */
    void shareLiveRoom(Activity activity, LiveModel live, int specSearchType, String specSearchKeyword,
                       String roomSource, int matchType, int shareType, String matchSort);
}
