/*
 * Final subscriber of the dialog bridge's user-info stream. On error it first runs
 * DefaultSubscriber's handling with the message given at construction, then shows the throwable's
 * own message as a toast.
 */
package com.quavatro.cyvozo.webkit.ui;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

class InKeWebDialogUserInfoSubscriber extends DefaultSubscriber<UserModel> {
    final InKeWebDialogClosure3 bridge;

    InKeWebDialogUserInfoSubscriber(InKeWebDialogClosure3 bridge, String message) {
        super(message);
        this.bridge = bridge;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        ToastUtils.show(e.getMessage());
    }
}
