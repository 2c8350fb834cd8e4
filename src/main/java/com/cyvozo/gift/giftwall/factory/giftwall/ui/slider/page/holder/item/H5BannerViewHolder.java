/*
 * Shows a gift-wall banner in a bridge-enabled web view and relays the page's JSGiftWallPay calls
 * as JSGiftWallPayModel events on the default EventBus. The constructor wires the bridge client,
 * registers the action on it and globally, and attaches the web clients. bindData then only loads
 * the banner URL with the room id appended.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.page.holder.item;

import android.view.View;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.JSGiftWallPayModel;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.impl.InKeJsApiManager;
import com.quavatro.cyvozo.h5container.impl.InkeWebBridgeClient;
import com.quavatro.cyvozo.h5container.impl.InkeWebChromeClient;
import com.quavatro.cyvozo.h5container.ui.InkeBridgeWebView;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.tencent.smtt.sdk.WebSettings;
import de.greenrobot.event.EventBus;

public class H5BannerViewHolder extends ItemViewHolder {

    public static final int LAYOUT_ID = R.layout.refactor_layout_gift_page_item_h5banner;

    private InkeBridgeWebView webView;
    private InkeWebBridgeClient bridgeClient;

    public H5BannerViewHolder(View itemView) {
        super(itemView);
        webView = (InkeBridgeWebView) findView(R.id.gift_wall_h5_banner);
        // bridgeClient is still unset at this point in construction, so each holder always makes a
        // new client.
        if (bridgeClient == null) {
            bridgeClient = new InkeWebBridgeClient(webView, "");
        }
        // The action is registered before the client is installed on the web view, so it exists
        // before any page loads.
        registerBridge();

        InKeJsApiManager.getInstance().registerGlobalJsBridge(bridgeClient);
        webView.setWebViewClient(bridgeClient);
        webView.setWebChromeClient(new InkeWebChromeClient(getContext()));
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

    }

    @Override
    public void bindData(Object o, int position) {
        if (o == null) {
            return;
        }

        GiftModel model = (GiftModel) o;
        // For example, "page" becomes "page?&liveid=42" and "page?a=1" becomes
        // "page?a=1&liveid=42", using RoomManager's current room id. An empty URL loads nothing.
        if (!model.h5_banner_url.isEmpty()) {
            StringBuilder sb = new StringBuilder(model.h5_banner_url);
            if (!model.h5_banner_url.contains("?")) {
                sb.append("?");
            }
            sb.append("&liveid=").append(RoomManager.ins().roomId);

            webView.loadUrl(sb.toString());
        }
    }

    private void registerBridge() {
        bridgeClient.registBridge(new InkeJsBridge() {
            @Override
            public void request(Object value, InKeH5Service.InKeJsResponseCallback responseCallback) throws Exception {
                IKLog.verbose("JS_GIFTWALL_PAY value=%s", value);

                // The payload is parsed from its toString form, and anything thrown here
                // propagates through the declared throws Exception.
                JSGiftWallPayModel model = JsonUtils.fromJson(value.toString(), JSGiftWallPayModel.class);
                EventBus.getDefault().post(model);
            }

            @Override
            public String getAction() {
                return "JSGiftWallPay";
            }
        });
    }
}
