package com.quavatro.cyvozo.common.util;

import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;

/**
 * Ends a share that the user cancelled from the share dialog: the share result observers are
 * told, with the platforms' cancel code (8194) and the cancelled share's id as extra.
 */
public class ShareTaskUtil {

    /** The code the platforms publish for a share the user cancelled. */
    public static final int CODE_CANCEL = 8194;

    /** No platform was picked yet when the dialog is cancelled. */
    private static final int NO_PLATFORM = 0;

    /**
     * @param notify  whether the share result observers are told
     * @param shareId the id of the share being cancelled (may be null)
     */
    public static void cancel(boolean notify, String shareId) {
        if (!notify) {
            return;
        }
        ShareResultCenter.publish(ShareResult.ofWithCode(NO_PLATFORM, CODE_CANCEL, shareId));
    }
}
