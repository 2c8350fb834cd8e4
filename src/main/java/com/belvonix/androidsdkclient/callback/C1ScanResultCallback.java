package com.belvonix.androidsdkclient.callback;

import com.belvonix.bean.BleBean;

import java.util.ArrayList;

/**
 * C1手柄扫描结果回调
 */
public interface C1ScanResultCallback {
    void onScanResult(ArrayList<BleBean> devices);

    void onScanFailed();
}
