/*
 * Builds and sends live-room share messages for five outside channels: WeChat moments, WeChat
 * chat, QQ zone, QQ and Weibo. Each five-argument method first reports the share to ShareTracker.
 * It then builds the landing address from the live's share_addr plus channel, sharer and common
 * query parameters, and picks a TipsModel template keyed by channel, by whether the sharer created
 * the live, by whether the live has a name and by audience size. The template is filled through
 * ShareTextFormatter, and the image, texts and address go to ShareManager under a numeric channel
 * code. The class keeps no state of its own and reads everything from ServiceLocator services and
 * RoomManager at call time.
 */
package com.quavatro.cyvozo.sharecomponent.business.room;

import android.app.Activity;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareManager;
import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.sharecomponent.api.entity.TipsModel;
import com.quavatro.cyvozo.sharecomponent.api.entity.annotation.ShareEnabled;
import com.quavatro.cyvozo.sharecomponent.imageconfig.ShareImageProvider;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareTipsProvider;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareUrlParams;
import com.quavatro.cyvozo.sharecomponent.newshare.template.ShareTextFormatter;
import com.quavatro.cyvozo.sharecomponent.track.ShareTracker;
import com.quavatro.cyvozo.sharecomponent.wechat.ShareContent;
import com.quavatro.cyvozo.sharecomponent.wechat.WeChatShare;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

/**
 * Static entry points only. Every share method reads the logged-in uid from LoginService when
 * called, so the sharer id in both the report and the address is whoever is logged in at that
 * moment.
 */
public class LiveShareHelper {

    /**
     * 微信朋友圈
     */
    public static void shareToWeixinZone(Activity activity, LiveModel live, String tag, String toName) {
        // Forwards with shareFunction -1, which reaches ShareTracker.reportShare unchanged; the
        // other four-argument overloads do the same.
        shareToWeixinZone(activity, live, tag, toName, -1);
    }

