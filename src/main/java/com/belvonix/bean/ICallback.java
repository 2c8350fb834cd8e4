package com.belvonix.bean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 服务端对客户端的状态通知（x=3 时客户端须退出）
 * AIDL 接口；Stub 在本进程内由 asInterface 取回本地实现。
 */
public interface ICallback extends IInterface {
    void onResult(NVector2 status) throws RemoteException;

    abstract class Stub extends Binder implements ICallback {
        private static final String DESCRIPTOR = "com.belvonix.bean.ICallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ICallback ? (ICallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
