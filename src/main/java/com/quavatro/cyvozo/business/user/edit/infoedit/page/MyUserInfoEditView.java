package com.quavatro.cyvozo.business.user.edit.infoedit.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.business.user.edit.main.MyUserInfoEditActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * One profile step of the user (MyUserInfoEditActivity's page type): its page shows the user's
 * current value; saving it or skipping it closes the screen. Of the step pages the app holds the
 * wanted-type one (WantTypeEditView); a type without a page closes the screen at once.
 */
public class MyUserInfoEditView extends CyvoZoBaseView {

    private UserCenterEditBaseView page;

    public MyUserInfoEditView(Context context) {
        super(context);
    }

    public MyUserInfoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.my_user_info_edit_view);
        Bundle extras = getViewParam() != null ? getViewParam().extras : null;
        int type = extras != null ? extras.getInt(MyUserInfoEditActivity.PAGE_TYPE, MyUserInfoEditActivity.BIRTHDAY) : MyUserInfoEditActivity.BIRTHDAY;
        UserModel user = extras != null ? (UserModel) extras.getSerializable(MyUserInfoEditActivity.USER_MODEL) : null;
        if (type == MyUserInfoEditActivity.MATE) {
            page = new WantTypeEditView(getContext());
        }
        if (page == null) {
            close();
            return;
        }
        page.initView();
        if (user != null) {
            page.setUserModel(user);
        }
        page.setUserVisibleHint(true);
        page.setFinishClickListener(v -> close());
        page.setJumpClickListener(v -> close());
        ((ViewGroup) findViewById(R.id.user_info_edit_page_container)).addView(page,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void close() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
