/*
 * Hosts the recent-area picker screen. On init it builds the title bar, a vertical list and a
 * state view, then asks the presenter for areas using the current user's id and the last known
 * location. The presenter answers through setAdapterDataList or showError, and both hide the
 * loading state. The location helper is bound when the view attaches and stopped, with the adapter
 * paused, when it detaches.
 */
package com.quavatro.cyvozo.business.choice.area.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.recycleview.FlingSpeedRecycleView;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemData;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.choice.area.prefs.RecentAreaLocator;
import com.quavatro.cyvozo.business.choice.area.presenter.RecentAreaPresenter;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近和漫游，视图层
 */
public class RecentChoiceAreaView extends CyvoZoBaseView implements View.OnClickListener, RecentChoiceAreaCallback {

    private GlobalTitleBar titleBar;
    /**
     * Created during field initialization with this view as its callback, so it exists before init
     * runs.
     */
    private RecentAreaPresenter presenter = new RecentAreaPresenter(this);

    /**
     * The same locator instance is also handed to the adapter in initViews.
     */
    private RecentAreaLocator locationHelper = new RecentAreaLocator();

    private List<ItemData> dataList;
    private RecentChoiceAreaAdapter adapter;

    public RecentChoiceAreaView(Context context) {
        super(context);
    }

    public RecentChoiceAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();

        this.setContentView(R.layout.recent_choice_area);
        titleBar = findViewById(R.id.titlebar);
        titleBar.setStyle(0);
        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
            @Override
            public void onBack() {
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        });

        // initViews runs before the permission check and already starts loading, so the first
        // request uses whatever location is stored at that moment.
        initViews();

        requestLocationPermission();
    }

    private void requestLocationPermission() {
        // The request is made only when location permission is missing, a request is currently
        // allowed, both stored coordinates equal the string "200", and the user is logged in.
        if (!LocationManager.getInstance().hasLocationPermission()) {
            if (PermissionHelper.canRequestPermission()) {
                LocationInfo info = LocationManager.getInstance().getLastLocation();
                boolean hasLonLat = TextUtils.equals(info.longitude, "200") && TextUtils.equals(info.latitude, "200");
                if (hasLonLat && ServiceLocator.getInstance().getService(LoginService.class).isLogin()) {
                    com.quavatro.cyvozo.base.utils.permission.PermissionHelper.requestPermissions(getContext(), AppContext.getString(R.string.apply_for_permission),
                            100, PermissionHelper.locationPermissions);
                }
            }
        }
    }

    private void initViews() {
        titleBar.setTitle(AppContext.getString(R.string.recent_roam_choice_title));
        FlingSpeedRecycleView recyclerView = findViewById(R.id.recyclerView);
        // 调整 flingSpeed
        recyclerView.setFlingSpeedY(0.7);
        recyclerView.setHasFixedSize(true);

        SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(getContext());
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        linearLayoutManager.setOrientation(SafeLinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Zero change duration and no change animations stop items from cross-fading when the list
        // is refreshed.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        ViewGroup container = findViewById(R.id.container);
        // Must exist before loadData below, which calls showLoading on it.
        stateView = createStateView(container);

        // set Adapter
        adapter = new RecentChoiceAreaAdapter(getContext(), locationHelper);
        dataList = new ArrayList<>();
        adapter.setData(dataList);
        recyclerView.setAdapter(adapter);

        loadData();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows the loading state, then requests areas; with no current user the uid is the empty
     * string, and channel "5" plus the stored longitude, latitude and location text are passed
     * unchanged.
     */
    public void loadData() {
        stateView.showLoading();

        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        String uid = "";
        if (userModel != null) {
            uid = String.valueOf(userModel.id);
        }

        LocationInfo info = LocationManager.getInstance().getLastLocation();
        String longitude = info.longitude;
        String latitude = info.latitude;
        String location = info.location;

        presenter.requestAreas(uid, "5", longitude, latitude, location);
    }

    public void triggerRelocation() {
        // Clicks the relocation tip view only if it is currently in the view hierarchy; otherwise
        // nothing happens.
        View v = findViewById(R.id.recent_roam_choice_tip_relocation_title_tv);
        if (v != null) {
            v.callOnClick();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Bound on every attach to match stopLocation on detach, so a re-attached view rebinds the
        // locator.
        locationHelper.bindContext(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        locationHelper.stopLocation();

        // The null check covers a detach that happens before initViews has created the adapter.
        if (adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setAdapterDataList(List<ItemData> hotCityDivider, List<ItemData> allCityDivider) {
        stateView.hideLoading();

        // The list is emptied and rebuilt in place on each result, so a later response replaces
        // the entries instead of appending to them.
        if (dataList.size() != 0) {
            dataList.clear();
        }

        // An entry built from 3 and null always goes first, ahead of the hot-city entries and then
        // the all-city entries.
        ItemData data = new ItemData(3, null);
        dataList.add(data);
        dataList.addAll(hotCityDivider);
        dataList.addAll(allCityDivider);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int code, String error) {
        stateView.hideLoading();
        // Entries from an earlier success stay visible; the empty state is shown only when nothing
        // has been loaded.
        if (CollectionUtils.isEmpty(dataList)) {
            stateView.showEmpty();
        }
    }
}
