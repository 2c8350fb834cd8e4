/*
 * An HTTP callback that turns a live-record list response into an Intent and hands it to the
 * stored Action1. The Intent names LiveRecordActivity as its target under PUSH_TO_WHERE and
 * carries the first record as live_model. Failures, a non-zero dm_error, or an empty or null
 * record list never invoke the callback.
 */
package com.quavatro.cyvozo.legacy;

import android.content.Intent;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRecordListModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.record.LiveRecordActivity;

import java.io.Serializable;

import rx.functions.Action1;

class AppCoreComponentClosure5 implements HttpCallback {
    final AppCoreComponent component;
    final Action1 callback;

    AppCoreComponentClosure5(final AppCoreComponent component, final Action1 callback) {
        this.component = component;
        this.callback = callback;
    }

    @Override
    public void onFail(final int n, final String s) {
    }

    @Override
    public void onSuccess(final HttpResponse httpResponse) {
        // Any response that is not an HttpResponse2 throws ClassCastException here.
        this.handleRecordList((HttpResponse2<LiveRecordListModel>)httpResponse);
    }

    public void handleRecordList(final HttpResponse2<LiveRecordListModel> httpResponse2) {
        final LiveRecordListModel model = httpResponse2.getResultEntity();
        if (model == null || model.dm_error != 0) {
            return;
        }
        if (model.records == null || model.records.isEmpty()) {
            return;
        }
        // The Intent gets no component set; the receiver of the callback reads PUSH_TO_WHERE to
        // decide where to go.
        final Intent intent = new Intent();
        intent.putExtra("PUSH_TO_WHERE", LiveRecordActivity.class.getCanonicalName());
        // Only the first record is sent, cast to Serializable so it can go into the extras.
        intent.putExtra("live_model", (Serializable)model.records.get(0));
        this.callback.call(intent);
    }
}
