package com.belvonix.bean;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 菜单事件监听
 * AIDL 接口；Stub 在本进程内由 asInterface 取回本地实现。
 */
public interface IMenuEventListener extends IInterface {
    abstract class Stub extends Binder implements IMenuEventListener {
        private static final String DESCRIPTOR = "com.belvonix.bean.IMenuEventListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMenuEventListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMenuEventListener ? (IMenuEventListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
