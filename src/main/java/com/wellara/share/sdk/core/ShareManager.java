package com.wellara.share.sdk.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.wellara.share.ShareLoggerProvider;
import com.wellara.share.platform.QQShareListener;
import com.wellara.share.platform.WechatShareDispatcher;
import com.wellara.share.platform.WeiboShareListener;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.util.ShareUtils;

/**
 * Hands a share to the platform the caller names: 1 QQ, 2 Qzone, 3 WeChat, 4 WeChat Moments,
 * 5 Weibo. The platform's answer comes back through ShareResultCenter.
 */
public class ShareManager {
    public static final int QQ = 1;
    public static final int QZONE = 2;
    public static final int WECHAT = 3;
    public static final int WECHAT_MOMENTS = 4;
    public static final int WEIBO = 5;

    private static final ShareManager INSTANCE = new ShareManager();

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, int platform, ShareMessage message) {
        String imageUrl = message.image == null ? null : message.image.url;
        Bitmap bitmap = message.image == null ? null : message.image.bitmap;
        switch (platform) {
            case QQ:
            case QZONE:
                Bundle params = new Bundle();
                params.putString(Tencent.SHARE_TITLE, message.titleText);
                params.putString(Tencent.SHARE_SUMMARY, message.description);
                params.putString(Tencent.SHARE_TARGET_URL, message.url);
                params.putString(Tencent.SHARE_IMAGE_URL, imageUrl);
                shareToQQ(activity, platform, params);
                break;
            case WECHAT:
            case WECHAT_MOMENTS:
                WXMediaMessage wxMessage = new WXMediaMessage(new WXWebpageObject(message.url));
                wxMessage.title = message.titleText;
                wxMessage.description = message.description;
                if (bitmap != null) {
                    wxMessage.setThumbImage(bitmap);
                }
                shareToWechat(platform, wxMessage);
                break;
            case WEIBO:
                String text = message.description == null ? "" : message.description;
                if (message.url != null && !message.url.isEmpty()) {
                    text = text + " " + message.url;
                }
                new WbShareHandler(activity).shareMessage(text, imageUrl, bitmap,
                        WeiboShareListener.getInstance());
                break;
            default:
                break;
        }
    }

    public void share(Activity activity, int platform, ShareImage image) {
        switch (platform) {
            case QQ:
            case QZONE:
                Bundle params = new Bundle();
                params.putString(Tencent.SHARE_IMAGE_URL, image.url);
                shareToQQ(activity, platform, params);
                break;
            case WECHAT:
            case WECHAT_MOMENTS:
                shareToWechat(platform, new WXMediaMessage(image.bitmap != null
                        ? new WXImageObject(image.bitmap) : imageAt(image.url)));
                break;
            case WEIBO:
                new WbShareHandler(activity).shareMessage("", image.url, image.bitmap,
                        WeiboShareListener.getInstance());
                break;
            default:
                break;
        }
    }

    private static WXImageObject imageAt(String url) {
        WXImageObject object = new WXImageObject();
        object.imagePath = url;
        return object;
    }

    private static void shareToQQ(Activity activity, int platform, Bundle params) {
        Tencent tencent = ShareLoggerProvider.getTencent();
        ShareUtils.checkState(tencent != null, "share is not set up");
        QQShareListener listener = QQShareListener.withPlatform(platform);
        if (platform == QZONE) {
            tencent.shareToQzone(activity, params, listener);
        } else {
            tencent.shareToQQ(activity, params, listener);
        }
    }

    private static void shareToWechat(int platform, WXMediaMessage wxMessage) {
        IWXAPI api = ShareLoggerProvider.getWXApi();
        ShareUtils.checkState(api != null, "share is not set up");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtils.newTransactionId();
        req.message = wxMessage;
        req.scene = platform == WECHAT_MOMENTS
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WechatShareDispatcher.setPlatformType(platform);
        // WeChat answers a sent request later (WechatShareDispatcher); a request it does not take
        // (no WeChat app) is answered here, as the mini-program share does.
        if (!api.sendReq(req)) {
            ShareResultCenter.publish(ShareResult.ofWithCode(platform, 4098, "调用微信分享失败"));
        }
    }
}
