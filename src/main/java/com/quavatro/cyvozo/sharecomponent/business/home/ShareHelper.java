/*
 * Builds a share message from a user's portrait and a page link and hands it to a share service,
 * with one static method per target. Each method appends the user id, a share_from tag and the
 * common parameters from ShareUrlParams to the link. It resolves the portrait through the
 * HostResolver that ServiceLocator returns, wraps image, title, text and link in a ShareMessage,
 * and passes that to ShareManager with a fixed numeric code. The WeChat method routes through
 * WeChatShare instead when its profile share switch is on. The methods keep no state and can be
 * called in any order.
 */
package com.quavatro.cyvozo.sharecomponent.business.home;

import android.app.Activity;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareManager;
import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.sharecomponent.imageconfig.ShareImageProvider;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareUrlParams;
import com.quavatro.cyvozo.sharecomponent.wechat.WeChatShare;
import com.quavatro.cyvozo.sharecomponent.wechat.ShareContent;

class ShareHelper {

    /**
     * A "?" is always added here, so shareUrl must arrive without a query string. For example,
     * "page" and user id 42 become "page?uid=42&share_from=moments&" followed by the common
     * parameters.
     */
    static void shareToMoments(Activity parent, String shareUrl, String shareTitle, String shareContent, UserModel user) {
        shareUrl = shareUrl + "?uid=" + user.id;
        shareUrl = shareUrl + "&share_from=moments&" + ShareUrlParams.getCommonParams();

        String imageUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolve(user.portrait);
        ShareImage _ImageData = ShareImage.fromUrl(imageUrl);

        ShareMessage _message = new ShareMessage(_ImageData
                , shareTitle
                , shareContent
                , shareUrl);

        ShareManager.getInstance().share(parent, 4, _message);
    }

    static void shareToWechat(Activity activity, String shareUrl, String shareTitle, String shareContent, UserModel user) {
        shareUrl = shareUrl + "?uid=" + user.id;
        shareUrl = shareUrl + "&share_from=wechat&" + ShareUrlParams.getCommonParams();
        // When the switch is on, the resolved portrait is passed with 300 and 240 to
        // resolveWsInRange, and the message is wrapped by ShareContent.forAnchor with the user id
        // and sent through WeChatShare. Otherwise the plain resolved portrait is shared through
        // ShareManager like the other targets.
        if(WeChatShare.isProfileShareEnabled()){
            String imageUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveWsInRange(ServiceLocator.getInstance().getService(HostResolver.class).resolve(user.portrait), 300, 240);
            ShareImage _ImageData = ShareImage.fromUrl(imageUrl);
            ShareMessage _message = new ShareMessage(_ImageData
                    ,shareTitle
                    ,shareContent
                    ,shareUrl
            );
            final ShareContent shareComponentModel = ShareContent.forAnchor(_message, user.id);
            WeChatShare.getInstance().shareContent(activity, shareComponentModel);
        }else{
            String imageUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolve(user.portrait);
            ShareImage _ImageData = ShareImage.fromUrl(imageUrl);
            ShareMessage _message = new ShareMessage(_ImageData
                    , shareTitle
                    , shareContent
                    , shareUrl);

            ShareManager.getInstance().share(activity, 3, _message);
        }

    }

    /**
     * There is no content argument here. The title with the finished link appended becomes the
     * message text, and the message title is left empty.
     */
    static void shareToWeibo(Activity activity, String shareUrl, String shareTitle, UserModel user) {
        shareUrl = shareUrl + "?uid=" + user.id;
        shareUrl = shareUrl + "&share_from=weibo&" + ShareUrlParams.getCommonParams();
        String imageUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolve(user.portrait);
        // A resolved address that does not start with "http" is treated as relative and gets
        // ShareImageProvider's base in front, so "a/b.jpg" becomes that base followed by
        // "a/b.jpg".
        if (!imageUrl.startsWith("http")) {
            imageUrl = ShareImageProvider.getImageUrl().concat(imageUrl);
        }
        shareTitle = shareTitle + shareUrl;
        ShareImage _ImageData = ShareImage.fromUrl(imageUrl);
        ShareMessage _message = new ShareMessage(_ImageData
                , ""
                , shareTitle
                , shareUrl);

        ShareManager.getInstance().share(activity, 5, _message);
    }

    static void shareToQzone(Activity activity, String shareUrl, String shareTitle, String shareContent, UserModel user) {
        shareUrl = shareUrl + "?uid=" + user.id;
        shareUrl = shareUrl + "&share_from=qzone&" + ShareUrlParams.getCommonParams();

        String imageUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolve(user.portrait);
        // A null address skips the prefixing and is passed on to ShareImage.fromUrl unchanged.
        if (imageUrl != null && !imageUrl.startsWith("http")) {
            imageUrl = ShareImageProvider.getImageUrl().concat(imageUrl);
        }
        ShareImage _ImageData = ShareImage.fromUrl(imageUrl);

        ShareMessage _message = new ShareMessage(_ImageData
                , shareTitle
                , shareContent
                , shareUrl);

        ShareManager.getInstance().share(activity, 2, _message);
    }

    static void shareToQq(Activity activity, String shareUrl, String shareTitle, String shareContent, UserModel user) {
        shareUrl = shareUrl + "?uid=" + user.id;
        shareUrl = shareUrl + "&share_from=qq&" + ShareUrlParams.getCommonParams();

        String imageUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolve(user.portrait);
        if (imageUrl != null && !imageUrl.startsWith("http")) {
            imageUrl = ShareImageProvider.getImageUrl().concat(imageUrl);
        }
        ShareImage _ImageData = ShareImage.fromUrl(imageUrl);
        ShareMessage _message = new ShareMessage(_ImageData
                , shareTitle
                , shareContent
                , shareUrl);

        ShareManager.getInstance().share(activity, 1, _message);
    }
}
