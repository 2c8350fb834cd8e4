/*
 * Loads a user's visited countries, cities and places, shows them with counts, and lets the
 * profile owner delete some and save. init builds the views, then asks LocationPresenter to load
 * data for index. setData, the LocationView callback, fills the place adapter and a flow layout of
 * tags. In edit mode every entry shows a delete control, and deletions only change the on-screen
 * views. On save, saveLocations reduces locationData to the removed entries, updates the counts
 * and posts the result through the presenter.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.follow.live.view.holder.FollowDefaultNoneDataView;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.edit.infoedit.contract.LocationContract;
import com.quavatro.cyvozo.business.user.edit.infoedit.entity.LocationSelection;
import com.quavatro.cyvozo.business.user.edit.infoedit.presenter.LocationPresenter;
import com.quavatro.cyvozo.business.user.edit.mineliked.view.FlowLayout;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.component.api.entity.AllLocationInfoEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyLocationEditView extends CyvoZoBaseView implements LocationContract.LocationView {
    private LinearLayout dataRootView;
    private LinearLayout emptyRootView;
    private TextView countryNumText;
    private TextView cityNumText;
    private TextView locationNumText;
    private FollowDefaultNoneDataView defaultNoneDataView;
    private GlobalTitleBar titleBar;
    private TextView actionText;
    private RecyclerView recyclerView;
    private LocationAdapter adapter;
    private FlowLayout flowLayout;
    private LocationPresenter presenter;
    /**
     * Holds the last data passed to setData. saveLocations changes its lists in place, so
     * afterwards they hold only removed entries, not the loaded ones.
     */
    private AllLocationInfoEntity.AllLocationInfoData locationData;
    /**
     * A wrapper reused for every save; its data field is pointed at locationData just before
     * posting.
     */
    private AllLocationInfoEntity locationEntity = new AllLocationInfoEntity();
    /**
     * The id of the profile being shown, taken from the view param and left at 0 when there is
     * none. It is compared with the logged-in uid and passed to loadLocationInfo.
     */
    private int index = 0;
    /**
     * This is the same list instance given to the adapter, so setData clears and refills it rather
     * than replacing it.
     */
    private List<LocationSelection> locationList;
    /**
     * Set in initTitleBar and read by setData to decide whether delete controls are shown, so
     * initTitleBar must run first.
     */
    private boolean isEditable;

    public MyLocationEditView(Context context) {
        super(context);
    }

    public MyLocationEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();
        this.setContentView(R.layout.activity_my_location_layout);
        // Must run before loadLocationInfo, because it sets index and isEditable, which the load
        // request and setData depend on.
        this.initTitleBar();
        this.countryNumText = (TextView)this.findViewById(R.id.lc_country_num);
        this.cityNumText = (TextView)this.findViewById(R.id.lc_city_num);
        this.locationNumText = (TextView)this.findViewById(R.id.lc_location_num);
        this.emptyRootView = (LinearLayout)this.findViewById(R.id.empty_root_view);
        this.defaultNoneDataView = (FollowDefaultNoneDataView)this.findViewById(R.id.follow_default_view);
        this.dataRootView = (LinearLayout)this.findViewById(R.id.show_dis_data_root_view);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycle_view);
        // Orientation 1 is LinearLayoutManager.VERTICAL. Returning false from canScrollVertically
        // stops the RecyclerView from scrolling on its own.
        SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(this.getContext(), 1, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new LocationAdapter(this.getContext());
        this.recyclerView.setAdapter(this.adapter);
        this.locationList = new ArrayList();
        this.adapter.setData(this.locationList);
        this.flowLayout = (FlowLayout)this.findViewById(R.id.my_lc_flow_layout);
        this.presenter = new LocationPresenter(this);
        this.presenter.loadLocationInfo(this.index);
    }

    private void initTitleBar() {
        titleBar = (GlobalTitleBar)this.findViewById(R.id.titlebar);
        this.titleBar.setStyle(5);
        this.titleBar.setTitle("足迹");
        this.titleBar.setOnCancelClick(() -> MyLocationEditView.this.closePage());
        this.actionText = this.titleBar.getRightSubTitle();
        this.actionText.setText("保存");
        this.actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLocationEditView.this.onActionClick(view);
            }
        });
        if (this.getViewParam() != null) {
            this.index = this.getViewParam().index;
        }

        // Only the owner of the viewed profile may edit it
        int id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // For example, index 1001 with uid 1001 makes the page editable, and any other pair hides
        // the action text. In the editable branch showSaveState runs last, so its label and color
        // replace the ones just set.
        if (index != id) {
            this.actionText.setVisibility(GONE);
            this.isEditable = false;
        } else {
            this.isEditable = true;
            this.actionText.setVisibility(View.VISIBLE);
            this.actionText.setText("编辑");
            this.actionText.setTextColor(Color.parseColor("#ff333333"));
            showSaveState();
        }
    }

    private void closePage() {
        ((CyvoZoBaseActivity)this.getContext()).finish();
    }

    /**
     * The action follows the label currently shown: "保存" runs saveLocations and "编辑" calls
     * showSaveState. A hidden label or any other text does nothing.
     */
    private void onActionClick(View view) {
        if (this.actionText.getVisibility() != View.VISIBLE) {

        } else {
            String actionSate = String.valueOf(this.actionText.getText());
            if ("保存".equals(actionSate)) {
                saveLocations();
            } else if ("编辑".equals(actionSate)) {
                showSaveState();
            }

        }
    }

    private void showSaveState() {
        this.actionText.setText("保存");
        this.actionText.setTextColor(Color.parseColor("#04C7B7"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void release() {
        super.release();
        // Expects init to have run, since the presenter is created there.
        this.presenter.release();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(AllLocationInfoEntity.AllLocationInfoData data) {
        this.locationData = data;
        // Clearing rather than reassigning keeps the list shared with the adapter, and every row
        // is rebuilt from data on each call.
        this.locationList.clear();
        // The empty view is shown only when all three lists count as empty under
        // CollectionUtils.isEmpty. Any non-empty list shows the data view.
        if (CollectionUtils.isEmpty(data.citys)
                && CollectionUtils.isEmpty(data.countrys)
                && CollectionUtils.isEmpty(data.points)) {
            this.dataRootView.setVisibility(View.GONE);
            this.emptyRootView.setVisibility(View.VISIBLE);
            this.defaultNoneDataView.showAfterLoad();
        } else {
            this.dataRootView.setVisibility(View.VISIBLE);
            this.emptyRootView.setVisibility(View.GONE);
            int i;
            int nums;
            if (!CollectionUtils.isEmpty(data.points)) {
                for (i = 0; i < data.points.size(); ++i) {
                    LocationSelection locationSelection = new LocationSelection();
                    locationSelection.placeInfo = data.points.get(i);
                    // selected mirrors isEditable, so every place row shows its delete icon
                    // exactly when the page is editable.
                    locationSelection.selected = this.isEditable;
                    this.locationList.add(locationSelection);
                    // The count text becomes the list size, so 3 points show "3". When a list is
                    // empty its count text keeps its previous value, and saveLocations later
                    // parses that text.
                    nums = data.points.size();
                    this.locationNumText.setText(nums <= 0 ? String.valueOf(0) : String.valueOf(nums));
                }

                this.adapter.notifyDataSetChanged();
            }

            // Cities and then countries go into the same flow layout as tags, each with its delete
            // icon shown according to isEditable. saveLocations later tells the tags apart only by
            // their text.
            this.flowLayout.removeAllViews();
            if (!CollectionUtils.isEmpty(data.citys)) {
                for (i = 0; i < data.citys.size(); ++i) {
                    MyLocationTagTextView textView = new MyLocationTagTextView(this.getContext());
                    textView.getTv_choosed().setText(data.citys.get(i));
                    textView.getDelete_img().setVisibility(this.isEditable ? View.VISIBLE : View.GONE);
                    this.flowLayout.addView(textView);
                    nums = data.citys.size();
                    this.cityNumText.setText(nums <= 0 ? String.valueOf(0) : String.valueOf(nums));
                }
            }

            if (!CollectionUtils.isEmpty(data.countrys)) {
                for (i = 0; i < data.countrys.size(); ++i) {

                    MyLocationTagTextView textView = new MyLocationTagTextView(this.getContext());
                    textView.getTv_choosed().setText(data.countrys.get(i));
                    textView.getDelete_img().setVisibility(this.isEditable ? View.VISIBLE : View.GONE);
                    this.flowLayout.addView(textView);
                    nums = data.countrys.size();
                    this.countryNumText.setText(nums <= 0 ? String.valueOf(0) : String.valueOf(nums));
                }
            }

        }
    }


    @Override
    public void showMessage(String msg) {
        Log.d("MyLocationEditView", "logMsg: " + msg);
    }

    @Override
    public void showResult(String msg, boolean success) {
        // The toast text depends only on success, and msg is not shown. Finishing on success
        // closes the page once the save is confirmed.
        ToastUtils.show(success ? this.getResources().getString(R.string.save_success) : this.getResources().getString(R.string.save_failed));
        if (success) {
            ((Activity)this.getContext()).finish();
        }

    }

    private void saveLocations() {
        // With no loaded data there is nothing to compare against, so the page just closes.
        if (this.locationData == null) {
            ((Activity)this.getContext()).finish();
        } else {
            ArrayList<String> tagList = new ArrayList<>();

            // Collects the text of every tag still in the flow layout, which requires every child
            // to be a MyLocationTagTextView.
            for (int i = 0; i < this.flowLayout.getChildCount(); ++i) {
                MyLocationTagTextView textView = (MyLocationTagTextView)this.flowLayout.getChildAt(i);
                tagList.add(textView.getTv_choosed().getText().toString());
            }

            // Leave only the removed entries in locationData for the delete request
            if (!CollectionUtils.isEmpty(tagList)) {
                // Example: countrys [A, B], citys [C] and remaining tags [A, C] leave countrys [B]
                // and citys [], so B is the one deleted. When no tags remain this step is skipped,
                // and every loaded country and city stays in the lists as deleted.
                this.removeChosen(tagList, this.locationData.countrys);
                this.removeChosen(tagList, this.locationData.citys);
            }

            // Does the same for places, matching them by name against the rows left in the
            // adapter.
            this.removeSavedPoints();
            int countryCount = CollectionUtils.isEmpty(this.locationData.countrys)
                    ? 0 : this.locationData.countrys.size();
            // The shown country count minus the number deleted gives the count left: "5" with 2
            // deleted becomes 3, and results at or below zero show 0. Integer.parseInt throws if
            // the text is not a number.
            int countryCurrentCount = Integer.parseInt(this.countryNumText.getText().toString()) - countryCount;
            this.countryNumText.setText(countryCurrentCount <= 0 ? String.valueOf(0) : String.valueOf(countryCurrentCount));
            int cityCount = CollectionUtils.isEmpty(this.locationData.citys)
                    ? 0 : this.locationData.citys.size();
            int cityCurrentCount = Integer.parseInt(this.cityNumText.getText().toString()) - cityCount;
            this.cityNumText.setText(cityCurrentCount <= 0 ? String.valueOf(0) : String.valueOf(cityCurrentCount));
            // The place count is taken from the adapter's current data size instead of being
            // computed by subtraction.
            int pointCount = this.adapter.getData().size();
            this.locationNumText.setText(pointCount <= 0 ? String.valueOf(0) : String.valueOf(pointCount));
            // locationEntity now carries only the removed countries, cities and places for
            // postLocationInfo.
            this.locationEntity.data = this.locationData;
            this.presenter.postLocationInfo(this.locationEntity);
        }
    }

    /**
     * Removes from targetList every entry that keptList also holds. The iterator makes removal
     * during the walk legal. Matching uses equals on the text, so duplicates are all removed, and
     * a city and a country with the same name both count as kept.
     */
    private void removeChosen(ArrayList<String> keptList, List<String> targetList) {
        if (!CollectionUtils.isEmpty(targetList)) {
            Iterator<String> iterator = targetList.iterator();

            while (iterator.hasNext()) {
                String country = iterator.next();
                if (keptList.contains(country)) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * For each loaded place, scans the adapter rows and drops the place as soon as a row with the
     * same name is found. Places without a matching row stay as deleted, and if the adapter is
     * empty all loaded places stay. The work grows as loaded places times rows, and each loaded
     * place needs a non-null name.
     */
    private void removeSavedPoints() {
        if (!CollectionUtils.isEmpty(this.adapter.getData())) {
            if (this.locationData != null) {
                if (this.locationData.points != null) {
                    Iterator<AllLocationInfoEntity.PlaceInfo> iterator = this.locationData.points.iterator();

                    while (iterator.hasNext()) {
                        AllLocationInfoEntity.PlaceInfo info = iterator.next();
                        Iterator<LocationSelection> iterator1 = this.adapter.getData().iterator();

                        while (iterator1.hasNext()) {
                            LocationSelection selection = iterator1.next();
                            if (selection.placeInfo != null) {
                                if (info.name.equals(selection.placeInfo.name)) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}
