package com.belvonix.bean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 头、手柄数据监听
 * AIDL 接口；Stub 在本进程内由 asInterface 取回本地实现。
 */
public interface INoloDataListener extends IInterface {
    abstract class Stub extends Binder implements INoloDataListener {
        private static final String DESCRIPTOR = "com.belvonix.bean.INoloDataListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INoloDataListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin instanceof INoloDataListener ? (INoloDataListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
