/*
 * Reports a share result for a live room. It does nothing when the room model is null; otherwise
 * it sends the room id, creator id, platform name and stringified result code and extra to
 * ShareTrackReporter.
 */
package com.quavatro.cyvozo.business.room.share;

import com.wellara.share.result.ShareResult;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.sharecomponent.platform.PlatformNames;

public class RoomShareHelper {
    public static void reportShareResult(LiveModel model, ShareResult shareResult) {
        if (model == null) {
            return;
        }
        // Translates the result's platform value into a name through PlatformNames before
        // reporting.
        String platform = PlatformNames.getPlatformName(shareResult.platform);
        ShareTrackReporter.reportShareResult(model.id, model.creator.id, platform,
                String.valueOf(shareResult.code), String.valueOf(shareResult.extra));
    }
}