    /**
     * The uid read first drives both the tracked sharer and the creator-versus-viewer template
     * branch further down.
     */
    public static void shareToWeixinZone(Activity activity, LiveModel live, String tag, String toName, int shareFunction) {
        int currentId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Tracking splits on tag. "start" and "secret" are matched exactly and report the current
        // uid with "0" where a URL would go. "record" is matched ignoring case and reports the
        // creator id, the URL from buildShareUrl, type "record" and an empty tag. Any other tag
        // reports the creator id, that URL, type "live" and the tag itself. tag must be non-null
        // because equals is called on it.
        if (tag.equals("start") || tag.equals("secret")) {
            ShareTracker.reportShare(live.id, currentId, "0", "weixin_zone", "0", "live", tag, shareFunction);
        } else if (tag.equalsIgnoreCase("record")) {
            ShareTracker.reportShare(live.id, live.creator.id, buildShareUrl(live), "weixin_zone", "0", "record", "", shareFunction);
        } else {
            ShareTracker.reportShare(live.id, live.creator.id, buildShareUrl(live), "weixin_zone", "0", "live", tag, shareFunction);
        }

        // Every appended pair starts with '&', so share_addr must already carry a query string.
        // For example, channel_id 7 and uid 42 give
        // "<share_addr>&channel_id=7&share_uid=42&share_from=moments&<common params>".
        StringBuilder shareAddress = new StringBuilder(live.share_addr);
        appendChannelId(live, shareAddress);
        shareAddress.append("&share_uid=");
        shareAddress.append(currentId);
        shareAddress.append("&share_from=");
        shareAddress.append("moments");
        shareAddress.append("&");
        shareAddress.append(ShareUrlParams.getCommonParams());

        TipsModel selectedTips;
        // When the sharer is the creator, the key depends on whether the live has a name and on
        // whether online_users exceeds 300. An online count of 300 picks a "less_users" key and
        // 301 picks "many_users". A viewer gets a "new_" key chosen only by the name. The
        // provider's default title and content are passed with every key.
        if (live.creator.id == currentId) {
            if (TextUtils.isEmpty(live.name)) { // 直播无名称
                if (live.online_users > 300) {
                    selectedTips = ShareTipsProvider.getTips("many_users_wxfriends_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                } else {
                    selectedTips = ShareTipsProvider.getTips("less_users_wxfriends_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                }
            } else {
                if (live.online_users > 300) {
                    selectedTips = ShareTipsProvider.getTips("many_users_wxfriends", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                } else {
                    selectedTips = ShareTipsProvider.getTips("less_users_wxfriends", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                }
            }
        } else {
            if (TextUtils.isEmpty(live.name)) {
                selectedTips = ShareTipsProvider.getTips("new_wxfriends_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            } else {
                selectedTips = ShareTipsProvider.getTips("new_wxfriends", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            }
        }

            // Here the template's content feeds both the title and the content, and only the
            // boolean flag differs between the two calls. The other arguments are: recipient name,
            // creator nickname, live name, current user's nickname, the online count of the room
            // RoomManager currently holds, and RoomManager's gold count as text.
            String title = ShareTextFormatter.formatShareText(selectedTips.getContent(),
                    true,
                    toName,
                    live.creator.nick,
                    live.name,
                    getCurrentUserNick(),
                    getOnlineUserCount(),
                    String.valueOf(RoomManager.ins().getGoldCount()));
            String content = ShareTextFormatter.formatShareText(selectedTips.getContent(),
                    false,
                    toName,
                    live.creator.nick,
                    live.name,
                    getCurrentUserNick(),
                    getOnlineUserCount(),
                    String.valueOf(RoomManager.ins().getGoldCount()));

        // A portrait path not starting with "http" (which also covers "https") is prefixed with
        // ShareImageProvider's base image URL. For example, "a/b.jpg" becomes "<base>a/b.jpg".
        String imgUrl = live.creator.portrait;
        if (!imgUrl.startsWith("http")) {
            imgUrl = ShareImageProvider.getImageUrl() + imgUrl;
        }

        ShareImage shareImage = ShareImage.fromUrl(imgUrl);

        ShareMessage shareMessage = new ShareMessage(shareImage, title, content, shareAddress.toString());
        // 4: 微信朋友圈
        ShareManager.getInstance().share(activity, 4, shareMessage);
    }

    /**
     * 微信
     */
    public static void shareToWechat(Activity activity, LiveModel live, String tag, String toName) {
        shareToWechat(activity, live, tag, toName, -1);
    }


    public static void shareToWechat(Activity activity, LiveModel live, String tag, String toName, int shareFunction) {
        // When the live or its creator is absent, the method only logs a line and returns, so
        // nothing is reported or shared.
        if (live == null || live.creator == null) {
            IKLog.info("shareLiveWithWx() param is null,return");
            return;
        }
        int currentId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // Same tag-based tracking as the moments path, with channel "weixin".
        if (tag.equals("start") || tag.equals("secret")) {
            ShareTracker.reportShare(live.id, currentId, "0", "weixin", "0", "live", tag, shareFunction);
        } else if (tag.equalsIgnoreCase("record")) {
            ShareTracker.reportShare(live.id, live.creator.id, buildShareUrl(live), "weixin", "0", "record", "", shareFunction);
        } else {
            ShareTracker.reportShare(live.id, live.creator.id, buildShareUrl(live), "weixin", "0", "live", tag, shareFunction);
        }

        // Only the channel id is appended here. The remaining parameters wait until the template
        // is chosen, because its tip_id may have to go at the very end.
        StringBuilder shareAddress = new StringBuilder(live.share_addr);
        appendChannelId(live, shareAddress);

        TipsModel selectedTips;
        // Same key scheme as the other channels, with "wechat" in each key.
        if (live.creator.id == currentId) {
            if (TextUtils.isEmpty(live.name)) { // 直播无名称
                if (live.online_users > 300) {
                    selectedTips = ShareTipsProvider.getTips("many_users_wechat_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                } else {
                    selectedTips = ShareTipsProvider.getTips("less_users_wechat_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                }
            } else {
                if (live.online_users > 300) {
                    selectedTips = ShareTipsProvider.getTips("many_users_wechat", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                } else {
                    selectedTips = ShareTipsProvider.getTips("less_users_wechat", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                }
            }
        } else {
            if (TextUtils.isEmpty(live.name)) {
                selectedTips = ShareTipsProvider.getTips("new_wechat_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            } else {
                selectedTips = ShareTipsProvider.getTips("new_wechat", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            }
        }
        // The finished address has the form
        // "<share_addr>[&channel_id=N]&share_uid=<uid>&share_from=wechat&<common
        // params>[&tip_id=<id>]".
        shareAddress.append("&share_uid=");
        shareAddress.append(currentId);
        shareAddress.append("&share_from=");
        shareAddress.append("wechat");
        shareAddress.append("&");
        shareAddress.append(ShareUrlParams.getCommonParams());
        // "&tip_id=" is appended only when the chosen template has a non-empty tip id; otherwise
        // the address ends at the common params.
        if (!TextUtils.isEmpty(selectedTips.getTip_id())) {
            shareAddress.append("&tip_id=");
            shareAddress.append(selectedTips.getTip_id());
        }

        // Unlike the moments and QQ zone paths, the title here is formatted from the template's
        // title and the content from its content.
        String title = ShareTextFormatter.formatShareText(selectedTips.getTitle(),
                true,
                toName,
                live.creator.nick,
                live.name,
                getCurrentUserNick(),
                getOnlineUserCount(),
                String.valueOf(RoomManager.ins().getGoldCount()));
        String content = ShareTextFormatter.formatShareText(selectedTips.getContent(),
                false,
                toName,
                live.creator.nick,
                live.name,
                getCurrentUserNick(),
                getOnlineUserCount(),
                String.valueOf(RoomManager.ins().getGoldCount()));

        String imgUrl = live.creator.portrait;
        if (!imgUrl.startsWith("http")){
            imgUrl = ShareImageProvider.getImageUrl() + imgUrl;
        }

        // Logs the final image URL and address before either share route runs.
        IKLog.info("shareLiveWithWx() picurl=%s, shareAddr=%s", imgUrl, shareAddress.toString());

        // The WeChatShare room route needs three conditions: room sharing enabled in WeChatShare,
        // the calling activity's class carrying ShareEnabled, and a live_type other than
        // "findhomielive". If any one fails, the generic ShareManager route in the else branch is
        // used.
        if (WeChatShare.isRoomShareEnabled() && hasShareAnnotation(activity) && !"findhomielive".equals(live.live_type)) {
            // Only this route passes the image URL through HostResolver.resolveInRange with 300
            // and 240 before building the image. The fallback uses the portrait URL as it stands.
            ShareImage shareImage = ShareImage.fromUrl(ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(imgUrl, 300, 240));

            // ShareContent.forRoom wraps the same message together with the live id and the
            // creator id.
            ShareContent shareContent = ShareContent.forRoom(
                    new ShareMessage(shareImage, title, content, shareAddress.toString()),
                    live.id, live.creator.id);

            WeChatShare.getInstance().shareContent(activity, shareContent);
        } else {
            IKLog.info("shareLiveWithWx() startShare shareAddr=%s", shareAddress.toString());
            ShareImage shareImage = ShareImage.fromUrl(imgUrl);
            ShareMessage shareMessage = new ShareMessage(shareImage, title, content, shareAddress.toString());
            // 3: 微信
            ShareManager.getInstance().share(activity, 3, shareMessage);
        }
    }

    /**
     * The annotation is read by reflection from the activity's runtime class, so the result
     * depends on how that concrete class is declared.
     */
    private static boolean hasShareAnnotation(Activity activity) {
        return activity.getClass().isAnnotationPresent(ShareEnabled.class);
    }

    public static void shareToQzone(Activity activity, LiveModel live, String tag, String toName) {
        shareToQzone(activity, live, tag, toName, -1);
    }

    /**
     * Same flow as the moments method, with tracking channel "qq_zone", share_from "qzone" and
     * "qzone" template keys. Title and content are again both formatted from the template's
     * content.
     */
    public static void shareToQzone(Activity activity, LiveModel live, String tag, String toName, int shareFunction) {
        int currentId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (tag.equals("start") || tag.equals("secret")) {
            ShareTracker.reportShare(live.id, currentId, "0", "qq_zone", "0", "live", tag, shareFunction);
        } else if (tag.equalsIgnoreCase("record")) {
            ShareTracker.reportShare(live.id, live.creator.id, buildShareUrl(live), "qq_zone", "0", "record", "", shareFunction);
        } else {
            ShareTracker.reportShare(live.id, live.creator.id, buildShareUrl(live), "qq_zone", "0", "live", tag, shareFunction);
        }

        StringBuilder shareAddress = new StringBuilder(live.share_addr);
        appendChannelId(live, shareAddress);
        shareAddress.append("&share_uid=");
        shareAddress.append(currentId);
        shareAddress.append("&share_from=");
        shareAddress.append("qzone");
        shareAddress.append("&");
        shareAddress.append(ShareUrlParams.getCommonParams());

        TipsModel selectedTips;
        if (live.creator.id == currentId) {
            if (TextUtils.isEmpty(live.name)) { // 直播无名称
                if (live.online_users > 300) {
                    selectedTips = ShareTipsProvider.getTips("many_users_qzone_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                } else {
                    selectedTips = ShareTipsProvider.getTips("less_users_qzone_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                }
            } else {
                if (live.online_users > 300) {
                    selectedTips = ShareTipsProvider.getTips("many_users_qzone", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                } else {
                    selectedTips = ShareTipsProvider.getTips("less_users_qzone", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                }
            }
        } else {
            if (TextUtils.isEmpty(live.name)) {
                selectedTips = ShareTipsProvider.getTips("new_qzone_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            } else {
                selectedTips = ShareTipsProvider.getTips("new_qzone", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            }
        }

        String title = ShareTextFormatter.formatShareText(selectedTips.getContent(),
                true,
                toName,
                live.creator.nick,
                live.name,
                getCurrentUserNick(),
                getOnlineUserCount(),
                String.valueOf(RoomManager.ins().getGoldCount()));
        String content = ShareTextFormatter.formatShareText(selectedTips.getContent(),
                false,
                toName,
                live.creator.nick,
                live.name,
                getCurrentUserNick(),
                getOnlineUserCount(),
                String.valueOf(RoomManager.ins().getGoldCount()));

        String imgUrl = live.creator.portrait;
        // A null portrait skips the prefix and reaches ShareImage.fromUrl as null. A non-null
        // relative path is prefixed as in the other channels.
        if (imgUrl != null && !imgUrl.startsWith("http")) {
            imgUrl = ShareImageProvider.getImageUrl() + imgUrl;
        }
        ShareImage shareImage = ShareImage.fromUrl(imgUrl);
        ShareMessage shareMessage = new ShareMessage(shareImage, title, content, shareAddress.toString());
        // 2: QQ空间
        ShareManager.getInstance().share(activity, 2, shareMessage);
    }

    public static void shareToQq(Activity activity, LiveModel live, String tag, String toName) {
        shareToQq(activity, live, tag, toName, -1);
    }

    /**
     * Same flow for QQ, with channel and share_from "qq". Like the WeChat path, the title comes
     * from the template's title.
     */
    public static void shareToQq(Activity activity, LiveModel live, String tag, String toName, int shareFunction) {
        int currentId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (tag.equals("start") || tag.equals("secret")) {
            ShareTracker.reportShare(live.id, currentId, "0", "qq", "0", "live", tag, shareFunction);
        } else if (tag.equalsIgnoreCase("record")) {
            ShareTracker.reportShare(live.id, live.creator.id, buildShareUrl(live), "qq", "0", "record", "", shareFunction);
        } else {
            ShareTracker.reportShare(live.id, live.creator.id, buildShareUrl(live), "qq", "0", "live", tag, shareFunction);
        }

        StringBuilder shareAddress = new StringBuilder(live.share_addr);
        appendChannelId(live, shareAddress);
        shareAddress.append("&share_uid=");
        shareAddress.append(currentId);
        shareAddress.append("&share_from=");
        shareAddress.append("qq");
        shareAddress.append("&");
        shareAddress.append(ShareUrlParams.getCommonParams());

        TipsModel selectedTips;
        if (live.creator.id == currentId) {
            if (TextUtils.isEmpty(live.name)) { // 直播无名称
                if (live.online_users > 300) {
                    selectedTips = ShareTipsProvider.getTips("many_users_qq_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                } else {
                    selectedTips = ShareTipsProvider.getTips("less_users_qq_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                }
            } else {
                if (live.online_users > 300) {
                    selectedTips = ShareTipsProvider.getTips("many_users_qq", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                } else {
                    selectedTips = ShareTipsProvider.getTips("less_users_qq", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                }
            }
        } else {
            if (TextUtils.isEmpty(live.name)) {
                selectedTips = ShareTipsProvider.getTips("new_qq_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            } else {
                selectedTips = ShareTipsProvider.getTips("new_qq", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
            }
        }
        String title = ShareTextFormatter.formatShareText(selectedTips.getTitle(),
                true,
                toName,
                live.creator.nick,
                live.name,
                getCurrentUserNick(),
                getOnlineUserCount(),
                String.valueOf(RoomManager.ins().getGoldCount()));
        String content = ShareTextFormatter.formatShareText(selectedTips.getContent(),
                false,
                toName,
                live.creator.nick,
                live.name,
                getCurrentUserNick(),
                getOnlineUserCount(),
                String.valueOf(RoomManager.ins().getGoldCount()));

        String imgUrl = live.creator.portrait;
        // Same null-tolerant prefixing as the QQ zone path.
        if (imgUrl != null && !imgUrl.startsWith("http")) {
            imgUrl = ShareImageProvider.getImageUrl() + imgUrl;
        }
        ShareImage shareImage = ShareImage.fromUrl(imgUrl);
        ShareMessage shareMessage = new ShareMessage(shareImage, title, content, shareAddress.toString());
        // 1: QQ
        ShareManager.getInstance().share(activity, 1, shareMessage);
    }

    public static void shareToWeibo(Activity activity, LiveModel live, String tag, String toName) {
        shareToWeibo(activity, live, tag, toName, -1);
    }

    /**
     * Weibo sends an empty title and also writes the share address into the text itself, so the
     * address must be complete before the text is built.
     */
    public static void shareToWeibo(Activity activity, LiveModel live, String tag, String toName, int shareFunction) {
        int currentId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (tag.equals("start") || tag.equals("secret")) {
            ShareTracker.reportShare(live.id, currentId, "0", "weibo", "0", "live", tag, shareFunction);
        } else if (tag.equalsIgnoreCase("record")) {
            ShareTracker.reportShare(live.id, live.creator.id, buildShareUrl(live), "weibo", "0", "record", "", shareFunction);
        } else {
            ShareTracker.reportShare(live.id, live.creator.id, buildShareUrl(live), "weibo", "0", "live", tag, shareFunction);
        }

        StringBuilder shareAddress = new StringBuilder(live.share_addr);
        appendChannelId(live, shareAddress);
        shareAddress.append("&share_uid=");
        shareAddress.append(currentId);
        shareAddress.append("&share_from=");
        shareAddress.append("weibo");
        shareAddress.append("&");
        shareAddress.append(ShareUrlParams.getCommonParams());

        TipsModel selectedTips;
        // The creator branches mirror the other channels. A viewer always gets "new_weibo_noname",
        // whether or not the live has a name.
        if (live.creator.id == currentId) {
            if (TextUtils.isEmpty(live.name)) {
                if (live.online_users > 300) {
                    selectedTips = ShareTipsProvider.getTips("many_users_weibo_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                } else {
                    selectedTips = ShareTipsProvider.getTips("less_users_weibo_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                }
            } else {
                if (live.online_users > 300) {
                    selectedTips = ShareTipsProvider.getTips("many_users_weibo", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                } else {
                    selectedTips = ShareTipsProvider.getTips("less_users_weibo", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
                }
            }
        } else {
            selectedTips = ShareTipsProvider.getTips("new_weibo_noname", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
        }

        // The template content is formatted, and that result is passed through formatShareText
        // again with the same arguments. replaceShareUrl then places the completed address into
        // the text.
        String content = ShareTextFormatter.formatShareText(selectedTips.getContent(),
                false,
                toName,
                live.creator.nick,
                live.name,
                getCurrentUserNick(),
                getOnlineUserCount(),
                String.valueOf(RoomManager.ins().getGoldCount()));
        content = ShareTextFormatter.formatShareText(content,
                false,
                toName,
                live.creator.nick,
                live.name,
                getCurrentUserNick(),
                getOnlineUserCount(),
                String.valueOf(RoomManager.ins().getGoldCount()));
        content = ShareTextFormatter.replaceShareUrl(content, shareAddress.toString());

        String imgUrl = live.creator.portrait;
        if (!imgUrl.startsWith("http")) {
            imgUrl = ShareImageProvider.getImageUrl() + imgUrl;
        }
        ShareImage shareImage = ShareImage.fromUrl(imgUrl);
        // The empty title leaves the text and the address to carry the share.
        ShareMessage shareMsg = new ShareMessage(shareImage, "", content, shareAddress.toString());
        // 5: 微博
        ShareManager.getInstance().share(activity, 5, shareMsg);
    }

    /**
     * Returns the logged-in user's nickname, or "" when UserInfoService reports no current user,
     * so the formatter never receives null for this argument.
     */
    private static String getCurrentUserNick() {
        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        String name = "";
        if (userModel != null)
            name = userModel.nick;
        return name;
    }

    /**
     * The count comes from RoomManager's current live, not from the live passed to the share
     * method. When a different live is shared, the figure is the current room's count. When no
     * live is current, the result is "0".
     */
    private static String getOnlineUserCount() {
        LiveModel currentLive = RoomManager.ins().getCurrentLive();
        if (currentLive != null) {
            return String.valueOf(currentLive.online_users);
        }
        return "0";
    }

    /**
     * Adds "&channel_id=N" only for a non-null live with a non-zero channel_id; otherwise the
     * builder is left untouched. The null check lets callers pass the live without checking it
     * first.
     */
    private static void appendChannelId(LiveModel live, StringBuilder shareAddress) {
        if (live != null && live.channel_id != 0) {
            shareAddress.append("&channel_id=");
            shareAddress.append(live.channel_id);
        }
    }

    /**
     * Returns ShareTipsProvider's URL for the live. The muted flag is true only when a RoomHost
     * service exists and reports muted, and a missing RoomHost counts as not muted. Within this
     * class, the URL feeds only the tracking reports for tags other than "start" and "secret".
     */
    public static String buildShareUrl(LiveModel live) {
        RoomHost roomHost = ServiceLocator.getInstance().getService(RoomHost.class);
        return ShareTipsProvider.buildShareUrl(live, roomHost != null && roomHost.isMuted());
    }
}
