/*
 * Turns a share result into a toast. Success shows a copy message when the platform is 6 and a
 * share message otherwise. Three codes show a cancel message, two others each say that a
 * particular app is not installed, and any other code shows a failure message.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;

/**
 * 分享回调Handler
 */
public class ShareResultHandler implements ShareResultObserver {

    @Override
    public void onShareResult(ShareResult result) {
        showShareResultToast(result);
    }


    public static void showShareResultToast(ShareResult result) {
        switch (result.code) {
            case 0:
                if (result.platform == 6) {
                    ToastUtils.show("复制成功");
                } else {
                    ToastUtils.show("分享成功");
                }
                break;
            case 12289:
            case 4100:
            case 8194:
                ToastUtils.show("分享取消");
                break;
            case 8193:
                ToastUtils.show("您还未安装QQ");
                break;
            case 4099:
                ToastUtils.show("您还未安装微信");
                break;
            default:
                ToastUtils.show("分享失败");
                break;
        }
    }

}
