// Stand-in for SenseTime's STMobile SDK (com.sensetime.stmobile), a native engine Maven Central does not serve.
// It keeps the beautify parameters; there is no renderer, so processTexture reports that it drew nothing.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;

import java.util.HashMap;
import java.util.Map;

public class STBeautifyNative {
    /** Returned by processTexture: no native renderer in this build. */
    public static final int ST_E_NOT_SUPPORTED = -1000;
    private final Map<Integer, Float> params = new HashMap<>();

    public int createInstance() {
        return 0;
    }

    public int setParam(int type, float value) {
        params.put(type, value);
        return 0;
    }

    public int processTexture(int textureIn, int width, int height, int rotate, STHumanAction humanAction, int textureOut, STHumanAction humanActionOut) {
        return ST_E_NOT_SUPPORTED;
    }

    public void destroyBeautify() {
        params.clear();
    }
}
