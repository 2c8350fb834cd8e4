/*
 * Fetches the task list over HTTP and keeps the ids of tasks the user has opened in a persistent
 * string set stored under the key TASK_CENTER_VIEWED_TASKS. The preference handle is one static
 * shared by markViewed, isViewed and allViewed. The first two create it on first use; allViewed
 * reads it directly.
 */
package com.quavatro.cyvozo.business.task.center.model;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.task.center.model.entity.TaskCenterModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;

public class TaskCenterDataManager {
    private static PreferenceStore.StringSetPreference viewedTasksPref;

    public static Observable<HttpResponse2<TaskCenterModel>> fetchTaskCenter(
            HttpCallback<HttpResponse2<TaskCenterModel>> callback) {
        // Issues a GET built from ReqTaskCenterData's request spec, parses the body as
        // TaskCenterModel and reports to callback.
        return HttpRequester.requestGet(new ReqTaskCenterData(), new HttpResponse2(TaskCenterModel.class),
                callback, (byte) 0);
    }

    public static void markViewed(String taskId) {
        if (viewedTasksPref == null)
            viewedTasksPref = PreferenceStore.of("TASK_CENTER_VIEWED_TASKS", (Set) null);
        Set<String> all = viewedTasksPref.get();
        if (all == null)
            all = new HashSet<>();
        // This is a read-modify-write, and a set ignores repeats, so marking the same id twice
        // stores it once.
        all.add(taskId);
        viewedTasksPref.set(all);
    }

    public static boolean isViewed(String taskId) {
        if (viewedTasksPref == null)
            viewedTasksPref = PreferenceStore.of("TASK_CENTER_VIEWED_TASKS", (Set) null);
        Set<String> all = viewedTasksPref.get();
        if (CollectionUtils.isEmpty(all)) return false;

        return all.contains(taskId);
    }

    public static boolean allViewed(List<String> ids) {
        if (CollectionUtils.isEmpty(ids)) return false;

        // Expects viewedTasksPref to be set already by markViewed or isViewed; the adapter calls
        // markViewed just before this. Example: ids 3 and 7 with only 3 stored return false when
        // the loop reaches 7.
        Set<String> all = viewedTasksPref.get();
        if (CollectionUtils.isEmpty(all)) return false;

        for (String id : ids) {
            if (!all.contains(id)) return false;
        }
        return true;
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_TASKLIST", urlBuilder = InkeDefaultURLBuilder.class)
    static class ReqTaskCenterData extends ParamEntity {}
}
