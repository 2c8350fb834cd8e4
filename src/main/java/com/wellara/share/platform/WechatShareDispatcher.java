/*
 * Turns WeChat SDK responses into ShareResult events, ignoring responses whose transaction was not
 * made by ShareUtils.newTransactionId. The platform number comes from a static field that callers
 * may set before sharing. Each result is posted on the main looper 300 ms later and only then
 * published.
 */
package com.wellara.share.platform;

import android.os.Handler;
import android.os.Looper;

import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.util.Logger;
import com.wellara.share.util.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WechatShareDispatcher {
    /**
     * Used when setPlatformType is never called; the last value set applies to every later
     * response.
     */
    private static volatile int platformType = 3;

    public static void setPlatformType(int platformType) {
        WechatShareDispatcher.platformType = platformType;
    }

    public static void handleResponse(BaseResp resp) {
        // Only transactions with the share prefix are handled, so other WeChat responses produce
        // no result.
        if (ShareUtils.isShareTransaction(resp.transaction)) {
            // 分享
            Logger.logInfo("WechatShareResult", "transaction: " + resp.transaction + ", code: " + resp.errCode + ", msg: " + resp.errStr);
            // Any code other than OK or user cancel becomes 4101 with the SDK's error text.
            switch (resp.errCode) {
                default:
                    dispatchDelayed(ShareResult.ofWithCode(platformType,
                            4101, resp.errStr));
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    dispatchDelayed(ShareResult.of(platformType, "分享成功"));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    dispatchDelayed(ShareResult.ofWithCode(platformType,
                            4100, "用户取消分享"));
                    break;
            }
        }
    }

    private static void dispatchDelayed(ShareResult result) {
        // The 300 ms delay runs on the main thread, so publish then delivers directly without a
        // second post.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            dispatch(result);
        }, 300);
    }

    private static void dispatch(ShareResult shareResult) {
        ShareResultCenter.publish(shareResult);
    }
}
