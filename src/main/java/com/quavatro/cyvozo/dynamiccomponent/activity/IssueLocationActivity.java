/*
 * Lets the user pick a place for an issue from nearby points of interest. On open it reads the
 * cached location: if there is one, it searches within 500 m of it; if not, it checks location
 * permission, requests a fix and searches once the fix arrives. Typing debounces the text for 300
 * ms and then runs a keyword search within 3000 m of the same coordinates. Both searches overwrite
 * the query field and report to onPoiSearched, which drops results for any older query and refills
 * the positions list that the adapter shows, with a "no position" entry first. The complete button
 * returns the adapter's selected entry with result code 101.
 */
package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.adapter.PositionAdapter;
import com.quavatro.cyvozo.dynamiccomponent.entity.PositionInfo;
import com.quavatro.cyvozo.dynamiccomponent.utils.LocationReportUtils;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Serves as its own text watcher, click listener and POI search listener, so every callback reads
 * and writes the fields below directly.
 */
public class IssueLocationActivity extends CyvoZoBaseActivity implements TextWatcher, View.OnClickListener, PoiSearch.OnPoiSearchListener {
    private EditText searchEdit;
    private ImageButton clearButton;
    private TextView cancelButton;
    private TextView completeButton;
    private FrameLayout searchLayout;
    private RecyclerView recyclerView;
    private SafeLinearLayoutManager layoutManager;
    public static final int MAX_SIZE = 50;
    private PositionAdapter adapter;
    /**
     * Latest search query; each search replaces it, and onPoiSearched accepts only a result whose
     * query equals this one.
     */
    private PoiSearch.Query query;
    /**
     * Trimmed search text, rewritten on every text change; the debounced search compares its
     * captured value against this to skip outdated keywords.
     */
    private String keyword;
    /**
     * Pending debounced search; it is unsubscribed before a new one is scheduled and again in
     * release().
     */
    private Subscription subscription;
    /**
     * Posts the permission recheck that runs 4 seconds after the settings screen is opened.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same list instance is passed to the adapter in initViews, so onPoiSearched refills it in
     * place and then only needs notifyDataSetChanged.
     */
    private List<PositionInfo> positions = new ArrayList<>();
    private List<PositionInfo> searchResults = new ArrayList<>();
    /**
     * The coordinates start at 0 and are the centre of both the nearby search and the keyword
     * search.
     */
    private double longitude = 0;
    private double latitude = 0;
    private boolean hasLocation = false;
    private Map<String, List<PositionInfo>> positionCache = new HashMap<>();
    /**
     * Passed as the size arguments of the permission dialog.
     */
    private int dialogWidth = 16;
    private int dialogHeight = 15;

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reset first so that a null Editable leaves an empty keyword rather than the previous
        // one.
        keyword = "";
        Editable titleEditText = searchEdit.getText();
        if (titleEditText != null) {
            keyword = titleEditText.toString() == null ? "" : titleEditText.toString().trim();
        }
        // The clear button is shown only while the trimmed text is non-empty, so text made only of
        // spaces hides it.
        clearButton.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        // Runs on every change, including when the box is cleared, so clearing also schedules a
        // keyword search with an empty key.
        scheduleSearch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_activity_issue_location);
        initViews();
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim); //进入的新的Activity的动画

        //取缓存的定位，经纬度都为"200"时视为没有定位
        LocationInfo info = LocationManager.getInstance().getLastLocation();
        // These locals shadow the coordinate fields, which is why the parsed values are assigned
        // through this.
        String longitude = info.longitude;
        String latitude = info.latitude;
        if ("200".equals(longitude) && "200".equals(latitude)) {
            hasLocation = false;
        } else {
            try {
                this.longitude = Double.parseDouble(longitude);
                this.latitude = Double.parseDouble(latitude);
                hasLocation = true; //判定有定位
            } catch (Exception e) {
                e.printStackTrace();
                hasLocation = false;
            }
        }

        if (hasLocation) {
            //有定位时搜索周边，否则检查定位权限
            searchNearby();
        } else {
            checkLocationPermission();
        }

    }

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        completeButton = (TextView) findViewById(R.id.tv_complete);
        searchLayout = (FrameLayout) findViewById(R.id.fl_search);
        clearButton = (ImageButton) findViewById(R.id.btn_del);
        searchEdit = (EditText) findViewById(R.id.edit);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);

        layoutManager = new SafeLinearLayoutManager(this);
        layoutManager.setSafe(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new PositionAdapter(this);
        // Hands the adapter the shared positions list, which is empty until the first search
        // result arrives.
        adapter.setData(positions);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 关闭Activity 的动画
     */
    protected void initWindowExitAnim() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out); //退出当前的Activity的动画
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            finish();

        } else if (i == R.id.tv_complete) {
            // If nothing is selected, the extra is null; the caller still receives result code
            // 101.
            Intent intent = new Intent();
            PositionInfo selectedPosition = adapter != null ? adapter.getSelectedInfo() : null;
            intent.putExtra("select_position", selectedPosition);
            setResult(101, intent);
            finish();

        } else if (i == R.id.btn_del) {
            // Clearing the text fires onTextChanged, which hides this button and schedules a new
            // search.
            searchEdit.setText("");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //手指落点在搜索框内则不隐藏键盘，否则隐藏
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {    //当焦点落点不在给予的view内，代表在外面。
            // Compares raw screen coordinates with the search bar's on-screen bounds; a touch
            // anywhere outside it hides the keyboard.
            if (!isTouchInside(searchLayout, ev.getRawX(), ev.getRawY())) {
                hideSoftInput(this);
            }
        }
        // The event is always passed on, so hiding the keyboard does not consume the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取触屏位置判断是否在某个控件的范围内
     *
     * @param view  指定view
     * @param rawX  x轴的横向位置
     * @param rawY  y轴的纵向位置
     */
    private boolean isTouchInside(View view, float rawX, float rawY) {
        if (view == null) {
            return false;
        }
        // The bounds are inclusive and use the measured size. For example, a view at (0, 100)
        // measuring 1080×120 counts rawY 220 as inside and 221 as outside.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (rawY >= top && rawY <= bottom && rawX >= left
                && rawX <= right) {
            return true;
        }
        return false;
    }

    //获取定位信息
    private void requestLocation() {
        // The class simple name is used as the listener tag; release() stops location updates with
        // the same tag.
        LocationManager.getInstance().requestLocation(IssueLocationActivity.class.getSimpleName(), new LocationListener() {
            @Override
            public void onLocationSuccess(LocationInfo result) {
                // hasLocation is set before parsing, so if parsing fails the coordinates keep
                // their earlier values and the nearby search still runs.
                hasLocation = true;

                try {
                    longitude = Double.parseDouble(result.longitude);
                    latitude = Double.parseDouble(result.latitude);
                } catch (Exception e) {
                }
                searchNearby();
                LocationReportUtils.reportLocation();
                IKLog.info("IssueLocationActivity IKLocation success!");
            }

            @Override
            public void onLocationFailed(int code, String reason) {
                // On failure no search runs, so the list stays as it was.
                LocationReportUtils.reportLocation();
                IKLog.info("IssueLocationActivity IKLocation failed!");
            }
        });
    }

    //检查定位权限的处理
    private void checkLocationPermission() {
        // With permission already granted, the fix is requested at once and no dialog is shown.
        if (LocationManager.getInstance().hasLocationPermission()) { //已经拥有权限进行定位
            requestLocation();
        } else {
            //获得登陆状态
            LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
            // Without permission, the dialog appears only when a request is allowed and the user
            // is logged in; otherwise nothing happens and the list stays empty.
            if (PermissionHelper.canRequestPermission() && loginService.isLogin()) { //是在登陆态
                showPermissionDialog();
            }
        }
    }

    /**
     * show定位权限的需要弹框去设置
     */
    private void showPermissionDialog() {
        DialogHelper.showAlertWithSizes(this, this.dialogWidth, this.dialogHeight,
                AppContext.getString(R.string.location_no_permission),
                AppContext.getString(R.string.inke_for_permission_location),
                true, AppContext.getString(R.string.inke_cancle), AppContext.getString(R.string.global_go_setting),
                new InkeAlertDialog.AlertButtonListener() {
                    @Override
                    public void onLeftButtonClick(InkeAlertDialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onRightButtonClick(InkeAlertDialog dialog) {
                        dialog.cancel();
                        //去设置页开启权限
                        PermissionHelper.openAppSettings(IssueLocationActivity.this);
                        if (handler != null) {
                            // The check runs once, 4000 ms after the settings screen opens; if
                            // permission is still missing then, no location is requested and
                            // nothing retries.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(PermissionHelper.hasLocationPermission()){
                                        //如果已有定位权限，做一次定位请求
                                        requestLocation();
                                    }
                                }
                            }, 4 * 1000);
                        }
                    }
                });
    }

    /**
     * 周边500米 位置搜索
     */
    private void searchNearby() {
        // Empty keyword, a category filter joined by "|" and no city; with page size 50 and page
        // 1, at most 50 items come back.
        query = new PoiSearch.Query("", "风景名胜|生活服务|金融保险服务|住宿服务|公司企业|政府机构及社会团体|交通设施服务|购物服务|科教文化服务|餐饮服务|汽车服务|汽车销售|体育休闲服务|医疗保健服务|商务住宅", "");
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);// 设置查第一页

        PoiSearch poiSearch = new PoiSearch(this, query);
        // 设置周边搜索的中心点以及半径
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 500));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 关键词搜索 3公里
     *
     * @param key
     */
    private void searchPoi(String key) {
        // Keyword only, with no category filter; the search is bounded to 3000 m around the same
        // centre as the nearby search.
        query = new PoiSearch.Query(key, "", "");
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);// 设置查第一页

        PoiSearch poiSearch = new PoiSearch(this, query);
        // 设置周边搜索的中心点以及半径
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 3000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void finish() {
        // release() runs here and again in onDestroy; its null checks make the second pass skip
        // the subscription and cache that are already cleared.
        release();
        super.finish();
        // Applied after super.finish so that the exit animation replaces the default transition.
        initWindowExitAnim();
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (positionCache != null) {
            positionCache.clear();
            positionCache = null;
        }

        //清除对定位的引用
        LocationManager.getInstance().stopLocation(IssueLocationActivity.class.getSimpleName());
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {

        // A null result, or a result for a query other than the latest one, is ignored and leaves
        // the list unchanged.
        if (result != null && result.getQuery() != null) {// 搜索poi的结果
            if (result.getQuery().equals(query)) {// 是否是同一条
                ArrayList<PoiItem> pois = result.getPois();
                // An empty result returns before the clear, so the previous entries stay on
                // screen.
                if (CollectionUtils.isEmpty(pois)) {
                    return;
                }

                positions.clear();
                for (PoiItem poiItem : pois) {
                    PositionInfo position = new PositionInfo();
                    position.name = poiItem.getTitle();
                    position.address = poiItem.getSnippet();
                    position.adCode = poiItem.getAdCode();
                    position.cityCode = poiItem.getCityCode();
                    positions.add(position);
                }
                // The extra type 1 entry goes in at index 0, so n results produce n + 1 rows; for
                // example, 50 points of interest give 51 rows.
                PositionInfo position = new PositionInfo();
                position.type = 1;
                position.name = AppContext.getString(R.string.issue_pos_none);
                positions.add(0, position);

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    /**
     * Debounce: each call cancels the pending search, so only text that stays unchanged for 300 ms
     * triggers searchPoi. For example, typing "ca" and then "caf" 100 ms later cancels the first
     * search, and the second fires 300 ms after "caf".
     */
    private void scheduleSearch() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        // The delay runs on the main thread scheduler, so searchPoi and the query field are
        // touched from the main thread.
        subscription = Observable.just(keyword)
                .delay(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // A second guard: the keyword captured when the search was scheduled must
                        // still match the current keyword.
                        if (!TextUtils.equals(s, keyword)) {
                            return;
                        }
                        searchPoi(keyword);
                    }
                })
                .subscribe(new DefaultSubscriber("IssueLocationActivity-->setSearchResult"));
    }
}
