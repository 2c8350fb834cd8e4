// Stand-in for Meishe's NvsVideoFx (com.meicam.sdk), part of a licensed native video-editing SDK that Maven Central does not serve.
package com.meicam.sdk;

public class NvsVideoFx {
    private final String builtinName;
    private final String packageId;
    private float intensity = 1f;

    NvsVideoFx(String builtinName, String packageId) {
        this.builtinName = builtinName;
        this.packageId = packageId;
    }

    /** The built-in effect's name; "" for a packaged effect. */
    public String getBuiltinVideoFxName() { return builtinName; }
    public void setFilterIntensity(float intensity) { this.intensity = intensity; }
    public float getFilterIntensity() { return intensity; }
}
