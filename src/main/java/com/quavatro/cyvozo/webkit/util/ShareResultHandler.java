/*
 * Shows a toast for each share result. onShareResult delegates to the static showShareResultToast,
 * which other code can also call directly.
 */
package com.quavatro.cyvozo.webkit.util;

import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;

public class ShareResultHandler implements ShareResultObserver {

    @Override
    public void onShareResult(ShareResult result) {
        showShareResultToast(result);
    }

    public static void showShareResultToast(ShareResult result) {
        // Code 0 branches further on result.platform, while 4100, 8194 and 12289 share one message
        // and unlisted codes fall to default. A null result throws NullPointerException here.
        switch (result.code) {
            case 0:
                if (result.platform == 6) {
                    ToastUtils.show("");
                } else {
                    ToastUtils.show("");
                }
                break;
            case 4099:
                ToastUtils.show("\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1");
                break;
            case 4100:
            case 8194:
            case 12289:
                ToastUtils.show("");
                break;
            case 8193:
                ToastUtils.show("");
                break;
            default:
                ToastUtils.show("");
        }
    }
}
