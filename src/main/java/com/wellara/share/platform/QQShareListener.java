/*
 * Turns Tencent QQ SDK callbacks into ShareResult events published through ShareResultCenter. One
 * shared listener is handed to the SDK by withPlatform, which first stores the platform number in
 * a static field that every callback reads. That number must therefore be set before a share
 * starts, and a later share overwrites it. Activity results are forwarded here and passed on to
 * the SDK only for the two QQ request codes.
 */
package com.wellara.share.platform;

import android.content.Intent;

import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareListener implements IUiListener {
    /**
     * Shared by all callbacks of the single instance; volatile so a value set on one thread is
     * seen by callbacks on another.
     */
    private static volatile int platform;
    private static final QQShareListener INSTANCE = new QQShareListener();

    private QQShareListener() {
    }

    public static QQShareListener withPlatform(int platform) {
        setPlatform(platform);
        return INSTANCE;
    }

    public static void setPlatform(int platform) {
        QQShareListener.platform = platform;
    }

    @Override
    public void onComplete(Object o) {
        // Code 0 marks success; the SDK's response object travels as its string form in extra.
        ShareResultCenter.publish(ShareResult.of(platform, o.toString()));
    }

    @Override
    public void onError(UiError uiError) {
        Logger.logWarn("QQShareResultAdapter", "qq 分享失败, code:" + uiError.errorCode + ", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        // Failures are reported with 8195 and the SDK's error message.
        ShareResultCenter.publish(ShareResult.ofWithCode(platform,
                8195, uiError.errorMessage));
    }

    @Override
    public void onCancel() {
        ShareResultCenter.publish(ShareResult.ofWithCode(platform,
                8194, "用户取消了分享"));
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // QQ / QZone 分享请求码
        if (requestCode == 10103 || requestCode == 10104) {
            // The SDK parses the result and then calls back onComplete, onError or onCancel on
            // INSTANCE.
            Tencent.onActivityResultData(requestCode, resultCode, intent, INSTANCE);
        }
    }
}
