package com.quavatro.cyvozo.common.util;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.ClipboardUtils;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * The share link of a share dialog's "copy link" action.
 */
public class LinkUtils {

    /**
     * Copies url to the clipboard; with showToast the user is told it was copied. An empty url
     * copies nothing.
     */
    public static void copyLink(boolean showToast, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ClipboardUtils.copyText(AppContext.getContext(), url);
        if (showToast) {
            ToastUtils.show(AppContext.getString(R.string.share_copy_link_success));
        }
    }
}
