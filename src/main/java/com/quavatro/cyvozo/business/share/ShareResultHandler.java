/*
 * Shows a toast for each share result code. Codes 4100, 8194 and 12289 report a cancel, 4099
 * reports that WeChat is missing and 8193 that QQ is missing. Code 0 reports success, or copy
 * success for platform 6, and any other code reports failure.
 */
package com.quavatro.cyvozo.business.share;

import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;

public class ShareResultHandler implements ShareResultObserver {
    @Override
    public void onShareResult(ShareResult shareResult) {
        handleShareResult(shareResult);
    }

    /**
     * This is static so callers can use it without an observer instance. Although the default case
     * is written in the middle of the switch, the explicit cases below it still match first.
     */
    public static void handleShareResult(ShareResult shareResult) {
        switch (shareResult.code) {
            case 4100://分享取消
            case 8194:
            case 12289:
                ToastUtils.show("分享取消");
                break;
            default://分享失败
                ToastUtils.show("分享失败");
                break;
            case 4099://未安装微信异常
                ToastUtils.show("您还未安装微信");
                break;
            case 8193://未安装QQ
                ToastUtils.show("您还未安装QQ");
                break;
            case 0:
                // 平台6为复制链接
                if (shareResult.platform == 6) {
                    ToastUtils.show("复制成功");
                } else {
                    ToastUtils.show("分享成功");
                }
                break;
        }
    }

}
