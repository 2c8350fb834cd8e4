/*
 * Loads the chat room corner entry and the family chat room corner entry from remote config, and
 * uses the copy cached in the default Pickles store both as an instant answer and as the version
 * sent with the request. Each load method first delivers any cached model through onCornerFetched,
 * then requests the config and passes the response to its matching handler. The handler caches a
 * model whose status is "ok" under the same key the load method read, and otherwise falls back to
 * the cache. It then reports through onCornerFetched if nothing was cached at the start, or
 * through onCornerChanged if something was.
 */
package com.quavatro.cyvozo.group.chat.http;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.group.chat.model.ActivitiesEntryModel;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class ChatroomCornerLoader {

    public static void loadChatroomCorner(CornerCallback callback) {

        ActivitiesEntryModel activitiesEntryModel = (ActivitiesEntryModel) Pickles.getDefaultPickle().get("chatroom_corner", ActivitiesEntryModel.class);
        // The cached version becomes the canary sent with the request. With no cache or an empty
        // version it is "0", so a first launch always asks with "0".
        String canary = activitiesEntryModel != null && !TextUtils.isEmpty(activitiesEntryModel.version) ? activitiesEntryModel.version : "0";
        if (callback != null && activitiesEntryModel != null) {
            callback.onCornerFetched(activitiesEntryModel);
        }

        ServiceLocator.getInstance().getService(RawConfigService.class)
            .reqConfig(canary, "chatroom_corner", ActivitiesEntryModel.class)
            .doOnNext(response -> handleChatroomCornerResponse(callback, activitiesEntryModel, response))
            .subscribe(new DefaultSubscriber("chatroom config "));
    }

    /**
     * activitiesEntryModel is the cache read before the request and only decides which callback
     * fires. Example: cached version "5" and a reply with status "fail" reloads the same cached
     * model and reports it through onCornerChanged. With no cache and status "ok", the new model
     * is stored and reported through onCornerFetched.
     */
    private static void handleChatroomCornerResponse(CornerCallback callback, ActivitiesEntryModel activitiesEntryModel, HttpResponse2 response) {
        if (response == null || response.getResultEntity() == null) {
            return;
        }

        ActivitiesEntryModel model = (ActivitiesEntryModel) response.getResultEntity();
        if (model.status.equals("ok")) {
            Pickles.getDefaultPickle().put("chatroom_corner", model);
        } else {
            model = (ActivitiesEntryModel) Pickles.getDefaultPickle().get("chatroom_corner", ActivitiesEntryModel.class);
        }
        if (callback != null) {
            if (null == activitiesEntryModel) {
                callback.onCornerFetched(model);
            } else {
                callback.onCornerChanged(model);
            }
        }
    }

    public static void loadFamilyChatroomCorner(CornerCallback callback) {

        ActivitiesEntryModel activitiesEntryModel = (ActivitiesEntryModel) Pickles.getDefaultPickle().get("family_chatroom_corner", ActivitiesEntryModel.class);
        String canary = activitiesEntryModel != null && !TextUtils.isEmpty(activitiesEntryModel.version) ? activitiesEntryModel.version : "0";
        if (callback != null && activitiesEntryModel != null) {
            callback.onCornerFetched(activitiesEntryModel);
        }

        ServiceLocator.getInstance().getService(RawConfigService.class)
            .reqConfig(canary, "family_chatroom_corner", ActivitiesEntryModel.class)
            .doOnNext(response -> handleFamilyCornerResponse(callback, activitiesEntryModel, response))
            .subscribe(new DefaultSubscriber("chatroom config "));
    }

    /**
     * Same steps as handleChatroomCornerResponse, keyed by "family_chatroom_corner". This key must
     * match the one loadFamilyChatroomCorner read.
     */
    private static void handleFamilyCornerResponse(CornerCallback callback, ActivitiesEntryModel activitiesEntryModel, HttpResponse2 response) {
        if (response == null || response.getResultEntity() == null) {
            return;
        }

        ActivitiesEntryModel model = (ActivitiesEntryModel) response.getResultEntity();
        if (model.status.equals("ok")) {
            Pickles.getDefaultPickle().put("family_chatroom_corner", model);
        } else {
            model = (ActivitiesEntryModel) Pickles.getDefaultPickle().get("family_chatroom_corner", ActivitiesEntryModel.class);
        }
        if (callback != null) {
            if (null == activitiesEntryModel) {
                callback.onCornerFetched(model);
            } else {
                callback.onCornerChanged(model);
            }
        }
    }


    public interface CornerCallback {
        void onCornerFetched(ActivitiesEntryModel activitiesEntryModel);

        void onCornerChanged(ActivitiesEntryModel activitiesEntryModel);
    }
}
