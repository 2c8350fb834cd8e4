/*
 * Drives the admin action flow for one listener: loadActionList and executeAction subscribe to
 * ManageActionApi requests and turn each outcome into an ActionListener callback. Every
 * subscription goes into one CompositeSubscription, so release cancels all pending requests at
 * once. The two blacklist methods skip this and delegate directly to BlacklistService from the
 * ServiceLocator.
 */
package com.quavatro.cyvozo.business.room.admin.presenter;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.room.admin.AdminCallbacks.ActionListener;
import com.quavatro.cyvozo.business.room.admin.domain.ManageActionApi;
import com.quavatro.cyvozo.business.room.admin.entity.ActionListEntity;
import com.quavatro.cyvozo.business.room.admin.entity.ActionResultEntity;
import com.quavatro.cyvozo.component.api.BlacklistService;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AdminActionPresenter {

    /**
     * Once release has run, RxJava unsubscribes any subscription added to this composite
     * immediately, so requests started after release are cancelled as soon as they are added.
     */
    private CompositeSubscription subscriptions;
    private ActionListener listener;

    public AdminActionPresenter(ActionListener listener) {

        this.listener = listener;
        subscriptions = new CompositeSubscription();
    }

    public void loadActionList(String live_id, int live_uid, int id, boolean anonymous) {
        Subscription subscription = ManageActionApi.getActionList(live_id, live_uid, id, anonymous)
                .subscribe(response -> handleActionListResponse(response)
                        , err -> handleListError(err));

        subscriptions.add(subscription);
    }

    private void handleActionListResponse(
            HttpResponse2<ActionListEntity> response) {
        // A non-success response and a thrown error both end in onRequestFailed, so the listener
        // cannot tell them apart.
        if (response.isSuccess()) {
            if (listener != null) {
                listener.onListLoaded(response.getResultEntity());
            }
        } else {
            if (listener != null) {
                listener.onRequestFailed();
            }
        }
    }

    private void handleListError(Throwable error) {

        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    public void executeAction(String action, String live_id, int live_uid, int id) {
        Subscription subscription = ManageActionApi.sendAction(action, live_id, live_uid, id)
                .subscribe(response -> handleActionResponse(action, response),
                        err -> handleActionError(action, err));

        subscriptions.add(subscription);
    }

    private void handleActionResponse(String action,
            HttpResponse2<ActionResultEntity> response) {

        ActionResultEntity entity = response.getResultEntity();
        // With no parsed entity, a fresh result is filled from the response's error code and
        // message, so onActionResult always gets a non-null entity that AdminMessages can map.
        if (entity == null) {
            entity = new ActionResultEntity();
            entity.dm_error = response.getErrorCode();
            entity.error_msg = response.getErrorMessage();
        }

        if (listener != null) {
            listener.onActionResult(action, entity);
        }
    }

    /**
     * Transport errors report only the action; the Throwable is dropped.
     */
    private void handleActionError(String action, Throwable error) {

        if (listener != null) {
            listener.onActionFailed(action);
        }
    }

    public void release() {
        subscriptions.unsubscribe();
    }

    /**
     * The service is looked up on every call; the callback, not this presenter, receives the
     * outcome, and no subscription is tracked.
     */
    public void sendRequestWithParams(Context context, int targetid, String tag,
            HttpCallback callback, String setTime) {
        ServiceLocator.getInstance().getService(BlacklistService.class)
                .addToBlacklistWithTag(context, targetid, tag, callback, setTime);
    }

    public void sendRequest(Context context, int targetid, HttpCallback callback) {
        ServiceLocator.getInstance().getService(BlacklistService.class)
                .addToBlacklist(context, targetid, callback);

    }
}
