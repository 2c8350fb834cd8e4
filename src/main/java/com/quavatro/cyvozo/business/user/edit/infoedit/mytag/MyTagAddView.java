/*
 * Add button used at the end of the custom tag group. The whole view is clickable, and each click
 * posts an AddTagEvent on the default EventBus unless the selection limit has been reached.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.mytag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.user.edit.infoedit.entity.AddTagEvent;
import com.quavatro.cyvozo.businessspecific.R;

import de.greenrobot.event.EventBus;

/**
 * 添加自定义标签的view
 */

public class MyTagAddView extends CustomBaseViewLinear {

    public MyTagAddView(Context context) {
        super(context);
    }

    public MyTagAddView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyTagAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_tag_add_layout;
    }

    @Override
    protected void initViews() {
        setOnClickListener(v -> onAddClick(v));
    }

    private void onAddClick(View v) {
        // The limit is read from MyTagManager's shared selected count, which MyTagFeatureTextView
        // also checks. At 10 or more, only a toast is shown and no event is posted.
        if (MyTagManager.getInstance().getSelectedCount() >= 10) {
            ToastUtils.show("已经超过10个不能再继续添加");
            return;
        }
        EventBus.getDefault().post(new AddTagEvent());
    }
}
