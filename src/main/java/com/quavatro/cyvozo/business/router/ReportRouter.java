package com.quavatro.cyvozo.business.router;

import android.content.Context;

import com.quavatro.cyvozo.logger.IKLog;

/**
 * The "pushreport" link: reports which push group and content type the user came from.
 */
public class ReportRouter {

    public void report(Context context, String groupType, String contentType) {
        IKLog.info("push report: group_type=" + groupType + " content_type=" + contentType);
    }
}
