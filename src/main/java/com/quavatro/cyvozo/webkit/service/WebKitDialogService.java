package com.quavatro.cyvozo.webkit.service;

import android.app.Activity;

import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;

/**
 * Shows a web page in a dialog over the given activity (registered by InkeWebComponent).
 */
public interface WebKitDialogService {

    void showDialog(Activity activity, WebKitDialogParam param);
}
