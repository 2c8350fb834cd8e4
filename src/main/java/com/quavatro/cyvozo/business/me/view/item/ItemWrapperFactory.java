/*
 * Builds the menu row wrapper for a dynamic item from its numeric id. Where the generic
 * SubtitleItemWrapper is used, it also attaches the tap action that opens the matching page. Most
 * listed ids map to a dedicated wrapper class; ids 11, 33 and 10 and every unlisted id use
 * SubtitleItemWrapper with a listener chosen here. The pay page opened for id 10 carries a JS
 * bridge that answers JSNeedPay requests from the page.
 */
package com.quavatro.cyvozo.business.me.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.me.entity.MineDynamicItemsEntity;
import com.quavatro.cyvozo.business.me.tracking.TrackReporter;
import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcActivity;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUcBag;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.ArrayList;

import org.json.JSONObject;

public class ItemWrapperFactory {

    public static BaseItemWrapper create(Context context, MineDynamicItemsEntity.Item item) {
        // Returns null instead of a wrapper when either argument is null, so callers must handle
        // that.
        if (context == null || item == null) {
            return null;
        }

        final LayoutInflater inflater = LayoutInflater.from(context);

        BaseItemWrapper wrapper = null;
        switch (item.id) {
            case 5:
                wrapper = new GiftContributorItemWrapper(item, inflater);
                break;
            case 6:
                wrapper = new FanTeamItemWrapper(item, inflater);
                break;
            case 12:
                wrapper = new IncomeItemWrapper(item, inflater);
                break;
            case 11:
                wrapper = new SubtitleItemWrapper(item, inflater);
                wrapper.setOnClickListener(v -> openBagList(context, v));
                break;
            case 33:
                wrapper = new SubtitleItemWrapper(item, inflater);
                wrapper.setOnClickListener(v -> openUcActivity(context, v));
                break;
            case 7:
                wrapper = new MyPublishItemWrapper(item, inflater);
                break;
            case 8:
                wrapper = new UserRankItemWrapper(item, inflater);
                break;
            case 13:
                wrapper = new TitleItemWrapper(item, inflater);
                break;
            case 15:
                wrapper = new RecentVisitorItemWrapper(item, inflater);
                break;
            case 16:
                wrapper = new MineMedalItemView(item, inflater);
                break;
            case 22:
                wrapper = new SettingItemWrapper(item, inflater);
                break;
            // Ids 24 and 48 share FirstChargeItemWrapper.
            case 24:
            case 48:
                wrapper = new FirstChargeItemWrapper(item, inflater);
                break;
            case 17:
                wrapper = new ChannelAuthItemWrapper(item, inflater);
                break;
            case 10:
                wrapper = new SubtitleItemWrapper(item, inflater);
                wrapper.setOnClickListener(v -> openUrl(item, context, v));
                break;
            case 27:
                wrapper = new UrlItemWrapper(item, inflater);
                break;
            case 23:
                wrapper = new NewbieGuideItemWrapper(item, inflater);
                break;
            case 30:
                wrapper = new HelpItemWrapper(item, inflater);
                break;
            case 18:
                wrapper = new KingCardItemWrapper(item, inflater);
                break;
            // Any unlisted id, for example 99, becomes a plain subtitle row that opens item.url
            // with source tag MINE.
            default:
                //为普通url的
                wrapper = new SubtitleItemWrapper(item, inflater);
                wrapper.setOnClickListener(v -> openGroupPage(context, item, v));
                break;
        }
        return wrapper;
    }

    private static void openUrl(MineDynamicItemsEntity.Item item, Context context, View v) {
        // With no URL nothing is tracked or opened.
        if (!TextUtils.isEmpty(item.url)) {
            TrackReporter.trackLipstick();
            openPayPage(context, item.url);
        }
    }

    private static void openBagList(Context context, View v) {
        final ServiceApi api = ServiceLocator.getInstance().getService(ServiceApi.class);
        // The bag list URL comes from a configuration lookup; if it is empty the page is skipped
        // but TrackUcBag is still sent.
        String url = api.lookup("USER_BAG_ITEM_LIST_ENTRY");
        if (!TextUtils.isEmpty(url)) {
            PageNavigator.openUrlPage(context, url);
        }
        EventTrackerAltTwo.track(new TrackUcBag());
    }

    private static void openUcActivity(Context context,View v) {
        EventTrackerAltTwo.track(new TrackUcActivity());
        PageNavigator.openSettingsPage(context);
    }

    private static void openGroupPage(Context context, MineDynamicItemsEntity.Item item, View v) {
        PageNavigator.openPageWithTwoParams(context, item.url, "MINE");
    }

    private static void openPayPage(Context context, String url) {
        ArrayList<InkeJsBridge> bridges = new ArrayList<>();
        // Registering this bridge lets the opened page call the JSNeedPay action.
        bridges.add(new NeedPayJsBridge());
        PageNavigator.openWebPageWithBridges(context, new WebKitParam(url), bridges);
    }

    /**
     * Answers JSNeedPay by opening the feedback page for the given payType with reason no_money,
     * then replying with result true.
     */
    private static class NeedPayJsBridge extends InkeJsBridge {

        @Override
        public void request(Object object, InKeH5Service.InKeJsResponseCallback inKeJsResponseCallback) throws Exception {
            JSONObject temp = (JSONObject) object;
            // org.json throws JSONException when payType is absent, which leaves request before
            // the feedback page opens or the callback runs.
            String payType = temp.getString("payType");
            PageNavigator.openFeedbackPage(AppContext.getContext(), payType, "no_money");
            JSONObject result = new JSONObject();
            result.put("result", true);
            // The reply is sent only after navigation has been requested.
            inKeJsResponseCallback.callback(result);
        }

        @Override
        public String getAction() {
            return "JSNeedPay";
        }

    }

}
