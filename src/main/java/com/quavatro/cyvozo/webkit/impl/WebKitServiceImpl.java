package com.quavatro.cyvozo.webkit.impl;

import android.app.Activity;

import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.service.WebKitDialogService;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

/**
 * The web dialog service: an InKeWebDialog with the page's own bridges only.
 */
public class WebKitServiceImpl implements WebKitDialogService {

    @Override
    public void showDialog(Activity activity, WebKitDialogParam param) {
        if (activity == null || activity.isFinishing() || param == null) {
            return;
        }
        InKeWebDialog.showDialog(activity, param, null, null);
    }
}
