package com.quavatro.cyvozo.imchat.chatroom.ui2;

import android.text.TextUtils;
import android.view.View;

import com.quavatro.cyvozo.routercomponent.api.RouterApi;
import com.quavatro.cyvozo.logger.IKLog;
import com.wellara.core.framework.ServiceLocator;

/**
 * Opens the link of a tapped tip in a chat message through the app's router; from is the page the
 * tap came from ("mess"), tag the kind of link tapped.
 */
public final class ChatSchemeRouter {

    private ChatSchemeRouter() {
    }

    public static void handleScheme(String url, View view, String from, String tag) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
        IKLog.info("ChatSchemeRouter", url, from, tag);
        if (router != null) {
            router.open(view.getContext(), url, from);
        }
    }
}
