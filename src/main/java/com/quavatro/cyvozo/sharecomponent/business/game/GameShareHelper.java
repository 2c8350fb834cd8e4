/*
 * Builds share messages for a game room from its LiveModel and passes them to ShareManager with a
 * numeric channel argument. Each link method first reports a share action, then appends share_uid
 * and share_from plus the common parameters to the room's share_addr. It fills a tips template
 * chosen by target and by whether the room has a name, and turns the creator portrait into an
 * absolute image URL. shareWechat can take a separate WeChatShare path, and shareWeiboPicture
 * shares caller text without building a link.
 */
package com.quavatro.cyvozo.sharecomponent.business.game;

import android.app.Activity;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareMessage;
import com.wellara.share.sdk.core.ShareManager;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.sharecomponent.api.entity.TipsModel;
import com.quavatro.cyvozo.sharecomponent.api.entity.annotation.ShareEnabled;
import com.quavatro.cyvozo.sharecomponent.imageconfig.ShareImageProvider;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareTipsProvider;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareUrlParams;
import com.quavatro.cyvozo.sharecomponent.newshare.template.ShareTextFormatter;
import com.quavatro.cyvozo.sharecomponent.wechat.ShareContent;
import com.quavatro.cyvozo.sharecomponent.wechat.WeChatShare;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class GameShareHelper {

    /**
     * Reads creator fields directly, so liveModel.creator and the portrait must be non-null, and
     * position must be non-null.
     */
    public static void shareMoments(
            Activity activity, LiveModel liveModel, String position) {

        String nick = liveModel.creator.nick;
        String slotName = liveModel.name;
        String photo = liveModel.creator.portrait;
        String share = liveModel.share_addr;

        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        // For the start and secret positions the report carries the logged-in uid and 0 in place
        // of a URL. Any other position reports the creator id and the URL from buildShareUrl.
        if (position.equals("start") || position.equals("secret")) {
            ShareTrackReporter.reportShareAction(liveModel.id, uid, "0",
                    "weixin_zone", "0", "game", "");
        } else {
            ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id,
                    buildShareUrl(liveModel), "weixin_zone", "0", "game", "");
        }

        share = share + "&share_uid=" + uid;

        String text1;
        String text2;
        String shareTitle;
        // Unnamed rooms use the noname template, whose content fills both texts with the nickname
        // substituted. Named rooms fill the live name and nickname into the content and into the
        // title separately.
        if (TextUtils.isEmpty(slotName)) {
            TipsModel mShareTips = ShareTipsProvider.getTips(
                    "game_wxfriends_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            shareTitle = ShareTextFormatter.replaceNickname(
                    ShareTextFormatter.replaceNickname(mShareTips.getContent(), nick), "");
            text1 = shareTitle;
            text2 = ShareTextFormatter.replaceNickname(
                    ShareTextFormatter.replaceNickname(mShareTips.getContent(), nick), "");
        } else {
            TipsModel mShareTips = ShareTipsProvider.getTips(
                    "game_wxfriends", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            text1 = ShareTextFormatter.replaceNickname(
                    ShareTextFormatter.replaceLiveName(mShareTips.getContent(), slotName), nick);
            shareTitle = ShareTextFormatter.replaceNickname(
                    ShareTextFormatter.replaceLiveName(mShareTips.getTitle(), slotName), nick);
            text2 = shareTitle;
            // If the filled title comes out empty, the room name is used as the title.
            if (TextUtils.isEmpty(shareTitle)) {
                text2 = slotName;
            }
        }

        String picPath;
        // Portraits that are not already http or https URLs are relative paths and get the image
        // host prefix from ShareImageProvider.
        if (photo.startsWith("http")) {
            picPath = photo;
        } else {
            picPath = ShareImageProvider.getImageUrl().concat(photo);
        }

        String url = share + "&share_from=moments&"
                + ShareUrlParams.getCommonParams();

        // text2 goes in the title slot and text1 in the text slot of the message.
        ShareMessage shareMessage = new ShareMessage(ShareImage.fromUrl(picPath), text2, text1, url);
        ShareManager.getInstance().share(activity, 4, shareMessage);
    }

    /**
     * Both the tracking report and the link parameters come before the message text is built. In
     * the unnamed branch the live-name placeholder in the title is filled with an empty string.
     */
    public static void shareWechat(
            Activity activity, LiveModel liveModel, String position) {

        String nick = liveModel.creator.nick;
        String slotName = liveModel.name;
        String photo = liveModel.creator.portrait;
        String share = liveModel.share_addr;

        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        if (position.equals("start") || position.equals("secret")) {
            ShareTrackReporter.reportShareAction(liveModel.id, uid, "0", "weixin", "0", "game", "");
        } else {
            ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id,
                    buildShareUrl(liveModel), "weixin", "0", "game", "");
        }

        share = share + "&share_uid=" + uid;
        share = share + "&share_from=wechat&" + ShareUrlParams.getCommonParams();

        String title;
        String msg;
        if (TextUtils.isEmpty(slotName)) {
            TipsModel mShareTips = ShareTipsProvider.getTips(
                    "game_wechat_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            msg = ShareTextFormatter.replaceNickname(mShareTips.getContent(), nick);
            title = ShareTextFormatter.replaceLiveName(
                    ShareTextFormatter.replaceNickname(mShareTips.getTitle(), nick), "");
        } else {
            TipsModel mShareTips = ShareTipsProvider.getTips(
                    "game_wechat", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            msg = ShareTextFormatter.replaceNickname(
                    ShareTextFormatter.replaceLiveName(mShareTips.getContent(), slotName), nick);
            title = ShareTextFormatter.replaceNickname(
                    ShareTextFormatter.replaceLiveName(mShareTips.getTitle(), slotName), nick);
        }

        String fullthumbUrl;
        if (photo.startsWith("http")) {
            fullthumbUrl = photo;
        } else {
            fullthumbUrl = ShareImageProvider.getImageUrl().concat(photo);
        }

        // The WeChatShare path runs only when room sharing is switched on and the calling
        // activity's class carries ShareEnabled. Otherwise the message goes through ShareManager
        // with the full-size thumbnail.
        if (WeChatShare.isRoomShareEnabled() && hasShareAnnotation(activity)) {

            HostResolver hostResolver = ServiceLocator.getInstance().getService(HostResolver.class);
            // Passes 300 and 240 to HostResolver.resolveInRange and uses the returned URL as the
            // thumbnail in place of the full one.
            String lowResolutionUrl = hostResolver.resolveInRange(
                    fullthumbUrl, 300, 240);
            ShareImage image = ShareImage.fromUrl(lowResolutionUrl);
            ShareMessage shareMessage = new ShareMessage(image, title, msg, share);
            // Wraps the message with the room id and creator id so WeChatShare gets the room
            // context along with the message.
            ShareContent expShare = ShareContent.forRoom(shareMessage, liveModel.id, liveModel.creator.id);
            WeChatShare.getInstance().shareContent(activity, expShare);

        } else {

            ShareImage image = ShareImage.fromUrl(fullthumbUrl);
            ShareMessage shareMessage = new ShareMessage(image, title, msg, share);
            ShareManager.getInstance().share(activity, 3, shareMessage);

        }
    }

    /**
     * Checks the runtime class of the activity. The annotation needs runtime retention to be seen,
     * and a subclass only sees it if the annotation is inherited.
     */
    private static boolean hasShareAnnotation(Activity activity) {
        return activity.getClass().isAnnotationPresent(ShareEnabled.class);
    }

    /**
     * Reports with action type 1 and adds no link parameters. The caller's message becomes the
     * only text, with empty title and URL.
     */
    public static void shareWeiboPicture(
            Activity activity, String message, LiveModel liveModel) {

        String headImage = liveModel.creator.portrait;
        ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id,
                buildShareUrl(liveModel), "weibo", "1", "game", "");

        String fullthumbUrl;
        if (headImage.startsWith("http")) {
            fullthumbUrl = headImage;
        } else {
            fullthumbUrl = ShareImageProvider.getImageUrl().concat(headImage);
        }

        ShareImage image = ShareImage.fromUrl(fullthumbUrl);
        ShareMessage shareMessage = new ShareMessage(image, "", message, "");
        ShareManager.getInstance().share(activity, 5, shareMessage);
    }

    /**
     * The message carries no URL of its own, so the link with its parameters is written into the
     * text through the share-URL placeholder.
     */
    public static void shareWeiboLink(
            Activity activity, LiveModel liveModel, String position) {

        String nick = liveModel.creator.nick;
        String slotName = liveModel.name;
        String photo = liveModel.creator.portrait;
        String share = liveModel.share_addr;

        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        if (position.equals("start") || position.equals("secret")) {
            ShareTrackReporter.reportShareAction(liveModel.id, uid, "0",
                    "weibo", "0", "game", "");
        } else {
            ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id,
                    buildShareUrl(liveModel), "weibo", "0", "game", "");
        }

        share = share + "&share_uid=" + uid;
        share = share + "&share_from=weibo&" + ShareUrlParams.getCommonParams();

        String fullThumbUrl;
        if (photo.startsWith("http")) {
            fullThumbUrl = photo;
        } else {
            fullThumbUrl = ShareImageProvider.getImageUrl().concat(photo);
        }

        String text = "";
        if (TextUtils.isEmpty(slotName)) {
            TipsModel mShareTips = ShareTipsProvider.getTips(
                    "game_weibo_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            // A missing unnamed template still produces text from an empty template plus the URL
            // replacement. A missing named template leaves text empty.
            if (mShareTips != null) {
                text = ShareTextFormatter.replaceShareUrl(
                        ShareTextFormatter.replaceLiveNameAndNickname(mShareTips.getContent(), slotName, nick), share);
            } else {
                text = ShareTextFormatter.replaceShareUrl(
                        ShareTextFormatter.replaceLiveNameAndNickname("", slotName, nick), share);
            }
        } else {
            TipsModel mShareTips = ShareTipsProvider.getTips(
                    "game_weibo", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            if (mShareTips != null) {
                text = ShareTextFormatter.replaceShareUrl(
                        ShareTextFormatter.replaceLiveNameAndNickname(mShareTips.getContent(), slotName, nick), share);
            }
        }

        // Rejects an empty text, which can occur when the named-room template is missing or fills
        // to nothing.
        Preconditions.checkState(!TextUtils.isEmpty(text));

        ShareImage image = ShareImage.fromUrl(fullThumbUrl);
        ShareMessage shareMessage = new ShareMessage(image, "", text, "");
        ShareManager.getInstance().share(activity, 5, shareMessage);
    }

    public static void shareQq(
            Activity activity, LiveModel liveModel, String position) {

        String nick = liveModel.creator.nick;
        String slotName = liveModel.name;
        String photo = liveModel.creator.portrait;
        String share = liveModel.share_addr;

        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        share = share + "&share_uid=" + uid;
        share = share + "&share_from=qq&" + ShareUrlParams.getCommonParams();

        // Here the link parameters are added before the report; the report does not read share, so
        // the order does not change what is sent.
        if (position.equals("start") || position.equals("secret")) {
            ShareTrackReporter.reportShareAction(liveModel.id, uid, "0", "qq", "0", "game", "");
        } else {
            ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id,
                    buildShareUrl(liveModel), "qq", "0", "game", "");
        }

        String text;
        String shareTitle;
        if (TextUtils.isEmpty(slotName)) {
            TipsModel mShareTips = ShareTipsProvider.getTips(
                    "game_qq_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            text = ShareTextFormatter.replaceNickname(mShareTips.getContent(), nick);
            shareTitle = ShareTextFormatter.replaceLiveName(mShareTips.getTitle(), "");
        } else {
            TipsModel mShareTips = ShareTipsProvider.getTips(
                    "game_qq", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            text = ShareTextFormatter.replaceLiveName(mShareTips.getContent(), slotName);
            // The nickname is substituted only when it is non-empty. The title gets just the live
            // name, never the nickname.
            if (!TextUtils.isEmpty(nick)) {
                text = ShareTextFormatter.replaceNickname(text, nick);
            }
            shareTitle = ShareTextFormatter.replaceLiveName(mShareTips.getTitle(), slotName);
        }

        String picPath = photo;
        // Unlike the other methods, a null portrait is passed on unchanged instead of failing on
        // startsWith.
        if (picPath != null && !picPath.startsWith("http")) {
            picPath = ShareImageProvider.getImageUrl().concat(photo);
        }

        ShareMessage shareMessage = new ShareMessage(
                ShareImage.fromUrl(picPath), shareTitle, text, share);
        ShareManager.getInstance().share(activity, 1, shareMessage);
    }

    public static void shareQzone(
            Activity activity, LiveModel liveModel, String position) {

        String nick = liveModel.creator.nick;
        String slotName = liveModel.name;
        String photo = liveModel.creator.portrait;
        String share = liveModel.share_addr;

        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        if (position.equals("start") || position.equals("secret")) {
            ShareTrackReporter.reportShareAction(liveModel.id, uid, "0",
                    "qq_zone", "0", "game", "");
        } else {
            ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id,
                    buildShareUrl(liveModel), "qq_zone", "0", "game", "");
        }

        share = share + "&share_uid=" + uid;
        share = share + "&share_from=qzone&" + ShareUrlParams.getCommonParams();

        String text;
        String shareTitle;
        if (TextUtils.isEmpty(slotName)) {
            TipsModel mShareTips = ShareTipsProvider.getTips(
                    "game_qzone_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            // Without a template the text is empty and the title is a single space.
            if (mShareTips == null) {
                text = "";
                shareTitle = " ";
            } else {
                text = ShareTextFormatter.replaceNickname(mShareTips.getContent(), nick);
                shareTitle = ShareTextFormatter.replaceLiveName(mShareTips.getTitle(), "");
            }
        } else {
            TipsModel mShareTips = ShareTipsProvider.getTips(
                    "game_qzone", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            text = ShareTextFormatter.replaceLiveName(mShareTips.getContent(), slotName);
            if (!TextUtils.isEmpty(nick)) {
                text = ShareTextFormatter.replaceNickname(text, nick);
            }
            shareTitle = ShareTextFormatter.replaceLiveName(mShareTips.getTitle(), slotName);
        }

        String picPath = photo;
        if (picPath != null && !picPath.startsWith("http")) {
            picPath = ShareImageProvider.getImageUrl().concat(photo);
        }

        ShareMessage shareMessage = new ShareMessage(
                ShareImage.fromUrl(picPath), shareTitle, text, share);
        ShareManager.getInstance().share(activity, 2, shareMessage);
    }

    /**
     * Reports mute as true only when a RoomHost service exists and says it is muted. With no
     * RoomHost, false is passed.
     */
    public static String buildShareUrl(LiveModel liveModel) {
        RoomHost roomHost = ServiceLocator.getInstance().getService(RoomHost.class);
        return ShareTipsProvider.buildShareUrl(
                liveModel, roomHost != null && roomHost.isMuted());
    }
}
