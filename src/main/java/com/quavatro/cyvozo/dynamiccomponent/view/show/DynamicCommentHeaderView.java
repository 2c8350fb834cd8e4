/*
 * Header of a feed item's comment area; a click on the portrait view opens the home page of the
 * user held in userId, via UserNavigator from ServiceLocator. Clicks from any other view are
 * ignored.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.view.View;
import android.widget.LinearLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.component.api.UserNavigator;
import com.quavatro.cyvozo.dynamiccomponent.R;

/**
 * 动态评论区头部
 */

public class DynamicCommentHeaderView extends LinearLayout implements View.OnClickListener {

    private int userId;

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.simple_drawee_view_portrait) {
            // The empty string arguments and the two false flags are passed to
            // openOtherHomeWithEnter unchanged.
            ServiceLocator.getInstance().getService(UserNavigator.class)
                    .openOtherHomeWithEnter(getContext(), userId, "", "", false, false);
        }
    }

    protected DynamicCommentHeaderView() {
        super(null);
    }
}
