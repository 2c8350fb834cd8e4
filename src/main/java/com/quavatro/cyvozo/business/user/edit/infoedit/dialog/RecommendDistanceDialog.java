/*
 * Dialog built from recommend_distance_layout with two buttons, both routed through this class's
 * onClick after CommonDialog's own handling. One opens the gift page for the currently logged-in
 * user and then dismisses the dialog; the other only dismisses it.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.dialog;

import android.content.Context;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.usercenter.R;

/**
 * 推荐设置距离的时候的dialog
 */

public class RecommendDistanceDialog extends CommonDialog {

    public RecommendDistanceDialog(Context context) {
        super(context);
        // Views are set up in the constructor, so both click listeners are attached before the
        // dialog can be shown.
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.recommend_distance_layout);
        findViewById(R.id.go_to_distance_page).setOnClickListener(this);
        findViewById(R.id.close_dialog).setOnClickListener(this);
    }

    @Override
    protected void initWindow(Context context) {
        super.initWindow(context);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.go_to_distance_page) {
            // The uid is looked up through ServiceLocator at click time, so it belongs to whoever
            // is logged in at that moment.
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            int uid = loginService.getUid();
            PageNavigator.openGiftPage(getContext(), uid);
            dismiss();
        } else if (id == R.id.close_dialog) {
            dismiss();
        }

    }
}
