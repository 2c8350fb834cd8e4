/*
 * Requests the job list configuration and forwards it to a JobCallback on the main thread. A
 * failed response shows a toast instead of calling back. Subscriptions are kept together until
 * release unsubscribes them.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.page;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.component.api.entity.JobListModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class JobPresenter {
    private final EditCallbacks.JobCallback callback;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The callback must be non-null, since onJobsLoaded calls it without a check.
     */
    JobPresenter(EditCallbacks.JobCallback callback) {
        this.callback = callback;
    }

    public void loadJobs() {
        Subscription subscription = new ProfileRequests().loadJobs().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HttpResponse2>() {
                    @Override
                    public void call(HttpResponse2 jobListModel) {
                        onJobsLoaded(jobListModel);
                    }
                }, Iterables.errorLogger("getJobs"));
        subscriptions.add(subscription);
    }

    /**
     * isSuccess picks the branch. On success the result entity is cast to JobListModel, the type
     * that loadJobs requests.
     */
    private void onJobsLoaded(HttpResponse2 response) {
        if (!response.isSuccess()) {
            ToastUtils.show("");
            return;
        }
        final JobListModel jobModel = (JobListModel) response.getResultEntity();
        callback.setData(jobModel);
    }

    public void release() {
        subscriptions.unsubscribe();
    }
}
