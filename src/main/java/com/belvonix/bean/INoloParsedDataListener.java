package com.belvonix.bean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 全部设备解析后数据的刷新
 * AIDL 接口；Stub 在本进程内由 asInterface 取回本地实现。
 */
public interface INoloParsedDataListener extends IInterface {
    void onCallback(int code) throws RemoteException;

    void refreshFullData(NFullData data) throws RemoteException;

    abstract class Stub extends Binder implements INoloParsedDataListener {
        private static final String DESCRIPTOR = "com.belvonix.bean.INoloParsedDataListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INoloParsedDataListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin instanceof INoloParsedDataListener ? (INoloParsedDataListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
