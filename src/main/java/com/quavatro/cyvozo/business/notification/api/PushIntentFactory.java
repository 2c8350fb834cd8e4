/*
 * Registers, per pname, builders that turn a push model and its link Uri into an Intent, either by
 * returning it directly or by delivering it later through a callback, and creates the Intent for a
 * given push.
 */
package com.quavatro.cyvozo.business.notification.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavatro.cyvozo.business.api.entity.PushModel;

import rx.functions.Action1;
import rx.functions.Action4;
import rx.functions.Func3;

public interface PushIntentFactory {

    void registerIntent(String pname, Func3<Context, Uri, PushModel, Intent> intentCallback);

    void registerAsyncIntent(String pname, Action4<Context, Uri, PushModel, Action1<Intent>> callback);

    Intent createIntent(String pname, Context context, PushModel model);
}
