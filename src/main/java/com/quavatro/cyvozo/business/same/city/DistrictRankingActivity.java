/*
 * Opens a swipe-back page hosting HomeIdenticalCityView for one tab key and province, and relays
 * location-permission results. handleIntent takes the pair from the stored last_province
 * preference, then from the launch intent, then from fixed defaults. It passes the pair to the
 * page as the TAB_KEY and TAB_TITLE extras and applies the status bar style. Both permission
 * callbacks post the same LocationStatusEvent on the default EventBus when fine location is among
 * the listed permissions.
 */
package com.quavatro.cyvozo.business.same.city;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.same.city.view.HomeIdenticalCityView;
import com.quavatro.cyvozo.mechanism.permission.LocationStatusEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * desc: 地区排行页
 */
@StatusBarStyle
public class DistrictRankingActivity extends OnePageSwipebackActivity implements PermissionHelper.PermissionCallbacks {
    @Override
    protected void handleIntent() {
        String tab_key = null;
        String province = null;
        String constant = PreferenceStore.of("last_province", "").get();
        if (!TextUtils.isEmpty(constant)) {
            // The stored value is expected as "<tabKey>_<province>"; a value with no underscore
            // gives a one-element array and is treated as missing.
            String[] strings = constant.split("_");
            // split drops trailing empty parts, so "k_" also yields one element and counts as
            // missing; with "k_a_b" only "a" is kept as the province.
            if (strings.length >= 2) {
                tab_key = strings[0];
                province = strings[1];
            }
        }

        // Both values must be non-empty; if either is missing, both are replaced from the intent
        // extras.
        if (TextUtils.isEmpty(tab_key) || TextUtils.isEmpty(province)) {
            Intent intent = getIntent();
            if (intent != null) {
                tab_key = intent.getStringExtra("TAB_KEY");
                province = intent.getStringExtra("TAB_TITLE");
            }
        }

        // A pair that is still incomplete, including when there is no intent, is replaced by the
        // fixed defaults.
        if (TextUtils.isEmpty(tab_key) || TextUtils.isEmpty(province)) {
            tab_key = "00420181120M6235";
            province = "全球";
        }

        ViewParam viewParam = new ViewParam();
        Bundle bundle = new Bundle();
        bundle.putString("TAB_KEY", tab_key);
        bundle.putString("TAB_TITLE", province);
        viewParam.extras = bundle;
        showPage(HomeIdenticalCityView.class, viewParam);
        StatusBarUtil.apply(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // An empty list returns early without posting anything.
        if (CollectionUtils.isEmpty(perms)) {
            return;
        }
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            EventBus.getDefault().post(new LocationStatusEvent(2));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (CollectionUtils.isEmpty(perms)) {
            return;
        }
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            EventBus.getDefault().post(new LocationStatusEvent(2));
        }
    }
}
