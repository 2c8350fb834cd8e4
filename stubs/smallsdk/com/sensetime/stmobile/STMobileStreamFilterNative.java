// Stand-in for SenseTime's STMobile SDK (com.sensetime.stmobile), a native engine Maven Central does not serve.
// It keeps the filter style and strength; there is no renderer, so processTexture reports that it drew nothing.
package com.sensetime.stmobile;

import java.util.HashMap;
import java.util.Map;

public class STMobileStreamFilterNative {
    private final Map<Integer, Float> params = new HashMap<>();
    private String style;

    public int createInstance() {
        return 0;
    }

    public int setStyle(String style) {
        this.style = style;
        return 0;
    }

    public int setParam(int type, float value) {
        params.put(type, value);
        return 0;
    }

    public int processTexture(int textureIn, int width, int height, int textureOut) {
        return STBeautifyNative.ST_E_NOT_SUPPORTED;
    }

    public void destroyInstance() {
        params.clear();
        style = null;
    }
}
