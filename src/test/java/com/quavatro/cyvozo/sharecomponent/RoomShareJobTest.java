package com.quavatro.cyvozo.sharecomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.business.game.view.GameRoomShareDialog;
import com.quavatro.cyvozo.sharecomponent.business.room.RoomShareDialog;
import com.quavatro.cyvozo.sharecomponent.newshare.template.TemplateManager;
import com.quavatro.cyvozo.sharecomponent.service.ShareServiceImpl;
import com.quavatro.phonevr.host.BackendSupport;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.ShareLoggerProvider;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The share panels of the rooms. Sharing a live room to WeChat: the share component's facade opens the room's share panel; its
 * WeChat item picks the room's share text from the back end's templates, builds the link with the
 * sharer, and hands the share to the WeChat client that the component set up; WeChat is not on
 * this device, and that answer reaches the share result observers. A game room's panel offers the
 * platforms and copies the room's link.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomShareJobTest extends BackendSupport {
    /**
     * A tap within a moment of the last one counts as a double tap and is dropped; the clock
     * starts anew for each test, the last tap's time (a process-wide one) is put back as a new
     * process has it.
     */
    @Before
    public void noTapYet() throws ReflectiveOperationException {
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    private static LiveModel room() {
        LiveModel live = live("1700000001", 10001, "Ada");
        live.name = "Evening talk";
        live.share_addr = "http://127.0.0.1:18090/s/live?id=1700000001";
        live.creator.portrait = "http://127.0.0.1:18090/p/ada.png";
        return live;
    }

    @Test
    public void theGameRoomPanelOffersThePlatformsAndCopiesTheRoomsLink() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveModel live = room();

        ServiceLocator.getInstance().getService(ShareFacade.class).shareLiveWithFlag(activity, live, true, "game");
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof GameRoomShareDialog && panel.isShowing());
        GridView items = panel.findViewById(R.id.share_grid_view);
        // The five platforms and the link; a game room has no secret code item.
        assertEquals(6, items.getAdapter().getCount());
        View copyLink = items.getAdapter().getView(5, null, items);
        copyLink.findViewById(R.id.ll_room_share_item).performClick();
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(live.share_addr, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(AppContext.getString(R.string.share_copy_link_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGameRoomPanelCopiesTheLinkOfARoomWithoutCreator() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveModel live = room();
        live.creator = null;

        ServiceLocator.getInstance().getService(ShareFacade.class).shareLiveWithFlag(activity, live, true, "game");
        GridView items = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid_view);
        items.getAdapter().getView(5, null, items).findViewById(R.id.ll_room_share_item).performClick();
        ShadowLooper.idleMainLooper();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(live.share_addr, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(AppContext.getString(R.string.share_copy_link_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGameRoomPanelClosesWhenDismissedAtOnce() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ServiceLocator.getInstance().getService(ShareFacade.class).shareLiveWithFlag(activity, room(), true, "game");
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.dismiss();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertFalse(panel.isShowing());
    }

    @Test
    public void theRoomPanelsWechatItemSendsTheRoomsTitleAndLinkAndReportsWechatsAnswer() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        ShareFacade facade = ServiceLocator.getInstance().getService(ShareFacade.class);
        assertTrue(facade instanceof ShareServiceImpl);
        logIn(10003);
        TemplateManager.getInstance().requestTips();
        await(() -> !TemplateManager.getInstance().getTips().isEmpty());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The WeChat client the component installed, seen from in front: each request is kept.
        IWXAPI wechat = ShareLoggerProvider.getWXApi();
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        ShareLoggerProvider provider = new ShareLoggerProvider();
        provider.weCat = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                    }
                    return method.invoke(wechat, args);
                });
        ShareLoggerProvider.install(provider);
        List<ShareResult> results = new ArrayList<>();
        ShareResultObserver observer = results::add;
        ShareResultCenter.register(observer);

        LiveModel live = room();
        facade.shareLiveDetailed(activity, live, 0, "live", "", 0, 0, "");
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof RoomShareDialog && panel.isShowing());
        GridView platforms = panel.findViewById(R.id.share_grid_view);
        View wechatItem = platforms.getAdapter().getView(0, null, platforms);
        assertEquals("微信", ((TextView) wechatItem.findViewById(R.id.tv_room_share_item)).getText().toString());
        wechatItem.findViewById(R.id.ll_room_share_item).performClick();
        await(() -> !results.isEmpty());
        ShareResultCenter.unregister(observer);

        assertEquals(1, sent.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        assertEquals("Ada正在直播：Evening talk", sent.get(0).message.title);
        String link = ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl;
        assertTrue(link, link.startsWith(live.share_addr + "&share_uid=10003&share_from=wechat&cv="));
        assertTrue(link, link.endsWith("&tip_id=101"));
        assertEquals(3, results.get(0).platform);
        assertEquals(4098, results.get(0).code);
    }
}
