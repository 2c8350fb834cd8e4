/*
 * Callbacks the presenter uses to show a fetched task list or the empty state.
 */
package com.quavatro.cyvozo.business.task.center.view;

import com.quavatro.cyvozo.business.task.center.model.entity.AnchorTaskModel;

import java.util.ArrayList;

public interface TaskCenterUi {
    void showTasks(ArrayList<AnchorTaskModel> tasks);
    void showEmpty();
}
