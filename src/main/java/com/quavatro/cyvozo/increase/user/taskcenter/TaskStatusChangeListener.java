/*
 * Supplies BaseIncreaseHandler with the message key task_status_change and the model class
 * IncreaseTaskCenterModel, and reacts to each handled model by posting a new
 * TaskStatusChangedEvent.
 */
package com.quavatro.cyvozo.increase.user.taskcenter;

import com.quavatro.cyvozo.increase.base.BaseIncreaseHandler;

import de.greenrobot.event.EventBus;

public class TaskStatusChangeListener extends BaseIncreaseHandler<IncreaseTaskCenterModel> {
    @Override
    protected Class<IncreaseTaskCenterModel> getModelClass() {
        return IncreaseTaskCenterModel.class;
    }

    @Override
    protected void handleModel(IncreaseTaskCenterModel increaseTaskCenterModel) {
        // The model's action field is not read, so subscribers learn only that some change
        // happened.
        EventBus.getDefault().post(new TaskStatusChangedEvent());
    }

    @Override
    protected String getMessageKey() {
        return "task_status_change";
    }
}
