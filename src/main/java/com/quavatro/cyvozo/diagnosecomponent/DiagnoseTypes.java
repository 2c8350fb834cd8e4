package com.quavatro.cyvozo.diagnosecomponent;

import android.app.Application;

import com.quavatro.cyvozo.diagnosecomponent.api.NetworkDiagnoseConfig;

public interface DiagnoseTypes {
    /**
     * Drives one diagnosis run; init is expected before start so the config and listener are in
     * place.
     */
    interface DiagnoseController {
        void start();
        void setListener(DiagnoseListener listener);
        void init(Application app, NetworkDiagnoseConfig config);
    }

    /**
     * Receives progress text while a diagnosis runs, then exactly one of complete or error.
     */
    interface DiagnoseListener {
        void showMessage(String data);
        void messageShowComplete(String message);
        void messageShowError(String errorMsg);
    }
}
