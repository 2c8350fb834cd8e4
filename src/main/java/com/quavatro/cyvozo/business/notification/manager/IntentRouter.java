/*
 * Maps a push's pname to a registered builder and produces the Intent that opens when the push is
 * tapped. Http links go to the web activity when its class name is known. An empty link or pname,
 * or a missing or null-returning builder, falls back to the builder registered under
 * "inke_notification_default_intent". Every non-null Intent returned is redirected to the activity
 * registered as "push_trans" and carries the link, the model and a "from" marker. In debug builds
 * a pname may be registered once, in only one of the two maps.
 */
package com.quavatro.cyvozo.business.notification.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.notification.util.NotificationUtils;
import com.quavatro.cyvozo.legacy.business.api.uri.SchemeUtils;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.io.Serializable;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Action4;
import rx.functions.Func3;

public class IntentRouter {

    /**
     * Builders that return an Intent directly, keyed by pname; also holds the default builder.
     */
    private Map<String, Func3<Context, Uri, PushModel, Intent>>
            intentMap = new androidx.collection.ArrayMap<>();
    /**
     * Builders that hand their Intent to a callback, keyed by pname; only resolveIntentAsync reads
     * this map.
     */
    private Map<String, Action4<Context, Uri, PushModel, Action1<Intent>>>
            netIntentMap = new androidx.collection.ArrayMap<>();

    /**
     * The holder defers creating the singleton until getInstance() first runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static IntentRouter INSTANCE = new IntentRouter();
    }

    private IntentRouter() {

    }

    public static IntentRouter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only in debug builds, it throws when pname is already present in either map. In release
     * builds a repeated put silently replaces the earlier builder in that map.
     */
    private void checkDuplicateRegistration(String pname) {
        if (ServiceLocator.getInstance().isDebug()) {
            if (intentMap.containsKey(pname)) {
                throw new RuntimeException("pname:" + pname + "重复注册!!! in IntentMap");
            }
            if (netIntentMap.containsKey(pname)) {
                throw new RuntimeException("pname:" + pname + "重复注册!!! in IntentFromNetMap");
            }
        }
    }

    public void registerIntent(String pname, Func3<Context, Uri, PushModel, Intent> intent) {
        checkDuplicateRegistration(pname);
        intentMap.put(pname, intent);
    }

    public void registerNetIntent(String pname, Action4<Context, Uri, PushModel, Action1<Intent>> intent) {
        checkDuplicateRegistration(pname);
        netIntentMap.put(pname, intent);
    }

    /**
     * The http check runs before the pname check, so web links open the web page even without a
     * pname. The model must be non-null because its link is read first.
     */
    public Intent resolveIntent(String pname, Context context, PushModel model) {

        String link  = model.link;

        if (SchemeUtils.isHttpUrl(link)) {
            String className = NotificationUtils.getWebActivityCanonicalName();
            if (!TextUtils.isEmpty(className)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("WEBKIT_PARAMS", new WebKitParam(link));
                Intent intent = new Intent();
                // attachPushExtras points the Intent at the push_trans activity, so the web
                // activity's name travels only as the PUSH_TO_WHERE string.
                attachPushExtras(intent, context, model, link);
                intent.putExtra("PUSH_TO_WHERE", className);
                intent.putExtras(bundle);
                return intent;
            }
        }

        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(pname)) {
            return createDefaultIntent(context, link, model);
        }

        // turn the link's parameters into a query so that the Uri can read them
        if (!link.contains("//?")) {
            link = link.replaceFirst("//", "//?");
        }

        Func3<Context, Uri, PushModel, Intent> function = intentMap.get(pname);
        Uri uri = Uri.parse(link);
        Intent intent;
        // A missing builder and a builder returning null both lead to the default intent.
        if (function != null && (intent = function.call(context, uri, model)) != null) {
            attachPushExtras(intent, context, model, link);
            return intent;
        } else {
            return createDefaultIntent(context, link, model);
        }
    }

    /**
     * Routes the same way as resolveIntent but delivers through the callback, and returns at once
     * when the callback is null. When no net builder is registered for pname, nothing is delivered
     * and the callback never runs. The fallbacks still use the synchronous default builder.
     */
    void resolveIntentAsync(final String pname, final Context context, final PushModel model, final Action1<Intent> callback) {

        if (callback == null) {
            return;
        }

        String link = model.link;

        if (SchemeUtils.isHttpUrl(link)) {
            String className = NotificationUtils.getWebActivityCanonicalName();
            if (!TextUtils.isEmpty(className)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("WEBKIT_PARAMS", new WebKitParam(link));
                Intent intent = new Intent();
                attachPushExtras(intent, context, model, link);
                intent.putExtra("PUSH_TO_WHERE", className);
                intent.putExtras(bundle);
                callback.call(intent);
                return;
            }
        }

        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(pname)) {
            callback.call(createDefaultIntent(context, link, model));
            return;
        }

        if (!link.contains("//?")) {
            link = link.replaceFirst("//", "//?");
        }

        Action4<Context, Uri, PushModel, Action1<Intent>> function = netIntentMap.get(pname);
        Uri uri = Uri.parse(link);
        if (function != null) {
            // The lambda needs an effectively final copy; the rewritten link, not model.link,
            // becomes the user_from_push extra.
            String finalLink = link;
            function.call(context, uri, model, intent -> dispatchIntent(context, model, finalLink, callback, intent));
        }
    }

    /**
     * A builder that delivers null produces no callback call, so the caller posts nothing.
     */
    private void dispatchIntent(Context context, PushModel model, String finalLink, Action1 callback, Intent intent) {
        if (intent != null) {
            attachPushExtras(intent, context, model, finalLink);
            callback.call(intent);
        }
    }

    /**
     * Passes a null Uri to the default builder. If that builder is missing or returns null, it
     * throws when NotificationUtils.DEBUG is set and returns null otherwise.
     */
    private Intent createDefaultIntent(Context context, String link, PushModel model) {
        Func3<Context, Uri, PushModel, Intent> function = intentMap.get("inke_notification_default_intent");
        Intent intent;
        if (function != null && (intent = function.call(context, null, model)) != null) {
            attachPushExtras(intent, context, model, link);
            return intent;
        }
        if (NotificationUtils.DEBUG) {
            throw new RuntimeException("请在大厅组件中初始化默认的Intent");
        }
        return null;
    }

    /**
     * setClassName overrides any component the builder chose, so every push first opens the
     * push_trans activity; the model travels as a Serializable under PUSH_MODEL.
     */
    private void attachPushExtras(Intent intent, Context context, Serializable model, String link) {
        String transPushClass = ServiceLocator.getInstance().getActivityClassName("push_trans");
        intent.putExtra("user_from_push", link);
        intent.setClassName(context, transPushClass);
        intent.putExtra("PUSH_MODEL", model);
        intent.putExtra("from", "push");
    }
}
