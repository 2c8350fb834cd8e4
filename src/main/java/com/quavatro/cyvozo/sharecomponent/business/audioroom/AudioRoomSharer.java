/*
 * Builds and sends audio-room share messages, one public method per target. Each method picks a
 * TipsModel template with pickTipsModel and fills its title and content through ShareTextFormatter
 * with the creator nick, room name, current user nick, online count and gold count. It then builds
 * a tracked share address and uses the creator portrait as the image. Most methods hand a
 * ShareMessage to ShareManager with their own channel code, while shareToWechat may route through
 * WeChatShare instead. The LiveModel and its creator must be non-null, since every path reads
 * creator fields directly.
 */
package com.quavatro.cyvozo.sharecomponent.business.audioroom;

import android.app.Activity;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareManager;
import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.api.entity.TipsModel;
import com.quavatro.cyvozo.sharecomponent.api.entity.annotation.ShareEnabled;
import com.quavatro.cyvozo.sharecomponent.imageconfig.ShareImageProvider;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareTipsProvider;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareUrlParams;
import com.quavatro.cyvozo.sharecomponent.newshare.template.ShareTextFormatter;
import com.quavatro.cyvozo.sharecomponent.wechat.ShareContent;
import com.quavatro.cyvozo.sharecomponent.wechat.WeChatShare;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

public class AudioRoomSharer {
    /**
     * Sends with channel code 2. The first text slot carries the content template formatted with
     * true, and the second slot carries the same template formatted with false.
     */
    public static void shareToQzone(Activity activity, LiveModel liveModel, String string) {
        TipsModel tipsModel = pickTipsModel(liveModel,
                "creator_qzone_noname", "creator_qzone",
                "audio_live_qzone_noname", "audio_live_qzone");

        String body = buildShareText(liveModel, string, tipsModel);
        String content = buildShareContent(liveModel, string, tipsModel);
        String head = getPortraitUrl(liveModel);
        String shareAddress = buildShareAddress(liveModel, "qzone");

        ShareImage shareImage = ShareImage.fromUrl(head);
        ShareMessage shareMessage = new ShareMessage(shareImage, body, content, shareAddress);
        ShareManager.getInstance().share(activity, 2, shareMessage);
    }

    /**
     * Unlike shareToQzone, the first text slot here is the template's title, formatted with true
     * through buildShareTitle. It sends with channel code 1 and share_from "qq".
     */
    public static void shareToQq(Activity activity, LiveModel liveModel, String string) {
        TipsModel tipsModel = pickTipsModel(liveModel,
                "creator_qq_noname", "creator_qq",
                "audio_live_qq_noname", "audio_live_qq");

        String title = buildShareTitle(liveModel, string, tipsModel);
        String content = buildShareContent(liveModel, string, tipsModel);
        String address = buildShareAddress(liveModel, "qq");

        ShareImage shareImage = ShareImage.fromUrl(getPortraitUrl(liveModel));
        ShareMessage shareMessage = new ShareMessage(shareImage, title, content, address);
        ShareManager.getInstance().share(activity, 1, shareMessage);
    }

    /**
     * Same shape as shareToQzone: both text slots come from the content template, with the first
     * formatted with true. It sends with channel code 4 and share_from "moments".
     */
    public static void shareToWxMoments(Activity activity, LiveModel m, String flag) {
        String   addr      = buildShareAddress(m, "moments");
        TipsModel tipsModel = pickTipsModel(m,
                "creator_wxfriends_noname", "creator_wxfriends",
                "audio_live_wxfriends_noname", "audio_live_wxfriends");
        String body = buildShareText(m, flag, tipsModel);
        String content = buildShareContent(m, flag, tipsModel);
        String head = getPortraitUrl(m);
        ShareImage shareImage = ShareImage.fromUrl(head);
        ShareMessage shareMessage = new ShareMessage(shareImage, body, content, addr);
        ShareManager.getInstance().share(
                activity,
                4,
                shareMessage
        );
    }

    public static void shareToWechat(Activity activity, LiveModel liveModel, String string) {
        String address = buildShareAddress(liveModel, "wechat");
        TipsModel tipsModel = pickTipsModel(liveModel,
                "creator_wechat_noname", "creator_wechat",
                "audio_live_wechat_noname", "audio_live_wechat");
        String title = buildShareTitle(liveModel, string, tipsModel);
        String context = buildShareContent(liveModel, string, tipsModel);
        String head = getPortraitUrl(liveModel);

        // The room-share route is taken only when WeChatShare reports it enabled and the calling
        // activity's class carries @ShareEnabled. Otherwise the plain ShareManager route with code
        // 3 is used.
        if (WeChatShare.isRoomShareEnabled() && hasShareAnnotation(activity)) {
            HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
            // The portrait URL is passed with 300 and 240 to resolveWsInRange, and the returned
            // URL becomes the image on this route only.
            String wsImage = hostResolver.resolveWsInRange(head, 300, 240);
            ShareImage shareImage = ShareImage.fromUrl(wsImage);
            ShareMessage shareMessage = new ShareMessage(shareImage, title, context, address);
            // forRoom also receives the room id and creator id, so the creator must be non-null
            // here.
            ShareContent shareContent = ShareContent.forRoom(shareMessage, liveModel.id, liveModel.creator.id);
            WeChatShare.getInstance().shareContent(activity, shareContent);
        } else {
            ShareImage shareImage = ShareImage.fromUrl(head);
            ShareMessage shareMessage = new ShareMessage(shareImage, title, context, address);
            ShareManager.getInstance().share(activity, 3, shareMessage);
        }
    }

