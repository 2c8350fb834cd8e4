/*
 * Turns a WebTitleBarDialog into the PK area confirmation screen. The two-argument constructor
 * replaces the dialog's title bar with a custom layout and wires a back button and a start button.
 * setArea stores the chosen area and shows its name. The start button records a PK start event and
 * asks the presenter to request the PK for that area. As toggle callback, it updates the
 * create-room screen's bottom button and switch and closes the dialog fragments. The context must
 * be a FragmentActivity, and for the toggle calls a CreateRoomActivity.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quavatro.cyvozo.business.room.roompk.contract.PkViewContract;
import com.quavatro.cyvozo.business.room.roompk.entity.SelectAreaEntity;
import com.quavatro.cyvozo.business.room.roompk.manager.RoomPkEventHandler;
import com.quavatro.cyvozo.business.room.roompk.presenter.RoomPkPresenter;
import com.quavatro.cyvozo.business.room.roompk.ui.fragment.DialogFragmentManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.activity.CreateRoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.CreateRoomFragment;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePkStart;
import com.quavatro.cyvozo.webkit.ui.WebTitleBarDialog;

public class AreaView extends FrameLayout implements PkViewContract.ToggleCallback {
    private SelectAreaEntity.AreaBean selectedArea;
    private Context context;
    private TextView startPkButton;
    private TextView titleView;

    private Dialog dialog;

    private RoomPkPresenter presenter;

    /**
     * This constructor leaves context, dialog and all child views unset. setArea and the toggle
     * callbacks depend on the two-argument constructor.
     */
    public AreaView(Context context) {
        super(context);
    }

    public AreaView(Context context, Dialog dialog) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        setupTitleBar();

    }

    private void setupTitleBar() {
        // A null dialog or any other dialog type skips setup, so titleView and startPkButton stay
        // null.
        if (dialog == null) return;
        if (!(dialog instanceof WebTitleBarDialog)) return;
        WebTitleBarDialog webTitleBarDialog = (WebTitleBarDialog) dialog;

        // Inflated with no root; its layout params come from the RelativeLayout params built
        // below.
        View actionBarView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_title_bar, null);

        webTitleBarDialog.getDialogWebViewContainer().setBackgroundResource(R.drawable.pk_h5_bg);

        RelativeLayout titleBarLayout = webTitleBarDialog.getTitleBarLayout();
        // Clears the dialog's stock title content so that only the PK title bar remains.
        titleBarLayout.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleBarLayout.addView(actionBarView, params);
        titleBarLayout.setBackgroundResource(R.drawable.pk_bg_title);

        // The back arrow closes only the topmost dialog fragment, unlike onToggle which closes all
        // of them.
        ImageView backView = titleBarLayout.findViewById(R.id.iv_pk_back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                DialogFragmentManager.getInstance().popTopFragment(fm);
            }
        });

        titleView = titleBarLayout.findViewById(R.id.iv_pk_title);
        // The start button is looked up in the whole dialog rather than in the title bar.
        startPkButton = webTitleBarDialog.findViewById(R.id.tv_start_pk);
        startPkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before an area has been chosen are ignored, which keeps setPk from running
                // with no selection.
                if (selectedArea == null) {
                    return;
                }
                setPk();
            }
        });
    }

    /**
     * A null area is ignored, and the earlier selection and title stay in place.
     */
    public void setArea(SelectAreaEntity.AreaBean selectedArea) {
        if (selectedArea == null) return;
        this.selectedArea = selectedArea;
        if (selectedArea != null) {
            titleView.setText(selectedArea.getName());
        }
    }

    public void setPresenter(RoomPkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onToggle() {
        ((CreateRoomFragment)((CreateRoomActivity) context).getRoomBaseFragment()).setBottomButton(0, R.drawable.pk_bottom_btn, true);

        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        DialogFragmentManager.getInstance().popAllFragments(fm);
    }

    @Override
    public void onToggleChanged(boolean isCheck) {
        ((CreateRoomFragment)((CreateRoomActivity) context).getRoomBaseFragment()).pkSwitch.setChecked(isCheck);
    }

    /**
     * The tracking event is sent only when a current live model exists, but the start request is
     * always sent. The presenter must already be set. The area id is turned into a string by
     * concatenating it with "".
     */
    public void setPk() {
        TrackLivePkStart trackLivePkStart = new TrackLivePkStart();
        LiveModel liveModel = RoomPkEventHandler.currentLiveModel;
        if (liveModel != null) {
            trackLivePkStart.live_id = liveModel.id;
            trackLivePkStart.pk_area = selectedArea.getId() + "";
            RoomTracker.track(trackLivePkStart);
        }
        presenter.startRequest(selectedArea.getId());
    }

}
