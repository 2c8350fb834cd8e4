/*
 * Produces shareable text from tips templates by replacing placeholders, and performs two direct
 * shares: an image and text post through ShareManager, and copying text to the clipboard before
 * opening WeChat. The text builders return an empty string when the template is missing or blank,
 * and null if the replacement throws. The share methods show a failure toast and return early on
 * missing input, and report a share action before or after the share.
 */
package com.quavatro.cyvozo.sharecomponent.business.share2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareMessage;
import com.wellara.share.sdk.core.ShareManager;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.WXApiManager;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.api.entity.TipsModel;
import com.quavatro.cyvozo.sharecomponent.business.room.LiveShareHelper;
import com.quavatro.cyvozo.sharecomponent.imageconfig.ShareImageProvider;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareTipsProvider;

public class ShareMessageHelper {
  /**
   * Type 0 fills the private template. Any other type delegates to buildPersonalSignalText, which
   * requires shareUid to parse as an int, e.g. 42, or parseInt throws.
   */
  public static String buildPrivateSignalText(String userName, String shareUid, String city, String liveName, String shareid, int type) {

    if (type == 0) {
      TipsModel tips = ShareTipsProvider.getTips("inke_private_signal", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
      if (tips == null) return "";
      String baseText = tips.getContent();
      if (StringUtils.isEmpty(baseText)) return "";
      try {
        // Null arguments become empty strings, so each placeholder is removed rather than filled
        // with null.
        userName = userName == null ? "" : userName;
        shareUid = shareUid == null ? "" : shareUid;
        city = city == null ? "" : city;
        liveName = liveName == null ? "" : liveName;
        shareid = shareid == null ? "" : shareid;
        userName = baseText.replace("{$nickname}", userName);
        userName = userName.replace("{$uid}", shareUid);
        userName = userName.replace("{$city}", city);
        userName = userName.replace("{$livename}", liveName);
        // Flag 0 is Base64.DEFAULT, which adds a trailing newline: shareid abc becomes YWJj
        // followed by a newline. getBytes uses the platform default charset.
        userName = userName.replace("{$liveid}", Base64.encodeToString(shareid.getBytes(), 0));
        return userName;
      } catch (Throwable t) {
      }
    } else {
      return ShareMessageHelper.buildPersonalSignalText(userName, Integer.parseInt(shareUid), shareid);
    }

    // Reached only when the replacement block throws.
    return null;
  }

  /**
   * Only the nickname and liveid placeholders are filled here. The liveid is the Base64 of a small
   * JSON object instead of a raw id.
   */
  public static String buildPersonalSignalText(String userName, int id, String shareid) {
    TipsModel tips = ShareTipsProvider.getTips("inke_signal_personal", ShareTipsProvider.defaultTitle, ShareTipsProvider.defaultContent);
    if (tips == null) return "";
    String baseText = tips.getContent();
    if (StringUtils.isEmpty(baseText)) return "";
    try {
      userName = userName == null ? "" : userName;
      shareid = shareid == null ? "" : shareid;
      userName = baseText.replace("{$nickname}", userName);
      String shareUserJson = buildShareUserJson(shareid, id);
      userName = userName.replace("{$liveid}", Base64.encodeToString(shareUserJson.getBytes(), 0));
      return userName;
    } catch (Throwable t) {
    }
    return null;
  }

  /**
   * With id 7 and login uid 42 this yields {"uid":7,"shareuid":42}, fields in insertion order.
   */
  private static String buildShareUserJson(String shareid, int shareuid) {
    JsonObject json = new JsonObject();
    json.addProperty("uid", shareuid);
    json.addProperty("shareuid", ServiceLocator.getInstance().getService(LoginService.class).getUid());
    return json.toString();
  }

  /**
   * Needs non-empty title and logo and a liveModel with a creator. Otherwise it shows a toast,
   * except a null creator, which is dereferenced.
   */
  public static void shareToWeibo(Activity context, String title, String logoUrl, LiveModel liveModel, String roomId, String reqFrom) {
    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(logoUrl) || liveModel == null) {
      ToastUtils.show(AppContext.getString(R.string.share_failure));
      return;
    }

    //=========行为上报start=========================
    ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id,
        LiveShareHelper.buildShareUrl(liveModel), "weibo", "1", reqFrom, roomId);
    //==========行为上报end======================

    String mUrl = logoUrl;
    // Relative logo paths get the image host prefix; absolute http URLs pass through.
    if (!logoUrl.startsWith("http")) {
      mUrl = ShareImageProvider.getImageUrl().concat(logoUrl);
    }
    ShareMessage message = new ShareMessage(ShareImage.fromUrl(mUrl), "", title, "");
    ShareManager.getInstance().share(context, 5, message);
  }

  public static void copyToWeixinClipboard(Activity context, String message, LiveModel liveModel, String reqFrom, String shareRoomId) {
    if (TextUtils.isEmpty(message) || liveModel == null) {
      ToastUtils.show(AppContext.getString(R.string.share_failure));
      return;
    }

    // A WeChat status of 0 stops with the share_not_install_tip toast before anything is copied.
    int status = WXApiManager.getInstance(context).checkWxStatus();
    ClipboardManager clipboard = (ClipboardManager) AppContext.getContext()
        .getSystemService(Context.CLIPBOARD_SERVICE);

    if (status == 0) {
      ToastUtils.show(AppContext.getString(R.string.share_not_install_tip));
      return;
    } else if (!TextUtils.isEmpty(message) && clipboard != null) {
      // The text is copied with a null label and WeChat is opened, so the user pastes it there.
      ClipData clip = ClipData.newPlainText(null, message);
      clipboard.setPrimaryClip(clip);
      WXApiManager.getInstance(context).openWxApp();
      //=========行为上报start=========================
      String reqFrom2 = shareRoomId;
      // The reported source is the room id, replaced by record only when the room id is non-empty
      // and reqFrom is record. reqFrom must be non-null in that case.
      if (!StringUtils.isEmpty(shareRoomId) && reqFrom.equalsIgnoreCase("record")) {
        reqFrom2 = "record";
      }
      if (liveModel.creator != null) {
        ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id,
            LiveShareHelper.buildShareUrl(liveModel), "weixin", "1", reqFrom2, "");
      }
      //==========行为上报end======================

    } else {
      // Reached when the clipboard service is unavailable.
      ToastUtils.show(AppContext.getString(R.string.share_failure));
    }

  }
}
