/*
 * Static helpers that first report a share action to ShareTrackReporter and then hand a bitmap to
 * ShareManager. The three methods use the same branching on shareLog. They differ only in the
 * platform label they report and the channel code they pass to share. In every branch the report
 * is sent before the share call.
 */
package com.quavatro.cyvozo.sharecomponent.business.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareManager;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.sharecomponent.business.room.LiveShareHelper;

class ScreenshotShareHelper {

    static void sendToWechat(Activity activity, LiveModel liveModel, String shareLog, Bitmap bitmap) {
        // shareLog picks the report. "start" and "secret" report the logged-in uid with a link of
        // "0". "record", in any case, reports the creator id and built share URL under "record"
        // with an empty tag. Anything else, such as the dialog's "screenshot", reports the creator
        // id and URL under "live" with shareLog as the tag. The last two branches read
        // liveModel.creator.id.
        if (shareLog.equals("start") || shareLog.equals("secret")) {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            ShareTrackReporter.reportShareAction(liveModel.id, uid, "0", "weixin", "0", "live", shareLog);
        } else if (shareLog.equalsIgnoreCase("record")) {
            ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id, LiveShareHelper.buildShareUrl(liveModel), "weixin", "0", "record", "");
        } else {
            ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id, LiveShareHelper.buildShareUrl(liveModel), "weixin", "0", "live", shareLog);
        }

        // Channel code 3 here, 4 in sendToWechatMoment and 5 in sendToWeibo; the bitmap is wrapped
        // as a ShareImage.
        ShareManager.getInstance().share(activity, 3, new ShareImage(bitmap));
    }


    static void sendToWechatMoment(Activity activity, LiveModel liveModel, String shareLog, Bitmap bitmap) {
        if (shareLog.equals("start") || shareLog.equals("secret")) {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            ShareTrackReporter.reportShareAction(liveModel.id, uid, "0", "weixin", "0", "live", shareLog);
        } else if (shareLog.equalsIgnoreCase("record")) {
            ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id, LiveShareHelper.buildShareUrl(liveModel), "weixin", "0", "record", "");
        } else {
            ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id, LiveShareHelper.buildShareUrl(liveModel), "weixin", "0", "live", shareLog);
        }

        ShareManager.getInstance().share(activity, 4, new ShareImage(bitmap));
    }

    static void sendToWeibo(Activity activity, LiveModel liveModel, String shareLog, Bitmap bitmap) {
        if (shareLog.equals("start") || shareLog.equals("secret")) {
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            ShareTrackReporter.reportShareAction(liveModel.id, uid, "0", "weibo", "0", "live", shareLog);
        } else if (shareLog.equalsIgnoreCase("record")) {
            ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id, LiveShareHelper.buildShareUrl(liveModel), "weibo", "0", "record", "");
        } else {
            ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id, LiveShareHelper.buildShareUrl(liveModel), "weibo", "0", "live", shareLog);
        }

        ShareManager.getInstance().share(activity, 5, new ShareImage(bitmap));
    }
}
