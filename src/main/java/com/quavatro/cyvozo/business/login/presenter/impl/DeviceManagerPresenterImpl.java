package com.quavatro.cyvozo.business.login.presenter.impl;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.login.entity.DeviceListInfoEntity;
import com.quavatro.cyvozo.business.login.model.DeviceCtrl;
import com.quavatro.cyvozo.business.login.presenter.DeviceManagerPresenter;
import com.quavatro.cyvozo.business.login.ui.DeviceListAdapter;
import com.quavatro.cyvozo.business.login.ui.view.DeviceListListener;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the account's devices into the list (the last row is the list's footer) and removes a
 * device on the server before taking it off the list.
 */
public class DeviceManagerPresenterImpl implements DeviceManagerPresenter {

    private final DeviceListListener view;
    private final DeviceListAdapter adapter;

    public DeviceManagerPresenterImpl(Context context, DeviceListListener view) {
        this.view = view;
        this.adapter = new DeviceListAdapter(context);
    }

    @Override
    public void init() {
        view.setDeviceListAdapter(adapter);
    }

    @Override
    public void loadDeviceList() {
        DeviceCtrl.getDeviceList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDevices, Throwable::printStackTrace);
    }

    private void showDevices(HttpResponse<DeviceListInfoEntity> response) {
        if (response == null || !response.isSuccess() || response.getResultEntity() == null) {
            ToastUtils.show(response == null ? "" : response.getErrorMessage());
            return;
        }
        List<DeviceListInfoEntity.DeviceInfoEntity> rows = new ArrayList<>();
        if (response.getResultEntity().devices != null) {
            rows.addAll(response.getResultEntity().devices);
        }
        // The footer row, bound by the adapter's bottom holder.
        rows.add(null);
        adapter.setData(rows);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deleteDevice(DeviceListInfoEntity.DeviceInfoEntity device) {
        if (device == null) {
            return;
        }
        DeviceCtrl.deleteDevice(device.smid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onDeleted(device, response), Throwable::printStackTrace);
    }

    private void onDeleted(DeviceListInfoEntity.DeviceInfoEntity device, HttpResponse response) {
        if (response == null || !response.isSuccess()) {
            ToastUtils.show(response == null ? "" : response.getErrorMessage());
            return;
        }
        int position = adapter.getData() == null ? -1 : adapter.getData().indexOf(device);
        if (position >= 0) {
            adapter.remove(position);
            adapter.notifyDataSetChanged();
        }
    }
}
