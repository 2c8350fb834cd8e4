/*
 * Pairs a ShareMessage with a mini program page path. The two factories build that path as a query
 * string ending with the logged-in user's uid, taken from the LoginService found through
 * ServiceLocator.
 */
package com.quavatro.cyvozo.sharecomponent.wechat;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.sdk.core.ShareMessage;
import com.quavatro.cyvozo.business.login.api.LoginService;

public class ShareContent {
    public final ShareMessage data;
    public final String path;

    public ShareContent(ShareMessage data, String path) {
        this.data = data;
        this.path = path;
    }

    public static ShareContent forRoom(ShareMessage data, String liveId, int liveUid) {
        // For liveUid 12 and liveId "abc", the path is
        // /pages/index/index?origin=inkeapp&uid=12&liveid=abc&share_uid= followed by the current
        // uid. A missing LoginService throws NullPointerException.
        String path = "/pages/index/index?origin=inkeapp&uid=" + liveUid
                + "&liveid=" + liveId + "&share_uid="
                + ServiceLocator.getInstance().getService(LoginService.class).getUid();
        return new ShareContent(data, path);
    }

    public static ShareContent forAnchor(ShareMessage data, int uid) {
        // The anchor path uses the same share_uid lookup and carries from=anchor_card with the
        // given uid.
        String path = "/pages/anchor/anchor?" + "&origin=inkeapp&from=anchor_card&uid=" + uid + "&share_uid="
                + ServiceLocator.getInstance().getService(LoginService.class).getUid();
        return new ShareContent(data, path);
    }
}
