/*
 * Opens a single page that hosts HomeTabView. The page is built from the launching Intent: a
 * parcelled tab entity plus the position, deeplink and tab key extras, packed into a ViewParam.
 * Runtime permission results are passed to PermissionHelper with this activity as the callbacks
 * object. A grant carrying REQUESTCODE makes the FmHallView in the current layout retry creating a
 * room.
 */
package com.quavatro.cyvozo.business.sub.tab;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.fm.view.FmHallView;
import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;
import com.quavatro.cyvozo.business.sub.tab.view.HomeTabView;

import java.util.List;

public class HomeTabActivity extends OnePageSwipebackActivity implements PermissionHelper.PermissionCallbacks {

    /**
     * Extra keys read in handleIntent; TABKEY becomes the page title and DEEPLINK the page type.
     */
    public static final String TABKEY = "tabkey";
    public static final String DEEPLINK = "deeplink";
    public static final String POSITION = "position";
    private HomeSubTabEntity tabEntity;
    /**
     * Only this request code is acted on in onPermissionsGranted; other codes are ignored.
     */
    public static final int REQUESTCODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) return;

        Bundle bundle = intent.getExtras();
        // Without extras tabEntity keeps its previous value, null on first use, and the page still
        // opens.
        if (bundle != null) {
            tabEntity = bundle.getParcelable(HomeSubTabEntity.class.getName());
        }

        //构造参数
        ViewParam viewparam = new ViewParam();
        viewparam.data = this.tabEntity;
        // A missing position defaults to index 0; missing string extras arrive as null.
        viewparam.index = intent.getIntExtra(POSITION, 0);
        viewparam.type = intent.getStringExtra(DEEPLINK);
        viewparam.title = intent.getStringExtra(TABKEY);

        showPage(HomeTabView.class, viewparam);
    }

    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (REQUESTCODE == requestCode) {
            // Looked up by id because the view lives inside the shown page; when no such view
            // exists nothing happens.
            FmHallView fmHallView = (FmHallView) findViewById(R.id.fm_hall_view);
            if (fmHallView != null) {
                fmHallView.checkPermissionAndCreateRoom();
            }
        }
    }

    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
