/*
 * Callback contract for the admin action flow: a loaded action list, a per-action result or
 * transport failure, and a failed list request.
 */
package com.quavatro.cyvozo.business.room.admin;

import com.quavatro.cyvozo.business.room.admin.entity.ActionListEntity;
import com.quavatro.cyvozo.business.room.admin.entity.ActionResultEntity;

public interface AdminCallbacks {

    interface ActionListener {

        void onListLoaded(ActionListEntity actionListEntity);

        void onActionFailed(String action);

        void onActionResult(String action, ActionResultEntity result);

        void onRequestFailed();

    }
}
