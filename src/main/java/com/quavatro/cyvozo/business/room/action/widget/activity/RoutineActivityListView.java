/*
 * Shows a vertical panel with a top bar, made of navigation text and an info icon, above a
 * RecyclerView that uses RoutineActivityListAdapter. onFinishInflate creates an
 * ActivityPresenterImpl and attaches the adapter. loadType asks the presenter for a type's
 * activities, and the base view's setData passes lists on to updateList, which fills the adapter
 * and tells the OnDataChangedListener. An arrow click on a row opens the item's link and tracks
 * it. The info icon opens a web dialog, and after the first layout a popup tip is shown once,
 * remembered in a boolean preference.
 */
package com.quavatro.cyvozo.business.room.action.widget.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.room.action.CountdownManager;
import com.quavatro.cyvozo.business.room.action.bean.ActivityDataModel;
import com.quavatro.cyvozo.business.room.action.view.ActionSelectable;
import com.quavatro.cyvozo.business.room.action.contract.ActivityPresenter;
import com.quavatro.cyvozo.business.room.action.contract.impl.ActivityPresenterImpl;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.widget.activity.base.RoutineActivityComponentAdapterView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallActivityIcon;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveActivityIntroduction;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import java.util.ArrayList;
import java.util.List;

public class RoutineActivityListView extends RoutineActivityComponentAdapterView implements ActionSelectable,
        RoutineActivityListAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private OnDataChangedListener dataListener;
    private ActivityPresenter actionManager;
    private RoutineActivityListAdapter adapter;
    private View topContainer;
    private TextView topNavigationText;
    /**
     * -100 means no type has been loaded yet; reset2 puts it back to that value.
     */
    private int selectedType = -100;

    @Override
    public Object getItem() {
        return getSelectedItems();
    }

    @Override
    public void setData(Object data, boolean isEmpty) {
        // Expects a list of ActivityItemData; the flag becomes updateList's append flag, so true
        // adds the rows to the current list instead of replacing it.
        updateList((List<ActivityDataModel.ActivityItemData>) data, isEmpty);
    }

    @Override
    protected View createActivityView(Context context, AttributeSet attrs) {
        return initView(context, attrs);
    }

    public RoutineActivityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setVerticalOrientation();
    }

    public RoutineActivityListView(Context context) {
        this(context, null);
    }

    public RoutineActivityListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected RecyclerView initView(Context context, AttributeSet attrs) {
        recyclerView = initRecyclerView();
        return recyclerView;
    }

    protected RecyclerView initRecyclerView() {

        // Inflates into this view and also creates the adapter, which onFinishInflate, setStyle
        // and loadType then use.
        LayoutInflater.from(getContext()).inflate(R.layout.routine_activity_listview, this, true);
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        topContainer = findViewById(R.id.top_container);
        topNavigationText = (TextView) findViewById(R.id.top_navigation);
        msgIcon = (ImageView) findViewById(R.id.iv_msg);
        msgIcon.setOnClickListener(view -> onMsgIconClick(view));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new SafeLinearLayoutManager(getContext()));

        adapter = new RoutineActivityListAdapter(getContext());
        adapter.setOnItemClickListener(this);

        // show the tip only once the icon has been laid out
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (msgIcon.getWidth() > 0 && msgIcon.getHeight() > 0) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    showTipIfNeeded();
                }
            }
        });
        return recyclerView;
    }

    private void onMsgIconClick(View v) {
        showIntroDialog();
    }

    private void setVerticalOrientation() {
        this.setOrientation(LinearLayout.VERTICAL);
    }

    private void bindAdapter(RecyclerView.Adapter adapter) {
        RecyclerView rv = (RecyclerView) getActivityView();

        // Leaves an existing adapter in place, so calling this again does not reset the list.
        if (rv.getAdapter() != null) {
            return;
        }

        rv.setAdapter(adapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The presenter exists only from here on; loadType and getActionUrl use it without a null
        // check, while reset2 checks for null.
        actionManager = new ActivityPresenterImpl(this);

        bindAdapter(adapter);
    }

    public void setInternalViewBackground(Drawable background) {
        recyclerView.setBackground(background);
    }

    public void setTopContainerVisible(boolean visible) {
        topContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTopNavigationColor(int color) {
        topNavigationText.setTextColor(color);
    }

    public void setTopNavigationText(String text) {
        topNavigationText.setText(text);
    }

    public void loadType(int type) {
        // Handles three cases: the first call records the type and loads it; calling again with
        // the same type only reports the current data; a new type drops the selection and the
        // rows, then loads.
        if (this.selectedType == -100) {
            this.selectedType = type;
        } else if (this.selectedType == type) {
            if (this.dataListener != null) {
                this.dataListener.onDataChanged(adapter.getData());
            }
            return;
        } else {
            // Calls clear() on the list from getSelectedItems and gives the adapter an empty list
            // before the new load is requested.
            adapter.getSelectedItems().clear();
            adapter.setData(new ArrayList<>());
            this.selectedType = type;
        }

        actionManager.loadActivity(type);
    }

    public void updateList(List<ActivityDataModel.ActivityItemData> data, boolean isOverLoader) {
        if (data != null) {
            // true appends and false replaces; a null list leaves the data alone but still
            // refreshes the rows and notifies the listener.
            if (isOverLoader == true) {
                adapter.addAll(data);
            } else {
                adapter.setData(data);
            }
        }

        adapter.notifyDataSetChanged();
        if (this.dataListener != null) {
            this.dataListener.onDataChanged(adapter.getData());
        }
    }

    public List<ActivityDataModel.ActivityItemData> getAdapterData() {
        return adapter.getData();
    }

    public List<ActivityDataModel.ActivityItemData> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    @Override
    public void reset() {
        if (this.dataListener != null) {
            // Only reports a null list to the listener; the adapter's rows and selection are left
            // as they are.
            this.dataListener.onDataChanged(null);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        setInternalViewVisible(isLoading);
    }

    @Override
    public void onActionClick(View v, ActivityDataModel.ActivityItemData data) {
        if (data == null) {
            return;
        }

        DMGT.gotoWebPage(getContext(), data.link);

        TrackHallActivityIcon activityIcon = new TrackHallActivityIcon();
        activityIcon.url = data.link;
        RoomTracker.track(activityIcon);
    }

    @Override
    public void onSelectionLimitReached() {
        ToastUtils.show("最多选择两个活动哦");
    }

    public void setStyle(ActivityListStyle style) {
        adapter.setStyle(style);
    }

    public void setDataListener(OnDataChangedListener listener) {
        this.dataListener = listener;
    }

    public String getActionUrl() {
        return actionManager.getLinks();
    }

    public void reset2() {
        // Cancels the shared "ACTION_ITEM" countdown for all rows, releases the presenter and
        // forgets the type, so the next loadType loads again.
        CountdownManager.getInstance().cancelCountdown("ACTION_ITEM");
        if (actionManager != null) {
            actionManager.release();
        }
        this.selectedType = -100;
    }

    public interface OnDataChangedListener {
        void onDataChanged(List<ActivityDataModel.ActivityItemData> list);
    }

    private InKeWebDialog webDialog;
    /**
     * Set through setContext and used as the host for the intro dialog and the popup tip, so it
     * has to be set before either can show.
     */
    private Activity activity;
    private ImageView msgIcon;
    private PreferenceStore.BooleanPreference tipPreference;

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    private void showIntroDialog() {
        RoomTracker.track(new TrackLiveActivityIntroduction());

        // Dismisses any dialog still showing first, so two intro dialogs are never stacked.
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
        }

        ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
        // The dialog's page URL comes from ServiceApi under the "ROOM_ACT_DESCRIPTION" key.
        String url = serviceApi.lookup("ROOM_ACT_DESCRIPTION");
        WebKitDialogParam param = new WebKitDialogParam(url);
        param.setCanceledOnTouchOutside(true);
        param.setFullScreen(true);
        param.setGravity(Gravity.CENTER);
        param.setTitleCloseShow(false);

        webDialog = new InKeWebDialog(activity, param, R.style.CreateLiveActivityDeclareDialog);
        webDialog.show();
    }

    private void showTipIfNeeded() {

        if (msgIcon == null ||
                topContainer == null || topContainer.getVisibility() != VISIBLE) {
            return;
        }

        if (tipPreference == null) {
            // The preference starts as false and is set to true after the tip is shown, so later
            // calls return early.
            tipPreference = PreferenceStore.of("activity_introduction_tips", false);
        }

        if (tipPreference.get()) {
            return;
        }

        PopupTip popupTip = PopupTip.create(activity,
                2000, R.layout.layout_anchor_activity_select_tips,true, Gravity.NO_GRAVITY);
        popupTip.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        showPopup(popupTip);

        tipPreference.set(true);
    }

    @SuppressLint("RtlHardcoded")
    private void showPopup(PopupTip popupTip){

        if (popupTip == null) {
            return;
        }

        int[] location = new int[2];

        msgIcon.getLocationOnScreen(location);

        // Places the tip 52dp above the icon's top edge, against the right edge: with the icon at
        // y 400 px and a density of 2, y is 400 − 104 = 296.
        int offset = (int) AndroidUnit.DP.toPx(52);

        popupTip.showAtLocation(msgIcon, Gravity.TOP | Gravity.RIGHT, 0, location[1]
                - offset);

        // Dismisses the popup 2000 ms later from the view's handler.
        postDelayed(() -> dismissPopup(popupTip), 2000);
    }

    private static void dismissPopup(PopupTip popup) {
        try {
            // Any exception from dismiss is caught and printed, so the delayed callback cannot
            // throw on the UI thread.
            popup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
