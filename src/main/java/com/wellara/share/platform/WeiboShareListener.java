/*
 * Turns Weibo SDK share callbacks into ShareResult events for fixed platform 5, through one shared
 * callback instance. handleResultIntent feeds a returned Intent to the SDK, which then calls back
 * success, cancel or fail on that instance.
 */
package com.wellara.share.platform;

import android.content.Intent;

import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShareListener implements WbShareCallback {
    private static final WeiboShareListener INSTANCE = new WeiboShareListener();

    private WeiboShareListener() {}

    public static WeiboShareListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onWbShareSuccess() {
        ShareResultCenter.publish(ShareResult.of(5, "分享成功"));
    }

    @Override
    public void onWbShareCancel() {
        ShareResultCenter.publish(ShareResult.ofWithCode(5,
                12289, "用户取消分享"));
    }

    @Override
    public void onWbShareFail() {
        ShareResultCenter.publish(ShareResult.ofWithCode(5,
                12290, "分享失败"));
    }

    /**
     * Returns without publishing anything when the intent or its extras are null.
     */
    public static void handleResultIntent(Intent data) {
        if (data == null) {
            return;
        }
        if (data.getExtras() == null) {
            return;
        }
        // The handler is built without an activity and used only to parse the result into
        // INSTANCE.
        WbShareHandler handler = new WbShareHandler(null);
        handler.doResultIntent(data, INSTANCE);
    }

}
