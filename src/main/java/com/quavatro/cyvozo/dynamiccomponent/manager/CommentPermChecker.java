/*
 * Asks the server whether the current user may comment on one feed and reports the answer through
 * a CommentPermCallback. checkCommentPerm2 first replays a cached answer through dispatchResult.
 * Otherwise, unless a request is already running, it calls DynamicNetManager, maps the HTTP
 * response to its entity and hands it to onCheckResult. Only a successful response is cached.
 * Network errors, null results and unsuccessful results report granted, so the next call asks the
 * server again. cancel unsubscribes, resets the in-flight flag and drops the callback.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.CommentPermCheckEntity;
import com.quavatro.cyvozo.dynamiccomponent.net.DynamicNetManager;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.functions.Func1;

/**
 * 动态发布评论权限检查
 **/
public class CommentPermChecker {
    /**
     * Used only as the prefix of debug log messages.
     */
    private static final String TAG = "a";
    private CommentPermCallback callback;
    /**
     * Set only from a successful response; once set, every later check answers from it without a
     * network request.
     */
    private CommentPermCheckEntity permission;
    private DynamicMessageEntity feedEntity;
    private Subscription subscription;
    /**
     * Blocks parallel requests; it is reset in onCompleted, onError and onCheckResult.
     */
    private boolean requesting;

    public CommentPermChecker(DynamicMessageEntity feedEntity) {
        this.feedEntity = feedEntity;
    }

    public void setCallback(CommentPermCallback callback) {
        this.callback = callback;
    }

    /**
     * After cancel the callback is null, so setCallback must be called again before results reach
     * anyone.
     */
    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        requesting = false;
        callback = null;
    }

    /**
     * Returns false when nothing is cached yet. has_permission equal to 1 means granted; any other
     * value, for example 0, means denied and hands the cached entity to the callback.
     */
    private boolean dispatchResult() {
        if (permission != null) {
            if (permission.has_permission != 1) {
                if (callback != null)
                    callback.onPermissionDenied(permission);
            } else {
                if (callback != null)
                    callback.onPermissionGranted();
            }
            return true;
        }

        return false;
    }

    public void checkCommentPerm2() {
        if (dispatchResult()) {
            return;
        }

        // A second call while a request is pending is dropped; the shared callback still hears the
        // outcome of the first request.
        if (requesting)
            return;

        requesting = true;

        subscription = DynamicNetManager.checkCommentPermission(feedEntity.feed_id)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        // The raw Func1 passes Object, so the response is cast before its entity
                        // is extracted.
                        return extractData((HttpResponse2<CommentPermCheckEntity>) o);
                    }
                    public CommentPermCheckEntity extractData(HttpResponse2<CommentPermCheckEntity> httpResponse2) {
                        return httpResponse2.getResultEntity();
                    }
                })
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        onCheckResult((CommentPermCheckEntity) o);
                    }
                    @Override
                    public void onCompleted() {
                        requesting = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (ServiceLocator.getInstance().isDebug()) {
                            IKLog.errorWithThrowable(e, "%s checkCommentPerm() -> onError()", TAG);
                        }

                        // A failed request is treated as granted, so commenting is not blocked by
                        // network errors, and nothing is cached.
                        requesting = false;
                        if (callback != null)
                            callback.onPermissionGranted();
                    }

                    public void onCheckResult(CommentPermCheckEntity checkPermisson) {
                        if (ServiceLocator.getInstance().isDebug()) {
                            IKLog.verbose("%s checkCommentPerm() %s", JsonUtils.toJson(checkPermisson));
                        }
                        requesting = false;

                        // A null or unsuccessful response is also treated as granted without
                        // caching, so the next check queries again.
                        if (checkPermisson == null || !checkPermisson.isSuccess()) {
                            if (callback != null)
                                callback.onPermissionGranted();
                        } else {
                            permission = checkPermisson;

                            dispatchResult();
                        }
                    }
                });
    }

    /**
     * Denied receives the server entity for display; granted carries no data.
     */
    public interface CommentPermCallback {
        void onPermissionDenied(CommentPermCheckEntity permissions);
        void onPermissionGranted();
    }
}
