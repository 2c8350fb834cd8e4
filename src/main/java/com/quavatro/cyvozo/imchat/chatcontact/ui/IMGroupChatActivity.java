/*
 * Shows the group chat list page inside a swipe-back activity. handleIntent styles the status bar
 * and passes an empty ViewParam to showPage. showPage builds IMGroupChatListView, fills the
 * container with it and makes its back button close the activity.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.imchat.R;

@SuppressLint("NewApi")
@StatusBarStyle
public class IMGroupChatActivity extends OnePageSwipebackActivity implements View.OnClickListener {

    private static final String TAG = "IMGroupChatActivity";

    @Override
    protected void handleIntent() {
        StatusBarUtil.apply(this);
        ViewParam param = new ViewParam();
        showPage(IMGroupChatListView.class, param); // 跳转到相应页面
    }

    @Override
    protected void showPage(Class<?> cls, ViewParam param) {
        if (cls == null) {
            return;
        }
        // currentView is assigned before the null check, so a failed creation leaves it null and
        // nothing is added to the container.
        CyvoZoBaseView baseView = ViewFactory.createView(this, cls, param);
        currentView = baseView;
        if (baseView == null) {
            return;
        }
        getContainer().addView(baseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The created view's layout must contain R.id.back, because the lookup result is used
        // without a check.
        baseView.findViewById(R.id.back).setOnClickListener(this);
        baseView.onShow(); // 注意执行次方法  调用view里的页面
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // Finishing the activity is the only reaction to a click here, and only for the back
            // button.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
