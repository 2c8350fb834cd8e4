/*
 * Displays one room role as a title row above a horizontal list of holders, for administrators
 * (type 1) or hosts (type 2). setType must run after the views are inflated and before setData or
 * a title tap, because it sets the title, decides from ClubPermissionManager.isCreator() whether
 * the user may manage, and creates the adapter. Tapping the title, for a creator, opens the admin
 * or host management dialog built from the adapter's current data, then notifies the optional
 * MoreClickListener.
 */
package com.quavatro.cyvozo.business.audio.audience.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.audience.dialog.SocialRoomAdminManageDialog;
import com.quavatro.cyvozo.business.audio.audience.dialog.SocialRoomHostDialog;
import com.quavatro.cyvozo.business.audio.audience.entity.RoomOwnerModel;
import com.quavatro.cyvozo.business.audio.audience.view.adapter.RoomPrivilegeAdapter;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubPermissionManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理、主持权限设置
 */
public class SocialPrivilegeView extends CustomBaseViewLinear {
    private TextView titleView;
    private View divider;
    private View settingsView;
    private RecyclerView recyclerView;

    private RoomPrivilegeAdapter adapter;

    /**
     * Set in setType from the creator check; it gates both the settings icon and the title tap.
     */
    private boolean canManage;

    /**
     * 1 for administrators, 2 for hosts; decides the title text and which dialog a tap opens.
     */
    private int type;
    private MoreClickListener moreClickListener;
    private LiveModel liveModel;

    public SocialPrivilegeView(Context context) {
        super(context);
    }

    public SocialPrivilegeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_social_room_privilege;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        divider = findViewById(R.id.line);
        settingsView = findViewById(R.id.view_set);
        findViewById(R.id.rl_title).setOnClickListener(view -> onTitleClick(view));

        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        // Horizontal list; children are recycled when the view detaches.
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

    }

    private void onTitleClick(View view) {
        // Rapid repeat taps are ignored before any other check.
        if(ClickUtils.isFastClick(view)){
            return;
        }

        if(!canManage){
            return;
        }
        switch (type) {
            case 1:
                showAdminManageDialog();
                break;
            case 2:
                showHostDialog();
                break;
        }
        // Notified after the dialog is shown, and only when canManage let the tap through.
        if (moreClickListener != null) {
            moreClickListener.onMoreClick();
        }
    }

    /**
     * 管理员-房间管理
     */
    private void showAdminManageDialog() {
        // The adapter's current rows are passed unfiltered as the existing administrators.
        SocialRoomAdminManageDialog dialog = new SocialRoomAdminManageDialog(getContext(),liveModel,adapter.getData());
        dialog.show();
    }

    /**
     * 主持管理
     */
    private void showHostDialog() {
        // Stays null when the adapter has no data, and the dialog then receives null.
        List<RoomOwnerModel> hostList = null;
        if(adapter.getData()!=null) {
            hostList = new ArrayList<>();
            for (Object item : adapter.getData()) {
                // Assumes every adapter item is a RoomOwnerModel.
                RoomOwnerModel roomOwnerModel = (RoomOwnerModel) item;
                if (roomOwnerModel.roleType != 4) {
                    //排除群主
                    hostList.add(roomOwnerModel);
                }
            }
        }
        SocialRoomHostDialog dialog = new SocialRoomHostDialog(getContext(),liveModel,hostList);
        dialog.show();
    }

    public void setType(int type){
        this.type = type;
        switch (type) {
            case 1:
                titleView.setText("管理员");
                canManage = ClubPermissionManager.isCreator();
                break;
            case 2:
                titleView.setText("主持");
                // Only the host variant hides the divider.
                divider.setVisibility(GONE);
                canManage = ClubPermissionManager.isCreator();
                break;
        }
        // A new adapter is built on every call, so any rows given earlier through setData are
        // dropped.
        adapter = new RoomPrivilegeAdapter(getContext(),type);
        recyclerView.setAdapter(adapter);

        settingsView.setVisibility(canManage?VISIBLE:GONE);
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void setData(List<RoomOwnerModel> dataList){
        // Needs setType to have run first, since the adapter is created there.
        adapter.setData(dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setBtnClick(MoreClickListener listener){
        moreClickListener = listener;
    }

    /**
     * Callback fired after a permitted title tap has opened its dialog.
     */
    public interface MoreClickListener{
        void onMoreClick();
    }
}
