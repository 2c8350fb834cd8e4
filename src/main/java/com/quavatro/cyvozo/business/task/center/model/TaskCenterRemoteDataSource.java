/*
 * Network implementation of TaskCenterDataSource that forwards to
 * TaskCenterDataManager.fetchTaskCenter. The presenter's callback and subscription therefore apply
 * to that HTTP request unchanged.
 */
package com.quavatro.cyvozo.business.task.center.model;

import com.quavatro.cyvozo.business.task.center.model.entity.TaskCenterModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class TaskCenterRemoteDataSource implements TaskCenterDataSource {

    @Override
    public Observable<HttpResponse2<TaskCenterModel>> fetchTasks(
            HttpCallback<HttpResponse2<TaskCenterModel>> callback) {
        return TaskCenterDataManager.fetchTaskCenter(callback);
    }
}
