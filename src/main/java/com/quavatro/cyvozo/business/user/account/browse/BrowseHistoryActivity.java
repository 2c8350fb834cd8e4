/*
 * Hosts the browse-history screen as a one-page activity. handleIntent asks showPage for a
 * BrowseHView with an empty ViewParam. showPage builds it through ViewFactory, keeps it in the
 * inherited currentView, adds it to the container at full size and then calls init. The only click
 * it handles is on the back id, which finishes the activity.
 */
package com.quavatro.cyvozo.business.user.account.browse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.business.user.account.browse.view.BrowseHView;
import com.quavatro.cyvozo.businessspecific.R;

public class BrowseHistoryActivity extends OnePageSwipebackActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        ViewParam param = new ViewParam();
        // The page is given an empty ViewParam, so it gets no extra arguments from the intent.
        showPage(BrowseHView.class, param);
    }

    /**
     * 显示Activity中唯一的主角
     *
     * @param c     类型
     * @param param 参数列表
     */
    @Override
    protected void showPage(Class<?> c, ViewParam param) {
        // A null class or a null result from the factory returns early, leaving the container
        // empty and skipping init.
        if (c == null) {
            return;
        } else {
            currentView = ViewFactory.createView(this, c, param);
            if (currentView == null) {
                return;
            }
            // init runs only after the view is attached, and the cast assumes every created page
            // is an CyvoZoBaseView.
            getContainer().addView(currentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            currentView.init();
        }
    }

    @Override
    public void onClick(View view) {
        // Any other id falls through with no effect.
        if(view.getId() == R.id.back)
            finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
