package com.quavatro.cyvozo.inkecommand.impl;

import android.app.Activity;

import com.quavatro.cyvozo.inkecommand.InkeCommandHandler;
import com.quavatro.cyvozo.inkecommand.api.InkeCommandService;

public class InkeCommandServiceImpl implements InkeCommandService {

    @Override
    public void bind(Activity activity, String liveId, String entry) {
        InkeCommandHandler.showInkeCommand2(activity, liveId, entry);
    }
}
