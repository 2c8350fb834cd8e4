package com.quavatro.cyvozo.business.notification.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.notification.api.PushIntentFactory;
import com.quavatro.cyvozo.business.notification.manager.IntentRouter;

import rx.b.b_2;
import rx.b.e;
import rx.b.k;

/**
 * Thin facade that forwards every call to the IntentRouter singleton, so both share one registry.
 */
public class PushIntentFactoryImpl implements PushIntentFactory {

    @Override
    public void registerIntent(String pname, k<Context, Uri, PushModel, Intent> intentCallback) {
        IntentRouter.getInstance().registerIntent(pname, intentCallback);
    }

    @Override
    public void registerAsyncIntent(String pname, e<Context, Uri, PushModel, b_2<Intent>> callback) {
        // Async builders land in a separate map; resolveIntent never consults it, only the async
        // path does.
        IntentRouter.getInstance().registerNetIntent(pname, callback);
    }

    @Override
    public Intent createIntent(String pname, Context context, PushModel model) {
        // May return null when no builder matches and no default builder is registered outside
        // debug builds.
        return IntentRouter.getInstance().resolveIntent(pname, context, model);
    }
}
