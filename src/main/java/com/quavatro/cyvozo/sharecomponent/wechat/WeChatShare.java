/*
 * Singleton share provider that routes ShareContent to a WeChatShareHandler registered under
 * platform code 4097. It also opens links arriving from WeChat and reads two feature switches.
 * shareContent passes content to the inherited ShareProvider.share with that code, so the handler
 * must already be registered; the private constructor does this when the class loads.
 * handleMiniProgramOpen reads the link carried in the WeChat request's messageExt and opens it
 * through RouterApi.
 */
package com.quavatro.cyvozo.sharecomponent.wechat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.ShareProvider;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class WeChatShare extends ShareProvider<ShareContent> {
    /**
     * Eager creation runs registerHandler once when the class loads, so every shareContent call
     * finds the handler.
     */
    private static final WeChatShare instance = new WeChatShare();

    private WeChatShare() {
        registerHandler();
    }

    public static WeChatShare getInstance() {
        return instance;
    }

    public void shareContent(Activity activity, ShareContent content) {
        super.share(activity, 4097, content);
    }

    private void registerHandler() {
        addHandler(4097, new WeChatShareHandler());
    }

    public static void handleMiniProgramOpen(Context context, ShowMessageFromWX.Req req) {
        WXMediaMessage wxMsg = req.message;
        Preconditions.checkState(wxMsg != null);
        // Returning early on a missing message keeps messageExt from being read on null.
        if (wxMsg == null) return;
        String link = wxMsg.messageExt;
        Preconditions.checkState(!TextUtils.isEmpty(link));
        IKLog.info("微信小程序打开示例直播，link: %s", link);
        // An empty link or a missing RouterApi skips the open, and any exception thrown by the
        // router is swallowed.
        try {
            if (!TextUtils.isEmpty(link)) {
                RouterApi api = ServiceLocator.getInstance().getService(RouterApi.class);
                if (api != null) {
                    api.open(context, link, "inkeminiprogram");
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Throws NullPointerException if ServiceApi, LoginService or the switch is not available; the
     * switch's own flag counts for a logged-in user, its default otherwise.
     */
    public static boolean isRoomShareEnabled() {
        return ServiceLocator.getInstance().getService(ServiceApi.class)
                .getSwitch("wechat_mini_share_room")
                .select(ServiceLocator.getInstance().getService(LoginService.class).isLogin());
    }

    /**
     * Follows the same rule as isRoomShareEnabled, but reads the wechat_mini_share_profile switch.
     */
    public static boolean isProfileShareEnabled() {
        return ServiceLocator.getInstance().getService(ServiceApi.class)
                .getSwitch("wechat_mini_share_profile")
                .select(ServiceLocator.getInstance().getService(LoginService.class).isLogin());
    }
}
