package com.belvonix.bean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 鉴权结果：200 通过，负数失败
 * AIDL 接口；Stub 在本进程内由 asInterface 取回本地实现。
 */
public interface IAuthentiListener extends IInterface {
    void onResult(int result) throws RemoteException;

    abstract class Stub extends Binder implements IAuthentiListener {
        private static final String DESCRIPTOR = "com.belvonix.bean.IAuthentiListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAuthentiListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAuthentiListener ? (IAuthentiListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
