/*
 * Sends a live room to QQ, QZone, WeChat, WeChat moments or Weibo through ShareManager, using
 * codes 1 to 5, the numbering PlatformNames labels. Each public method picks a tips template by
 * whether the sharer owns the room and whether the room has a title. It formats text with the
 * creator's nick, room name, current user's nick, online count and gold count. It builds a share
 * URL from share_addr and uses the cover or the creator portrait as the image. WeChat goes through
 * WeChatShare's room share instead when that is switched on and the activity class carries
 * @ShareEnabled.
 */
package com.quavatro.cyvozo.sharecomponent.business.share;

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

/**
 * 分享到平台的帮助类
 */
public class LiveShareHelper {

	// 分享到QQ好友
	public static void shareQq(Activity activity, LiveModel liveModel, String shareFrom) {
		// All five share methods pass these same four keys, so every platform draws on the same
		// templates; only the text builders applied differ.
		TipsModel tipsModel = pickTipsModel(liveModel, 
				"creator_newaudio_live_qzone_noname", 
				"creator_newaudio_live_qzone",
				"newaudio_live_qzone_noname", 
				"newaudio_live_qzone");

		String title  = buildTitleContent(liveModel, shareFrom, tipsModel);
		String content= buildSummaryContent(liveModel, shareFrom, tipsModel);

		String webUrl = buildShareUrl(liveModel, "qq");
		String image  = getSharePortrait(liveModel);
		ShareImage     shareImage = ShareImage.fromUrl(image);
		ShareMessage message = new ShareMessage(shareImage, title, content, webUrl);
		ShareManager.getInstance().share(activity, 1, message);
	}

	/*
	 * 分享到QQ空间
	 */
	public static void shareQzone(Activity activity, LiveModel liveModel, String shareFrom) {

		TipsModel tipsModel = pickTipsModel(liveModel,
				"creator_newaudio_live_qzone_noname",
				"creator_newaudio_live_qzone",
				"newaudio_live_qzone_noname",
				"newaudio_live_qzone"
				);
		// QZone puts the formatted content template (flag true) where QQ puts the title, so its
		// title and summary come from the same template text and differ only in the flag.
		String content 	= buildTextContent(liveModel,shareFrom,tipsModel);
		String summary 	= buildSummaryContent(liveModel, shareFrom, tipsModel);

		String portrait = getSharePortrait(liveModel);
		String webUrl 	= buildShareUrl(liveModel, "qzone");

		ShareImage shareImage = ShareImage.fromUrl(portrait);
		ShareMessage message  = new ShareMessage(shareImage, content, summary, webUrl);

		ShareManager.getInstance().share(activity, 2, message);
	}

	public static void shareWechat(Activity activity, LiveModel liveModel, String shareFrom) {
		String webUrl 	= buildShareUrl(liveModel, "wechat");

		TipsModel tipsModel = pickTipsModel(liveModel,
				"creator_newaudio_live_qzone_noname",
				"creator_newaudio_live_qzone",
				"newaudio_live_qzone_noname",
				"newaudio_live_qzone"
		);
		String content 	= buildTitleContent(liveModel,shareFrom,tipsModel);
		String summary 	= buildSummaryContent(liveModel, shareFrom, tipsModel);
		String image  	= getSharePortrait(liveModel);
		// Both checks must pass: the room-share switch and the annotation on the calling
		// activity's class. Otherwise a plain share with code 3 is sent.
		if (WeChatShare.isRoomShareEnabled() && isShareEnabled(activity)) {
			// 房间分享
			image = ServiceLocator.getInstance()
					.getService(HostResolver.class)
					.resolveWsInRange(image, 300, 240);
			ShareImage shareImage = ShareImage.fromUrl(image);
			ShareMessage message  = new ShareMessage(shareImage, content, summary, webUrl);
			// The room share also carries the live id and creator id. The image used here is the
			// portrait after HostResolver.resolveWsInRange with 300 and 240.
			ShareContent wxShareContent = ShareContent.forRoom(message, liveModel.id, liveModel.creator.id);
			WeChatShare.getInstance().shareContent(activity, wxShareContent);
		} else {
			// 普通的微信分享
			ShareImage shareImage = ShareImage.fromUrl(image);
			ShareMessage message  = new ShareMessage(shareImage, content, summary, webUrl);
			ShareManager.getInstance().share(activity, 3, message);
		}
	}

	private static boolean isShareEnabled(Activity activity) {
		// Checks the concrete activity class at runtime, which works because ShareEnabled has
		// RUNTIME retention. ShareEnabled is not @Inherited, so a subclass of an annotated
		// activity does not count.
		return activity.getClass().isAnnotationPresent(ShareEnabled.class);
	}

	public static void shareWechatMoment(Activity activity, LiveModel liveModel, String shareFrom) {

		String webUrl = buildShareUrl(liveModel, "moments");
		TipsModel tipsModel = pickTipsModel(liveModel, "creator_newaudio_live_qzone_noname", "creator_newaudio_live_qzone", "newaudio_live_qzone_noname", "newaudio_live_qzone");

		String content 	= buildTextContent(liveModel,shareFrom,tipsModel);
		String summary 	= buildSummaryContent(liveModel, shareFrom, tipsModel);
		String image  	= getSharePortrait(liveModel);

		ShareImage shareImage = ShareImage.fromUrl(image);
		ShareMessage message  = new ShareMessage(shareImage, content, summary, webUrl);
		ShareManager.getInstance().share(activity, 4, message);
	}

