// Stand-in for SenseTime's STMobile SDK (com.sensetime.stmobile), a native engine Maven Central does not serve.
// No face or hand tracking runs here: an instance needs a model file to exist, and detection finds nothing.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class STMobileHumanActionNative {
    public static final int ST_E_FAIL = -1;
    public static final int ST_E_FILE_NOT_FOUND = -7;
    private final Map<Integer, Float> params = new HashMap<>();
    private boolean created;

    public int createInstance(String modelPath, int config) {
        if (modelPath == null || !new File(modelPath).isFile()) {
            return ST_E_FILE_NOT_FOUND;
        }
        created = true;
        return 0;
    }

    public int setParam(int type, float value) {
        params.put(type, value);
        return 0;
    }

    public STHumanAction humanActionDetect(byte[] image, int format, long config, int orientation, int width, int height) {
        return created ? new STHumanAction() : null;
    }

    public void destroyInstance() {
        created = false;
    }
}
