/*
 * Hosts HomeHallHomieView as its only page. The tab key and title come from the launch intent, or
 * from values saved in preferences when the intent lacks them. It also handles audio permission
 * requests for that page over EventBus. It registers on create and unregisters on destroy. A
 * RequestPermissionEvent starts a request. A grant posts PermissionGrantedEvent once all audio
 * permissions are held, and a denial opens a settings dialog.
 */
package com.quavatro.cyvozo.business.social.tab;

import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.social.tab.event.PermissionGrantedEvent;
import com.quavatro.cyvozo.business.social.tab.event.RequestPermissionEvent;
import com.quavatro.cyvozo.business.social.tab.view.HomeHallHomieView;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.wellara.core.framework.ServiceLocator;

import de.greenrobot.event.EventBus;

import java.util.List;

@StatusBarStyle
public class HomePartyActivity extends OnePageSwipebackActivity implements PermissionHelper.PermissionCallbacks {

    /**
     * Permission results carrying any other code are ignored by both result callbacks.
     */
    private final int permissionRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive RequestPermissionEvent from the page. It is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void handleIntent() {
        StatusBarUtil.apply(this);

        // Preference keys are built from the class's simple name, for example
        // "HomePartyActivity-tabKey". The second argument is returned when nothing has been stored
        // yet.
        PreferenceStore.StringPreference tabKeyMap = PreferenceStore.of(String.format("%s-%s",
            HomePartyActivity.class.getSimpleName(), "tabKey"), "00420190702M5WFR");
        PreferenceStore.StringPreference tabTitleMap = PreferenceStore.of(String.format("%s-%s",
            HomePartyActivity.class.getSimpleName(), "tabTitle"), "派对");
        String tabKey = null;
        String tabTitle = null;
        if (getIntent() != null) {
            tabKey = getIntent().getStringExtra("TAB_KEY");
            tabTitle = getIntent().getStringExtra("TAB_TITLE");

            // Non-empty intent values are saved, so a later launch without extras reopens the same
            // tab.
            if (!TextUtils.isEmpty(tabKey)) {
                tabKeyMap.set(tabKey);
            }
            if (!TextUtils.isEmpty(tabTitle)) {
                tabTitleMap.set(tabTitle);
            }
        }

        // If either value is missing, both are read back from preferences. The key and title may
        // then come from different launches. An intent with only a key stores it first, so the
        // result pairs the new key with the last saved title.
        if (TextUtils.isEmpty(tabKey) || TextUtils.isEmpty(tabTitle)) {
            tabKey = tabKeyMap.get();
            tabTitle = tabTitleMap.get();
        }

        ViewParam viewParam = new ViewParam();

        // The page receives the chosen values under the same extra names the intent used.
        Bundle bundle = new Bundle();
        bundle.putString("TAB_KEY", tabKey);
        bundle.putString("TAB_TITLE", tabTitle);
        viewParam.extras = bundle;

        showPage(HomeHallHomieView.class, viewParam);
    }

    /**
     * Asks only for permissions from PermissionManager.AUDIO_PERMISSIONS that the filter returns, under
     * this activity's request code.
     */
    public void onEventMainThread(RequestPermissionEvent event) {
        String[] permissions = PermissionManager.getDeniedPermissions(this, PermissionManager.AUDIO_PERMISSIONS);
        PermissionHelper.requestPermissions(this, AppContext.getString(R.string.apply_for_permission), permissionRequestCode, permissions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant can cover only part of the request. The event is posted only after every audio
        // permission is held, so granting one of several posts nothing.
        if (requestCode == permissionRequestCode && !CollectionUtils.isEmpty(perms)) {
            if (PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
                EventBus.getDefault().post(new PermissionGrantedEvent());
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any non-empty denial under this code opens the settings dialog with the message for the
        // audio permission set.
        if (requestCode == permissionRequestCode && !CollectionUtils.isEmpty(perms)) {
            PermissionManager.showPermissionSettingDialog(this,
                PermissionManager.getPermissionMessage(this, PermissionManager.AUDIO_PERMISSIONS),
                "取消", false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("onRequestPermissionsResult");
        }
        // Hands the system's result to PermissionHelper with this activity as the callback target.
        // That is how the grant and denial methods above are reached.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
