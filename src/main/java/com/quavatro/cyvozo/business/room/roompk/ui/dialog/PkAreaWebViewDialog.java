/*
 * WebTitleBarDialog subclass that passes its title-bar params and height straight to the
 * superclass and supplies dialog_pk_area_web as its layout.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.content.Context;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.webkit.param.WebKitTitleBarParams;
import com.quavatro.cyvozo.webkit.ui.WebTitleBarDialog;

public class PkAreaWebViewDialog extends WebTitleBarDialog {

    public PkAreaWebViewDialog(Context context, WebKitTitleBarParams param, int height) {
        super(context, param, height);
        hideRightTip();

    }


    private void hideRightTip() {
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_pk_area_web;
    }
}
