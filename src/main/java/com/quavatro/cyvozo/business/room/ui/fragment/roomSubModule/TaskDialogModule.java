/*
 * Opens a task web dialog for push messages of type "task" that carry a link; the module is
 * registered with EventBus between onStart and onStop. One dialog instance is created on first use
 * and then reused. A push that arrives while it is showing is ignored, and onStop dismisses the
 * dialog and drops it.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.dialog.TaskWebDialog;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

/**
 * 任务弹窗弹出
 */
public class TaskDialogModule extends BaseSubModule {
    private TaskWebDialog taskDialog;

    public TaskDialogModule(RoomFragment2 fragment) {
        super(fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        // Dismissed and dropped on stop, so the next push after a restart builds a new dialog for
        // the current activity.
        if (taskDialog != null) {
            taskDialog.dismiss();
            taskDialog = null;
        }
    }

    public void onEventMainThread(PushModel pushModel) {
        if (pushModel == null) {
            return;
        }

        if (!"task".equals(pushModel.type)) {
            return;
        }

        if (StringUtils.isEmpty(pushModel.link)) {
            return;
        }

        RoomActivity activity = getRoomActivity();
        // No dialog is created for an activity that is finishing.
        if (activity.isFinishing()) {
            return;
        }
        if (taskDialog == null) {
            taskDialog = new TaskWebDialog(activity);
        }
        // Only one task dialog shows at a time; later pushes are dropped, not queued.
        if (taskDialog.isShowing()) {
            return;
        }

        if (TextUtils.isEmpty(pushModel.link)) {
            return;
        }
        // Each show gets a new WebKitParam for the push's link.
        taskDialog.setWebKitParam(new WebKitParam(pushModel.link));
        taskDialog.show();
    }
}
