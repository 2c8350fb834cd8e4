/*
 * Connects TaskCenterView to the remote data source. fetchAllTasks subscribes to the request and
 * keeps the subscription, and the callback field turns the outcome into showTasks or showEmpty.
 * release cancels every kept subscription when the view detaches.
 */
package com.quavatro.cyvozo.business.task.center.presenter;

import com.quavatro.cyvozo.business.task.center.model.TaskCenterDataSource;
import com.quavatro.cyvozo.business.task.center.model.TaskCenterRemoteDataSource;
import com.quavatro.cyvozo.business.task.center.model.entity.AnchorTaskModel;
import com.quavatro.cyvozo.business.task.center.model.entity.TaskCenterModel;
import com.quavatro.cyvozo.business.task.center.view.TaskCenterUi;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TaskCenterPresenter {
    private TaskCenterUi view;
    private TaskCenterDataSource model;

    private CompositeSubscription subscriptions;

    public TaskCenterPresenter(TaskCenterUi ui) {
        this.view = ui;
        this.model = new TaskCenterRemoteDataSource();

        subscriptions = new CompositeSubscription();
    }

    public void fetchAllTasks() {
        // The data reaches the view through callback; the subscription is kept only so release can
        // cancel it.
        Subscription sub = model.fetchTasks(callback).subscribe(new DefaultSubscriber("TaskCenterPresenter fetchAllTask"));
        subscriptions.add(sub);

    }

    public void release() {
        if (subscriptions != null) {
            // In RxJava 1, an unsubscribed CompositeSubscription also unsubscribes anything added
            // later, so fetches after release are cancelled at once.
            subscriptions.unsubscribe();
        }
    }


    HttpCallback<HttpResponse2<TaskCenterModel>> callback =
            new HttpCallback<HttpResponse2<TaskCenterModel>>() {
                @Override
                public void onSuccess(HttpResponse2<TaskCenterModel> r) {
                    // A success without a result entity leaves the view untouched, so its loading
                    // indicator stays up. A null tasks list is passed on as is.
                    if(r.getResultEntity() != null) {
                        ArrayList<AnchorTaskModel> tasks = r.getResultEntity().tasks;
                        view.showTasks(tasks);
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    // The error code and message are ignored; any failure shows the empty state.
                    view.showEmpty();
                }
            };
}
