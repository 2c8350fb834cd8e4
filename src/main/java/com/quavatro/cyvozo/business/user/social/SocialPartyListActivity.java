/*
 * Hosts a swipe-back page that lists a user's parties. startActivity packs the UserModel into the
 * intent under USER_INFO. handleIntent reads it back, closes the activity if the model is invalid,
 * and otherwise shows SocialPartyListView with the model.
 */
package com.quavatro.cyvozo.business.user.social;

import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.user.social.view.SocialPartyListView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

@StatusBarStyle
public class SocialPartyListActivity extends OnePageSwipebackActivity {

    public static final String USER_INFO = "user_model";

    private ViewParam viewParam;

    public static void startActivity(Context context, UserModel userModel) {
        Intent intent = new Intent(context, SocialPartyListActivity.class);
        // The model travels as a Serializable extra and is read back with getSerializableExtra
        // under the same key.
        intent.putExtra(USER_INFO, userModel);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void handleIntent() {
        StatusBarUtil.apply(this);

        Intent intent = getIntent();
        UserModel userModel = (UserModel) intent.getSerializableExtra(USER_INFO);
        // A missing model or an id below 1, such as 0, finishes the activity at once without
        // showing any page.
        if (userModel == null || userModel.id < 1) {
            finish();
            return;
        }

        viewParam = new ViewParam();
        // The page receives the user through ViewParam.data.
        viewParam.data = userModel;
        showPage(SocialPartyListView.class, viewParam);
    }
}
