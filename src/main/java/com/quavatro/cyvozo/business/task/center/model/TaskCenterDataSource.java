/*
 * Lets the presenter request task center data without knowing its source. Implementations take a
 * callback and return an Observable for the response.
 */
package com.quavatro.cyvozo.business.task.center.model;

import com.quavatro.cyvozo.business.task.center.model.entity.TaskCenterModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public interface TaskCenterDataSource {
    Observable<HttpResponse2<TaskCenterModel>> fetchTasks(
            HttpCallback<HttpResponse2<TaskCenterModel>> callback);
}
