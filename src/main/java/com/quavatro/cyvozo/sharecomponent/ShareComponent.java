/*
 * Plugs the share feature into the app's component lifecycle. Before the app is created it
 * registers ShareServiceImpl as the factory for ShareFacade in the ServiceLocator. On the first
 * activity it builds and installs the share provider, unless the channel config asks for
 * confirmation first; reCreate runs the same setup with no such check. onEvent turns the
 * clear-room dialog event into a ClearRoomEvent on the default EventBus.
 */
package com.quavatro.cyvozo.sharecomponent;

import android.app.Application;
import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.ShareLoggerProvider;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.component.InkeComponent;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.service.ShareServiceImpl;
import com.quavatro.cyvozo.sharecomponent.adapter.ShareImageFetcher;
import com.quavatro.cyvozo.sharecomponent.adapter.ShareLogAdapter;
import com.quavatro.cyvozo.sharecomponent.event.ClearRoomEvent;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

public class ShareComponent implements InkeComponent {

    @Override public void beforeAppCreate(Application app) {
        // Registers a constructor reference as a factory rather than a ready instance.
        ServiceLocator.getInstance().register(ShareFacade.class, ShareServiceImpl::new);
    }

    @Override public void onFirstActivityCreate() {
        ChannelConfig channelConfig = ServiceLocator.getInstance().getService(ChannelConfig.class);
        // A missing ChannelConfig counts as no confirmation needed, so setup still runs.
        if (channelConfig != null && channelConfig.isNeedConfirm()) {
            return;
        }

        initShare();
    }

    private void initShare() {
        Context context = ServiceLocator.getInstance().getContext();
        ShareLoggerProvider provider = new ShareLoggerProvider();
        provider.context = context;
        provider.enabled = false;
        provider.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        provider.weCat = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        provider.imageFetcher = new ShareImageFetcher();
        provider.logAdapter = new ShareLogAdapter();
        // Install happens only after every provider field is set, so the installed provider
        // already holds the context, both SDK clients, the image fetcher and the log adapter.
        ShareLoggerProvider.install(provider);
    }

    @Override public void reCreate(final Application activity) {
        initShare();
    }

    @Override public void onEvent(final String event, final Object... args) {
        switch (event) {
            // 清除房间弹窗
            case "event_clearroom_dialog":
                EventBus.getDefault().post(new ClearRoomEvent());
                break;
            // Any other event name is ignored.
            default:
                break;
        }
    }
}
