/*
 * Opens the recent-browse page. handleIntent copies the browse list entity from the intent into a
 * new Bundle under the same class-name key and stores the CHECK_UID int (0 when absent) in
 * param.data. It then shows UserBrowserView, which reads both values back in readViewParam.
 */
package com.quavatro.cyvozo.business.recent.browse;

import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.recent.browse.model.UserBrowserListEntity;
import com.quavatro.cyvozo.business.recent.browse.view.UserBrowserView;

public class UserBrowserActivity extends OnePageSwipebackActivity {
    public static final String CHECK_UID = "check_uid;";

    @Override
    protected void handleIntent() {
        UserBrowserListEntity entity = (UserBrowserListEntity) getIntent().getSerializableExtra(UserBrowserListEntity.class.getName());
        ViewParam param = new ViewParam();
        param.extras = new Bundle();
        param.extras.putSerializable(UserBrowserListEntity.class.getName(), entity);
        param.data = getIntent().getIntExtra(CHECK_UID, 0);
        showPage(UserBrowserView.class, param);
    }
}
