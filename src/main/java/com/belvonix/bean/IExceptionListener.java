package com.belvonix.bean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 服务端回调客户端时出现的异常
 * AIDL 接口；Stub 在本进程内由 asInterface 取回本地实现。
 */
public interface IExceptionListener extends IInterface {
    void onException(String message) throws RemoteException;

    abstract class Stub extends Binder implements IExceptionListener {
        private static final String DESCRIPTOR = "com.belvonix.bean.IExceptionListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IExceptionListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IExceptionListener ? (IExceptionListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
