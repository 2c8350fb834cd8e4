/*
 * Lets a room pick routine activities from a bottom dialog. RoutineActivityListView shows the
 * choices and calls onDataChanged, which shows the empty view when there are none. Confirming
 * sends the selected items to RoutineActivitySelector, and the dialog dismisses only when the
 * selector reports back. The info icon records a tracking event, dismisses this dialog and opens a
 * web dialog whose URL is looked up by key.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.room.action.bean.ActivityDataModel;
import com.quavatro.cyvozo.business.room.action.widget.activity.ActivityListStyle;
import com.quavatro.cyvozo.business.room.action.widget.activity.RoutineActivityListView;
import com.quavatro.cyvozo.business.room.model.manager.RoutineActivitySelector;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.DrawableUtil;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveActivityIntroduction;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import java.util.List;

public class ChangeActivityDialog extends CommonDialog implements View.OnClickListener, RoutineActivityListView.OnDataChangedListener {

    private RoutineActivityListView activityList;
    private TextView confirmView;
    private TextView emptyView;

    private Activity activity;

    /**
     * Created with the field, so it exists even when the constructor returns early.
     */
    private RoutineActivitySelector presenter = new RoutineActivitySelector();

    private int selectedIndex;
    private InKeWebDialog webDialog;

    private LiveModel live;


    public ChangeActivityDialog(Activity activity, LiveModel live) {
        this(activity, live, 0);
    }

    public ChangeActivityDialog(Activity activity, LiveModel live, int selectedIndex) {
        super(activity, R.style.room_crowd_dialog);

        this.live = live;
        // Without a live, the dialog dismisses and skips the layout and views, so activity and the
        // list stay null.
        if (this.live == null) {
            dismiss();
            return;
        }

        this.activity = activity;

        this.selectedIndex = selectedIndex;

        setOwnerActivity(this.activity);
        this.setContentView(LayoutInflater.from(this.activity).inflate(R.layout.dialog_change_activity, null));

        // The window is full screen width, 370 dp tall and anchored to the bottom.
        this.getWindow().getAttributes().width = DensityUtils.getScreenWidth(getContext());
        this.getWindow().getAttributes().height = DensityUtils.dpToPx(getContext(), 370.0F);
        this.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        this.getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);

        emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);


        activityList = (RoutineActivityListView) findViewById(R.id.activity_list);

        // Gives the list a rounded background with a 6 dp corner radius.
        activityList.setInternalViewBackground(DrawableUtil.createRoundRectDrawable(DensityUtils.dpToPx(getContext(), 6.0F), Color.parseColor("#EDEDED")));

        activityList.setTopContainerVisible(false);

        // This dialog receives the list's data changes through onDataChanged.
        activityList.setDataListener(this);
        activityList.setContext(activity);

        ActivityListStyle style = new ActivityListStyle.Builder()
                .setTitleColor(Color.parseColor("#FF333333"))
                .setSubtitleColor(Color.parseColor("#FF666666"))
                .setDividerColor(Color.parseColor("#FFE4E4E4"))
                .setTagColor(Color.parseColor("#FF666666"))
                .setSelectedColor(Color.parseColor("#FF666666"))
                .setHintColor(Color.parseColor("#FF666666"))
                .setDescColor(Color.parseColor("#FF666666"))
                .build();

        activityList.setStyle(style);
        // Loads the type at selectedIndex, which is 0 when the dialog is built through the
        // two-argument constructor.
        activityList.loadType(selectedIndex);
        findViewById(R.id.iv_msg).setOnClickListener(v -> onMsgClick(v));

    }

    private void onMsgClick(View v) {
        showDescription();
    }

    private void showDescription() {
        RoomTracker.track(new TrackLiveActivityIntroduction());

        // This dialog closes first. Any web dialog still showing from an earlier tap is dismissed
        // before the field is replaced.
        dismiss();
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
        }
        // The URL is looked up by key on each tap rather than stored.
        String url = ServiceLocator.getInstance()
                .getService(ServiceApi.class).lookup("ROOM_ACT_DESCRIPTION");
        WebKitDialogParam param = new WebKitDialogParam(
            url, false);
        param.setCanceledOnTouchOutside(true);
        param.setFullScreen(true);
        param.setGravity(Gravity.CENTER);
        param.setTitleCloseShow(false);
        webDialog = new InKeWebDialog(activity, param, R.style.CreateLiveActivityDeclareDialog);
        webDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {

            List<ActivityDataModel.ActivityItemData> selectedList = activityList.getSelectedItems();
            // With nothing selected, a toast asks for at least one activity and the dialog stays
            // open.
            if (selectedList.isEmpty()) {
                ToastUtils.show("至少选择一个活动哦～");
                return;
            }
            // The listener is set before each submit, and the dialog stays open until
            // onSubmitResult runs.
            presenter.setListener((success, msg) -> onSubmitResult(success, msg));
            if (live.isAudioClub() || live.isMulti4Video()) {
                // Multi-4 video wins when both flags hold: multi-4 video gives 21 and audio club
                // alone gives 20. Other rooms use the untyped call.
                int type = live.isMulti4Video() ? 21 : 20;
                presenter.selectRoutineActivitiesWithType(selectedList, "room_page", live.id, type);
            } else {
                presenter.selectRoutineActivities(selectedList, "room_page", live.id);
            }
        } else if (id == R.id.empty_view) { //空白区域点击
            this.dismiss();
        }
    }

    /**
     * Success dismisses silently. Failure shows msg first and then also dismisses.
     */
    private void onSubmitResult(boolean success, String msg) {
        if (!success) {
            ToastUtils.show(msg);
        }
        this.dismiss();
    }

    @Override
    public void onDataChanged(List<ActivityDataModel.ActivityItemData> list) {
        // A null or empty list shows the empty view; a list of 3 items hides it.
        boolean hideEmptyView = list != null && !list.isEmpty();
        emptyView.setVisibility(hideEmptyView ? View.GONE : View.VISIBLE);
    }
}
