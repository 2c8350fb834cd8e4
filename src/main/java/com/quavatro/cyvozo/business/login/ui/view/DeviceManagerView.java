/*
 * Builds the linked-device management screen. initView inflates the layout, makes the title bar's
 * back action finish the hosting activity, and sets up a linear RecyclerView. It then starts a
 * DeviceManagerPresenterImpl that was given this view as its listener. The presenter hands back an
 * adapter through setDeviceListAdapter, and every item event from that adapter opens a
 * DeleteDialog whose confirm action asks the presenter to delete that entity. The current uid from
 * LoginService is shown in a formatted string.
 */
package com.quavatro.cyvozo.business.login.ui.view;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.presenter.DeviceManagerPresenter;
import com.quavatro.cyvozo.business.login.presenter.impl.DeviceManagerPresenterImpl;
import com.quavatro.cyvozo.business.login.entity.DeviceListInfoEntity;
import com.quavatro.cyvozo.business.login.ui.DeviceListAdapter;
import com.quavatro.cyvozo.business.login.ui.dialog.DeleteDialog;
import com.quavatro.cyvozo.businessspecific.R;

public class DeviceManagerView extends CyvoZoBaseView implements DeviceListListener{
    private DeleteDialog deleteDialog;
    private RecyclerView deviceList;
    private TextView inkeCodeText;
    private DeviceManagerPresenter presenter;

    public DeviceManagerView(Context context) {
        super(context);
    }


    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.view_device_manager);
        // The presenter must exist before anything else runs, because init, loadDeviceList and
        // removeDevice all go through this field.
        presenter = new DeviceManagerPresenterImpl(getContext(), this);
        GlobalTitleBar topGlobalTitleBar = ((GlobalTitleBar) findViewById(R.id.titlebar));
        topGlobalTitleBar.setTitle(AppContext.getString(R.string.link_device_manage));
        topGlobalTitleBar.setStyle(0);
        topGlobalTitleBar.setOnClick(() -> {
            finishActivity();
        });
        inkeCodeText = (TextView) findViewById(R.id.current_inke_code);
        deviceList = (RecyclerView) findViewById(R.id.recyclerView);
        // Fixed size lets RecyclerView skip re-measuring itself when items are added or removed.
        deviceList.setHasFixedSize(true);
        SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(getContext());
        deviceList.setLayoutManager(linearLayoutManager);

        // The RecyclerView gets no adapter here; it receives one only when the presenter calls
        // setDeviceListAdapter.
        presenter.init();
        presenter.loadDeviceList();
        // The int uid is passed as a format argument to the string resource, so the label shows
        // the number inside the localized text.
        int code = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        inkeCodeText.setText(AppContext.getString(R.string.current_inke_code,code));

    }

    /**
     * The host context is cast to CyvoZoBaseActivity, so hosting this view in any other context
     * makes the back action throw ClassCastException.
     */
    private void finishActivity() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    @Override
    public void setDeviceListAdapter(DeviceListAdapter adapter) {
        deviceList.setAdapter(adapter);
        // Every item event from the adapter goes to onDeviceEvent, which only asks for
        // confirmation; nothing is deleted until the dialog confirms.
        adapter.setOnEventListener(deviceInfoEntity -> {
            onDeviceEvent(deviceInfoEntity);

        });
    }

    private void onDeviceEvent(DeviceListInfoEntity.DeviceInfoEntity deviceInfoEntity) {
        showDeleteDialog(deviceInfoEntity);
    }

    private void removeDevice(DeviceListInfoEntity.DeviceInfoEntity deviceInfoEntity) {
        presenter.deleteDevice(deviceInfoEntity);
    }

    public void showDeleteDialog(DeviceListInfoEntity.DeviceInfoEntity deviceInfoEntity) {
        // Each call builds a new dialog and replaces the field. The lambda captures this entity,
        // so confirming deletes exactly the row that was tapped.
        deleteDialog = new DeleteDialog(getContext(), () -> removeDevice(deviceInfoEntity));
        deleteDialog.show();
    }
}
