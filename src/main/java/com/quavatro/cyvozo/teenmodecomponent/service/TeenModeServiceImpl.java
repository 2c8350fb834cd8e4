package com.quavatro.cyvozo.teenmodecomponent.service;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.teenmodecomponent.activity.PasswordActivity;
import com.quavatro.cyvozo.teenmodecomponent.api.Action;
import com.quavatro.cyvozo.teenmodecomponent.api.TeenModeService;
import com.quavatro.cyvozo.teenmodecomponent.teen.TeenModeManager;

/**
 * TeenModeService over TeenModeManager's stored state.
 */
public class TeenModeServiceImpl implements TeenModeService {

    @Override
    public boolean isTeenMode() {
        return TeenModeManager.getInstance().isEnabled();
    }

    @Override
    public void setMode(Action action) {
        if (action != null) {
            PasswordActivity.start(AppContext.getContext(), action);
        }
    }

    @Override
    public void release() {
        TeenModeManager.getInstance().stopTimer();
    }
}
