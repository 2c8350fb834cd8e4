/*
 * Sends a titled share with an image and a link to ShareManager, one static method per target,
 * each with a fixed numeric code. An image path that does not start with "http" gets
 * ShareImageProvider's base address in front. appendSize adds width and height to the link unless
 * either is -1. Moments, WeChat and QQ also append a share_from tag and the common parameters from
 * ShareUrlParams.
 */
package com.quavatro.cyvozo.sharecomponent.business.record;

import android.app.Activity;

import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareManager;
import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.sharecomponent.imageconfig.ShareImageProvider;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareUrlParams;

/**
 * 直播间分享 Helper
 */

public class RecordShareLauncher {

    /**
     * The link is extended with "&", so shareUrl must already carry a query string. image must be
     * non-null, because startsWith is called on it directly.
     */
    public static void shareToMoments(Activity activity, String title , String content, String image,  String shareUrl, int w, int h){

        image = image.startsWith("http") ? image: ShareImageProvider.getImageUrl().concat(image);
        shareUrl = shareUrl + "&share_from=moments&" + ShareUrlParams.getCommonParams();
        shareUrl = appendSize(shareUrl, w, h);

        ShareImage _ImageData = ShareImage.fromUrl(image);

        ShareMessage _message = new ShareMessage(_ImageData
                , title
                , content
                , shareUrl);

        ShareManager.getInstance().share(activity, 4, _message);
    }

    public static void shareToWechat(Activity activity, String title, String content, String image, String shareUrl, int w, int h){

        image = image.startsWith("http") ? image : ShareImageProvider.getImageUrl().concat(image);
        shareUrl = shareUrl + "&share_from=wechat&" + ShareUrlParams.getCommonParams();
        shareUrl = appendSize(shareUrl, w, h);

        ShareImage _ImageData = ShareImage.fromUrl(image);
        ShareMessage _message = new ShareMessage(_ImageData
                , title
                , content
                , shareUrl);

        ShareManager.getInstance().share(activity, 3, _message);
    }

    /**
     * With w 720 and h 1280 the link gains "&w=720&h=1280". If either value is -1, the link is
     * returned unchanged.
     */
    private static String appendSize(String shareUrl, int w, int h){
        if(h != -1 && w != -1){
            shareUrl = shareUrl + "&w=" + w + "&h=" + h;
        }
        return shareUrl;
    }

    /**
     * Takes shareUrl before image, the reverse of the Moments and WeChat methods. Only the size is
     * appended to the link here, with no share_from tag and no common parameters.
     */
    public static void shareToQzone(Activity activity, String title ,String content, String shareUrl, String image , int w, int h){

        shareUrl = appendSize(shareUrl, w, h);

        String imageUrl = image;
        // A null image skips the prefixing and reaches ShareImage.fromUrl as null.
        if (imageUrl != null && !imageUrl.startsWith("http")) {
            imageUrl = ShareImageProvider.getImageUrl().concat(imageUrl);
        }

        ShareImage _ImageData = ShareImage.fromUrl(imageUrl);

        ShareMessage _message = new ShareMessage(_ImageData
                , title
                , content
                , shareUrl);

        ShareManager.getInstance().share(activity, 2, _message);
    }

    public static void shareToQq(Activity activity, String title, String content, String shareUrl, String image, int w, int h){

        shareUrl = shareUrl + "&share_from=qq&" + ShareUrlParams.getCommonParams();
        shareUrl = appendSize(shareUrl, w, h);

        String imageUrl = image;
        if (imageUrl != null && !imageUrl.startsWith("http")) {
            imageUrl = ShareImageProvider.getImageUrl().concat(imageUrl);
        }
        ShareImage _ImageData = ShareImage.fromUrl(imageUrl);
        ShareMessage _message = new ShareMessage(_ImageData
                , title
                , content
                , shareUrl);

        ShareManager.getInstance().share(activity, 1, _message);
    }

}
