/*
 * Forwards every call to the shared IntentRouter singleton, so registrations made here and those
 * made on the router directly land in the same pair of maps. Synchronous builders go to the plain
 * map and asynchronous ones to the net map, and createIntent only uses the synchronous path.
 */
package com.quavatro.cyvozo.business.notification.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.notification.api.PushIntentFactory;
import com.quavatro.cyvozo.business.notification.manager.IntentRouter;

import rx.functions.Action1;
import rx.functions.Action4;
import rx.functions.Func3;

public class PushIntentFactoryImpl implements PushIntentFactory {

    @Override
    public void registerIntent(String pname, Func3<Context, Uri, PushModel, Intent> intentCallback) {
        IntentRouter.getInstance().registerIntent(pname, intentCallback);
    }

    @Override
    public void registerAsyncIntent(String pname, Action4<Context, Uri, PushModel, Action1<Intent>> callback) {
        // Stored in the router's net map, which only resolveIntentAsync consults; createIntent
        // never sees these builders.
        IntentRouter.getInstance().registerNetIntent(pname, callback);
    }

    @Override
    public Intent createIntent(String pname, Context context, PushModel model) {
        return IntentRouter.getInstance().resolveIntent(pname, context, model);
    }
}
