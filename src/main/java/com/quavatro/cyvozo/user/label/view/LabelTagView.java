/*
 * Hosts a LabelView as the user's label page under a title bar and ends the activity when done.
 * initView picks a landscape or portrait layout from the current orientation. It wires the back
 * action to close and the save subtitle to submit and then close. It then hands the UserModel from
 * the "current_user" extra to the LabelView, which starts loading labels.
 */
package com.quavatro.cyvozo.user.label.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * 用户的标签页面
 */
public class LabelTagView extends CyvoZoBaseView implements View.OnClickListener {
    private LabelView labelView;

    public LabelTagView(Context context) {
        super(context);
    }

    public LabelTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        if (AppContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.label_tag_view_land);
        } else {
            setContentView(R.layout.label_tag_view);
        }

        GlobalTitleBar mTitleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitle(AppContext.getString(R.string.label_forme));
        mTitleBar.setStyle(2);
        mTitleBar.setSubTitle(getContext().getResources().getString(R.string.global_save));
        mTitleBar.setOnClick(this::close);
        mTitleBar.setOnSubTitleClick(this::saveAndClose);

        ViewParam param = getViewParam();
        Bundle bundle = param.extras;
        // user stays null when the extras or the key are missing, and setUser then loads nothing.
        UserModel user = null;
        if (bundle != null) {
            if(bundle.getSerializable("current_user") != null){
                user = (UserModel) bundle.getSerializable("current_user");
            }
        }
        labelView = (LabelView) findViewById(R.id.label_view);
        labelView.setUser(user);
    }

    /**
     * Both close paths cast the context to CyvoZoBaseActivity, so this view must be hosted in one.
     */
    private void close() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    private void saveAndClose() {
        labelView.submitLabels();
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    /**
     * The rbtn button submits but, unlike the save subtitle, leaves the page open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rbtn) {
            labelView.submitLabels();
        }
    }
}