	/**
	 * 分享到微博
	 */
	public static void shareWeibo(Activity activity, LiveModel liveModel, String shareFrom) {

		String tagWebUrl = buildShareUrl(liveModel, "weibo");

		TipsModel tipsModel = pickTipsModel(liveModel,
				"creator_newaudio_live_qzone_noname",
				"creator_newaudio_live_qzone",
				"newaudio_live_qzone_noname",
				"newaudio_live_qzone"
		);
		String summary 	= buildSummaryContent(liveModel, shareFrom, tipsModel);

		// Weibo gets one text: the already formatted summary is formatted again with flag false,
		// the share URL is put in by replaceShareUrl, and the title slot is sent empty.
		String weiboText = ShareTextFormatter.formatShareText(summary, false, shareFrom, liveModel.creator.nick, liveModel.name,
				getUserNick(), getOnlineCount(), String.valueOf(RoomManager.ins().getGoldCount()));

		weiboText = ShareTextFormatter.replaceShareUrl(weiboText, tagWebUrl);

		String shareImage = getSharePortrait(liveModel);
		ShareImage image = ShareImage.fromUrl(shareImage);
		ShareMessage message = new ShareMessage(image, "", weiboText, tagWebUrl);
		ShareManager.getInstance().share(activity, 5, message);
	}

	/**
	 * Reads the room currently open in RoomManager, not the liveModel being shared; with no
	 * current room the count is "0".
	 */
	private static String getOnlineCount() {
		LiveModel live = RoomManager.ins().getCurrentLive();
		if (live != null) {
			return String.valueOf(live.online_users);
		}
		return "0";
	}

	private static String getUserNick() {
		UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
		UserModel user = userInfoService.getCurrentUser();
		// A missing current user gives an empty nick.
		return user != null ? user.nick : "";
	}

	/**
	 * Prefers the cover and falls back to the creator portrait when the cover is null or empty. A
	 * value not starting with "http" gets the ShareImageProvider base prefixed, so "a/b.jpg"
	 * becomes base + "a/b.jpg". A null portrait is returned as null.
	 */
	private static String getSharePortrait(LiveModel liveModel) {
		String sharePortrait;
		if (TextUtils.isEmpty(liveModel.cover)) {
			sharePortrait = liveModel.creator.portrait;
		}else{
			sharePortrait = liveModel.cover;
		}
		if (sharePortrait != null) {
			if (!sharePortrait.startsWith("http")) {
				sharePortrait = ShareImageProvider.getImageUrl().concat(sharePortrait);
			}
		}
		return sharePortrait;
	}

	/**
	 * 组装文案
	 */
	private static String buildTextContent(LiveModel liveModel, String shareFrom, TipsModel tipsModel) {
		return ShareTextFormatter.formatShareText(tipsModel.getContent(), true, shareFrom, liveModel.creator.nick, liveModel.name,
				getUserNick(), getOnlineCount(), String.valueOf(RoomManager.ins().getGoldCount()));
	}

	/**
	 * isSelfShare compares the creator id with the logged-in uid. The four cases map as follows:
	 * own room without title → noname1, own room with title → name1, other room without title →
	 * noname2, other room with title → name2. Each lookup passes ShareTipsProvider's default title
	 * and content with the key.
	 */
	private static TipsModel pickTipsModel(LiveModel liveModel, String noname1, String name1, String noname2, String name2) {
		// 是否是该主播在自己的直播间做分享
		boolean isSelfShare = liveModel.creator.id == ServiceLocator.getInstance().getService(LoginService.class).getUid();
		TipsModel tipsModel;
		if (isSelfShare) {
			if (TextUtils.isEmpty(liveModel.name)) {
				// 主播在自己的直播间并且主播没标题
				tipsModel = ShareTipsProvider.getTips(noname1, ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
			} else {
				// 主播在自己的直播间并且主播有标题
				tipsModel = ShareTipsProvider.getTips(name1, ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
			}
		} else {
			if (TextUtils.isEmpty(liveModel.name)) {
				// 非本人直播间但是直播间分享没标题
				tipsModel = ShareTipsProvider.getTips(noname2, ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
			} else {
				// 非本人直播间但是直播间分享有标题
				tipsModel = ShareTipsProvider.getTips(name2, ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
			}
		}
		return tipsModel;
	}

	/**
	 * Differs from buildTextContent only in the flag (false here, true there) and from
	 * buildTitleContent also in using the content template instead of the title.
	 */
	private static String buildSummaryContent(LiveModel liveModel, String shareFrom, TipsModel tipsModel) {
		return ShareTextFormatter.formatShareText(tipsModel.getContent(), false, shareFrom, liveModel.creator.nick, liveModel.name,
				getUserNick(), getOnlineCount(), String.valueOf(RoomManager.ins().getGoldCount()));
	}

	private static String buildTitleContent(LiveModel liveModel, String shareFrom, TipsModel tipsModel) {
		return ShareTextFormatter.formatShareText(tipsModel.getTitle(), true, shareFrom, liveModel.creator.nick, liveModel.name,
				getUserNick(), getOnlineCount(), String.valueOf(RoomManager.ins().getGoldCount()));
	}

	/**
	 * Joins with "&", so share_addr must already contain a query string. For example, "p?id=7"
	 * with uid 42 and platform "qq" gives "p?id=7&share_uid=42&share_from=qq&" followed by the
	 * common params. These platform strings differ from the names in PlatformNames.
	 */
	private static String buildShareUrl(LiveModel liveModel, String platform) {
		int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
		return liveModel.share_addr + "&share_uid=" + uid
				+ "&share_from=" + platform
				+ "&" + ShareUrlParams.getCommonParams();
	}
}
