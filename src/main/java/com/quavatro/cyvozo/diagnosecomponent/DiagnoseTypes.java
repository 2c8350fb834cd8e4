package com.quavatro.cyvozo.diagnosecomponent;

import android.app.Application;

import com.quavatro.cyvozo.diagnosecomponent.api.NetworkDiagnoseConfig;

public interface DiagnoseTypes {
    /**
     * Drives one diagnosis run: setListener first, then init (which starts the run) and stop
     * (which releases it).
     */
    interface DiagnoseController {
        void stop();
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
