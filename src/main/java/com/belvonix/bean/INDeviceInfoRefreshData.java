package com.belvonix.bean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 设备版本信息刷新
 * AIDL 接口；Stub 在本进程内由 asInterface 取回本地实现。
 */
public interface INDeviceInfoRefreshData extends IInterface {
    void onCallback(int code) throws RemoteException;

    void refreshNDeviceInfoData(NDeviceInfoData data) throws RemoteException;

    abstract class Stub extends Binder implements INDeviceInfoRefreshData {
        private static final String DESCRIPTOR = "com.belvonix.bean.INDeviceInfoRefreshData";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INDeviceInfoRefreshData asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin instanceof INDeviceInfoRefreshData ? (INDeviceInfoRefreshData) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
