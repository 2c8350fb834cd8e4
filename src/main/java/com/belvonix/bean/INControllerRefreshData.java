package com.belvonix.bean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 单个设备（头显、左右手柄、基站）的数据刷新
 * AIDL 接口；Stub 在本进程内由 asInterface 取回本地实现。
 */
public interface INControllerRefreshData extends IInterface {
    void onCallback(int code) throws RemoteException;

    void refreshNControllerData(NControllerData data) throws RemoteException;

    abstract class Stub extends Binder implements INControllerRefreshData {
        private static final String DESCRIPTOR = "com.belvonix.bean.INControllerRefreshData";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INControllerRefreshData asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin instanceof INControllerRefreshData ? (INControllerRefreshData) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
