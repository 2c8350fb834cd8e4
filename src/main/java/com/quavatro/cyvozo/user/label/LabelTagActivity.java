/*
 * Opens a one-page screen showing a LabelTagView for a given user. start() packs the UserModel and
 * a source string into an Intent. handleIntent() reads them back and finishes the activity when
 * the user extra is missing. Otherwise it copies both values into a Bundle on a ViewParam and
 * calls showPage(), which builds the view through ViewFactory, records it as currentView, adds it
 * full size to the container, and calls onShow() and then init(). In landscape the window goes
 * fullscreen, and a click on the back id finishes the screen.
 */
package com.quavatro.cyvozo.user.label;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.user.label.view.LabelTagView;

public class LabelTagActivity extends OnePageSwipebackActivity implements View.OnClickListener {
    /**
     * These two keys name both the Intent extras and the Bundle entries passed to the page, so the
     * same strings are used on each side.
     */
    public static final String FROM = "from";
    public static final String CURRENT_USER = "current_user";

    /**
     * handleIntent() reads the user back with getSerializableExtra, so the model has to travel as
     * a Serializable extra; fromShare is passed on without a check and may be null.
     */
    public static void start(Context from, UserModel you, String fromShare) {
        Intent i = new Intent(from, LabelTagActivity.class);
        i.putExtra(CURRENT_USER, you);
        i.putExtra(FROM, fromShare);
        ActivityLauncher.startActivity(from, i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is read from the application resources, after super.onCreate, and the
        // fullscreen flag is set only for landscape.
        if (AppContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void handleIntent() {
        Intent i = getIntent();
        // Without a user there is nothing to show, so the activity closes instead of building an
        // empty page.
        if (i == null || i.getSerializableExtra(CURRENT_USER) == null) {
            finish();
        } else {
            UserModel you = (UserModel) i.getSerializableExtra(CURRENT_USER);
            String from = i.getStringExtra(FROM);
            ViewParam param = new ViewParam();
            // The page receives a fresh Bundle under the same keys as the Intent, holding only the
            // user and the source string.
            Bundle bundle_me = new Bundle();
            bundle_me.putSerializable(CURRENT_USER, you);
            bundle_me.putString(FROM, from);
            param.extras = bundle_me;
            showPage(LabelTagView.class, param);
        }
    }

    @Override
    protected void showPage(Class<?> viewClass, ViewParam param) {
        if (viewClass == null) {
            return;
        }

        // currentView is assigned before the null check, so a failed creation leaves it null
        // rather than pointing at an earlier view.
        CyvoZoBaseView view = ViewFactory.createView(this, viewClass, param);
        currentView = view;
        if (view == null) {
            return;
        }

        final ViewGroup container = getContainer();
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // onShow() runs before init(), and both run only after the view is attached to the
        // container.
        view.onShow();
        view.init();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back id is handled; clicks from any other view are ignored.
        if (id == R.id.back) {
            this.finish();
        }
    }

}
