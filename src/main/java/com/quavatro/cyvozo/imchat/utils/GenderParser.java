/*
 * Parses numeric strings into an int gender code and an int user id, mapping bad input to fixed
 * defaults.
 */
package com.quavatro.cyvozo.imchat.utils;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.logger.IKLog;

public class GenderParser {
    public static int parseGenderCode(String genderStr) {
        // Only "2" maps to 0; empty, non-numeric and every other number, including "1", yield 1.
        if (TextUtils.isEmpty(genderStr)) return 1;
        int code;
        try {
            code = Integer.parseInt(genderStr);
        } catch (Exception e) {
            return 1;
        }
        if (code == 1) return 1;
        if (code == 2) return 0;
        return 1;
    }

    public static int parseUserId(String user) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("getUserIdFromLink:user:" + user);
        }
        // Empty, non-numeric or out-of-int-range input gives -1; the raw value is logged only when
        // ServiceLocator reports debug mode.
        if (TextUtils.isEmpty(user)) return -1;
        try {
            return Integer.parseInt(user);
        } catch (Exception e) {
            return -1;
        }
    }
}