    /**
     * The annotation is looked up on the activity's runtime class.
     */
    private static boolean hasShareAnnotation(Activity activity) {
        Class<?> clazz = activity.getClass();
        return clazz.isAnnotationPresent(ShareEnabled.class);
    }

    public static void shareToWeibo(Activity activity, LiveModel liveModel, String string) {
        String address = buildShareAddress(liveModel, "weibo");
        TipsModel tipsModel = pickTipsModel(liveModel,
                "creator_weibo_noname", "creator_weibo",
                "audio_live_weibo_noname", "audio_live_weibo");
        // Only the content slot is filled, and the title is an empty string. The content template
        // is formatted with false, and the result is then passed with the tracked address to
        // replaceShareUrl.
        String content = ShareTextFormatter.formatShareText(
                buildShareContent(liveModel, string, tipsModel),
                false,
                string,
                liveModel.creator.nick,
                liveModel.name,
                getCurrentUserNick(),
                getOnlineUserCount(),
                String.valueOf(RoomManager.ins().getGoldCount())
        );
        content = ShareTextFormatter.replaceShareUrl(content, address);

        String head = getPortraitUrl(liveModel);
        ShareImage shareImage = ShareImage.fromUrl(head);
        ShareMessage shareMessage = new ShareMessage(shareImage, "", content, address);
        ShareManager.getInstance().share(activity, 5, shareMessage);
    }

    /**
     * 获取当前用户昵称
     */
    private static String getCurrentUserNick() {
        // userInfoService is dereferenced without a check, so the service must be registered. A
        // missing current user yields an empty nick.
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel currentUser = userInfoService.getCurrentUser();
        return currentUser != null ? currentUser.nick : "";
    }

    /**
     * 获取在线人数
     */
    private static String getOnlineUserCount() {
        // Reads the online count from RoomManager's current live, not from the LiveModel being
        // shared. With no current live it reports "0".
        LiveModel currentLive = RoomManager.ins().getCurrentLive();
        return currentLive != null ? String.valueOf(currentLive.online_users) : "0";
    }

    private static String getPortraitUrl(LiveModel m) {
        String head = m.creator.portrait;
        // A portrait without an "http" prefix ("https" also matches) is treated as a path and
        // prefixed with the provider base, e.g. "a/b.jpg" becomes getImageUrl() + "a/b.jpg". A
        // null portrait stays null and is passed on to ShareImage.fromUrl.
        if (head != null && !head.startsWith("http"))
            head = ShareImageProvider.getImageUrl().concat(head);
        return head;
    }

    /**
     * Formats the template's content with true. buildShareContent does the same with false, and
     * buildShareTitle formats the template's title with true.
     */
    private static String buildShareText(LiveModel liveModel, String string, TipsModel tipsModel) {
        String text = tipsModel.getContent();
        text = ShareTextFormatter.formatShareText(text, true, string,
                liveModel.creator.nick,
                liveModel.name,
                getCurrentUserNick(),
                getOnlineUserCount(),
                String.valueOf(RoomManager.ins().getGoldCount()));
        return text;
    }

    /**
     * Chooses one of four keys. The first pair applies when the logged-in uid equals the creator
     * id and the second pair otherwise; within a pair, the noname key applies when the room name
     * is null or empty. E.g. uid 42, creator 42 and name "" in shareToQq give "creator_qq_noname".
     * Both branches fall back to the same default title and content.
     */
    private static TipsModel pickTipsModel(LiveModel liveModel, String noName, String named, String xNoName, String xNamed) {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int userId = loginService.getUid();

        TipsModel tipsModel;
        String shareTipsKey;

        if (liveModel.creator.id == userId) {
            if (TextUtils.isEmpty(liveModel.name)) {
                shareTipsKey = noName;
            } else {
                shareTipsKey = named;
            }
            tipsModel = ShareTipsProvider.getTips(shareTipsKey, ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
        } else {
            if (TextUtils.isEmpty(liveModel.name)) {
                shareTipsKey = xNoName;
            } else {
                shareTipsKey = xNamed;
            }
            tipsModel = ShareTipsProvider.getTips(shareTipsKey, ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
        }
        return tipsModel;
    }

    private static String buildShareContent(LiveModel liveModel, String string, TipsModel tipsModel) {
        // Each build call queries the current user, online count and gold count afresh, so one
        // share reads those services several times.
        return ShareTextFormatter.formatShareText(
                tipsModel.getContent(),
                false,
                string,
                liveModel.creator.nick,
                liveModel.name,
                getCurrentUserNick(),
                getOnlineUserCount(),
                String.valueOf(RoomManager.ins().getGoldCount())
        );
    }

    private static String buildShareTitle(LiveModel liveModel, String string, TipsModel tipsModel) {
        return ShareTextFormatter.formatShareText(
                tipsModel.getTitle(),
                true,
                string,
                liveModel.creator.nick,
                liveModel.name,
                getCurrentUserNick(),
                getOnlineUserCount(),
                String.valueOf(RoomManager.ins().getGoldCount())
        );
    }

    /**
     * Appends tracking parameters to the room's share_addr. E.g. share_addr S, uid 42 and
     * shareFrom "qq" give S + "&share_uid=42&share_from=qq&" + the common params. The copy-link
     * item in AudioRoomShareView copies the raw share_addr instead.
     */
    private static String buildShareAddress(LiveModel liveModel, String shareFrom) {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int userId = loginService.getUid();
        return liveModel.share_addr + "&share_uid=" + userId + "&share_from=" + shareFrom + "&" + ShareUrlParams.getCommonParams();
    }

}
