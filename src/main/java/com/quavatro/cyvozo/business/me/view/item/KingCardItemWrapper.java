/*
 * Shows the king card menu row, labelled as enabled when KingCardManager reports a king card user
 * with free flow on, and opens the item URL on tap. Web URLs open with a JS bridge that lets the
 * page check an order for a phone number and receive the result. The wrapper registers with
 * KingCardManager in initView so onKingCardChanged can toggle visibility and refresh the label,
 * and it unregisters in onDestroy.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.kingcard.KingCardListener;
import com.quavatro.cyvozo.business.kingcard.manager.KingCardManager;
import com.quavatro.cyvozo.business.kingcard.service.KingCardService;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import dualsim.common.OrderCheckResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KingCardItemWrapper extends SubtitleItemWrapper implements KingCardListener {
    KingCardItemWrapper(MineDynamicItemsEntity.Item item, LayoutInflater inflater) {
        super(item, inflater);
    }

    @Override
    protected void initView() {
        super.initView();
        // Subtitle and click action are set before the listener is registered.
        sendClickTrack2();
        KingCardManager.getInstance().addListener(this);
    }

    private void sendClickTrack2() {
        updateSubtitle();
        // The URL is captured once here, so later changes to item.url do not affect the tap.
        final String url = item.url;
        setOnClickListener(v -> onClickUrl(url, v));
    }

    private void onClickUrl(String url, View v) {
        if (TextUtils.isEmpty(url)) return;

        // Any URL starting with http, including https, opens in the web container with the
        // order-check bridge; other URLs go through the page router with source tag MINE.
        if (url.startsWith("http")) {
            openCheckOrderPage(url);
        } else {
            PageNavigator.openPageWithTwoParams(itemView.getContext(), url, "MINE");
        }
    }

    private void updateSubtitle() {
        // Starts from the configured subtitle, which an enabled card overrides; if the result is
        // empty the view keeps its previous text.
        String kcardState = item.subtitle.text;
        if (isKingCardEnabled()) {
            kcardState = "已启用";
        }

        if (!TextUtils.isEmpty(kcardState)) {
            subtitleView.setText(kcardState);
        }
    }

    /** The card is the SIM's and its free data is on. */
    private static boolean isKingCardEnabled() {
        return KingCardManager.getInstance().isKingCardUser() && KingCardManager.getInstance().isFreeFlowEnabled();
    }

    private void openCheckOrderPage(String url) {
        // The flag is appended with &, so a URL ending in ?a=1 becomes ?a=1&kcard=1 when enabled
        // and ?a=1&kcard=0 otherwise.
        String u = url
                + "&kcard="
                + (isKingCardEnabled() ? "1" : "0");
        ArrayList<InkeJsBridge> bridges = new ArrayList<>();
        bridges.add(new CheckOrderJsBridge());
        PageNavigator.openWebPageWithBridges(itemView.getContext(), new WebKitParam(u), bridges);
    }


    @Override
    public void onKingCardChanged() {
        // Rows for non-users are hidden; the label is refreshed in either case.
        if (KingCardManager.getInstance().isKingCardUser()) {
            itemView.setVisibility(View.VISIBLE);
        } else if (itemView.getVisibility() != View.GONE) {
            itemView.setVisibility(View.GONE);
        }

        updateSubtitle();
    }

    private static class CheckOrderJsBridge extends InkeJsBridge {

        @Override
        public void request(Object object, InKeH5Service.InKeJsResponseCallback inKeJsResponseCallback) throws Exception {

            JSONObject temp = (JSONObject) object;
            String phone = temp.getString("phone");
            // An empty phone gets kcard 0 at once without calling the service; an absent phone key
            // makes getString throw out of request.
            if (TextUtils.isEmpty(phone)) {
                JSONObject result = new JSONObject();
                result.put("kcard", "0");
                inKeJsResponseCallback.callback(result);
                return;
            }

            // The reply is sent asynchronously from the checkOrder callback.
            KingCardService.getInstance().checkOrder(AppContext.getContext(), phone, (OrderCheckResult result) -> {
                JSONObject obj = new JSONObject();
                try {
                    // Codes are sent as strings; if a put throws, the object is still sent with
                    // the fields written so far.
                    obj.put("kcard", result.isKingCard() ? "1" : "0");
                    obj.put("errCode", String.valueOf(result.errCode));
                    obj.put("subErrorCode", String.valueOf(result.subErrCode));
                } catch (JSONException e) {

                }
                // Logs the reply only in debug builds.
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.info("%s checkOrder callback to h5 :%s ", "KingCardEntryViewHelper", obj.toString());
                }
                inKeJsResponseCallback.callback(obj);
            });
        }

        @Override
        public String getAction() {
            return "JSKCardCheckOrder";
        }

    }

    @Override
    public void onDestroy() {
        // Does not call super.onDestroy; only the listener registration is undone.
        KingCardManager.getInstance().removeListener(this);
    }
}
