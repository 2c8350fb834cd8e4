/*
 * Base for the H5 service. It declares the callback shapes used to pass data between page script
 * and native code, leaves global bridge registration to subclasses, and offers a guarded way to
 * show a dialog.
 */
package com.quavatro.cyvozo.h5container.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.quavatro.cyvozo.h5container.ui.webkit.bridge.InkeJsBridge;

public abstract class InKeH5Service {
    public static final String TAG = "InKeH5Service";

    public interface InKeJsNativeRespCallback {
        void response(Object data, InKeJsResponseCallback inKeJsResponseCallback);
    }

    public interface InKeJsResponseCallback {
        void callback(Object data);
    }

    public interface InKeNativeJsRespCallback {
        void response(Object data);
    }

    public abstract void registerGlobalJsBridge(InkeJsBridge inkeJsBridge) throws InKeJsException;

    public abstract void unRegisterGlobalJsBridge();

    public void safeDialogShow(Context context, Dialog dialog) {
        try {
            if ((context instanceof Activity) && !((Activity) context).isFinishing()) {
                // isDestroyed exists only from API 17, so older devices check only isFinishing. A
                // non-Activity context never shows the dialog, and any throwable is logged, not
                // rethrown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    dialog.show();
                } else if (!((Activity) context).isDestroyed()) {
                    dialog.show();
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
    }
}
