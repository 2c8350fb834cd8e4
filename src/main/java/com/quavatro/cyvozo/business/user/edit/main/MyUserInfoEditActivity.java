/*
 * Opens a single-page screen for editing one user-profile field. The launcher passes a UserModel
 * and a page-type code as intent extras. handleIntent copies both into ViewParam.extras under the
 * same keys for the hosted edit view.
 */
package com.quavatro.cyvozo.business.user.edit.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.user.edit.infoedit.page.MyUserInfoEditView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class MyUserInfoEditActivity extends OnePageSwipebackActivity {

    /**
     * Page-type codes passed under PAGE_TYPE, which choose the field the hosted view edits.
     */
    public static final int BIRTHDAY = 0;
    public static final int DISTRICT = 1;
    public static final int HEIGHT_WEIGHT = 2;
    public static final int PROFESSION = 3;
    public static final int MATE = 4;
    public static final String USER_MODEL = "UserModel";
    public static final String PAGE_TYPE = "PageType";

    public static void start(Context context, UserModel userModel, int pageType) {
        Intent intent = new Intent(context, MyUserInfoEditActivity.class);
        intent.putExtra(USER_MODEL, userModel);
        intent.putExtra(PAGE_TYPE, pageType);
        // Unlike the sibling launchers, this one starts the activity directly through the given
        // context.
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        ViewParam viewParam = new ViewParam();
        viewParam.extras = new Bundle();
        viewParam.extras.putSerializable(USER_MODEL, intent.getSerializableExtra(USER_MODEL));
        // If no page type was supplied, the code falls back to BIRTHDAY (0).
        viewParam.extras.putInt(PAGE_TYPE, intent.getIntExtra(PAGE_TYPE, BIRTHDAY));
        showPage(MyUserInfoEditView.class, viewParam);
    }
}
