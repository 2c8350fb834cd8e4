/*
 * Stand-in for the vendor helmet pose library com.huawei.vrhandle.VrPoseJni (a device's native
 * library, not served by Maven Central): a helmet that is not tracking keeps the identity pose.
 */
package com.huawei.vrhandle;

import android.content.Context;

public class VrPoseJni {
    private boolean started;

    public VrPoseJni(Context context) {
    }

    public void loadlibs() {
    }

    public void helmetPoseStart() {
        started = true;
    }

    public void helmetPoseStop() {
        started = false;
    }

    /**
     * Position x, y, z then rotation x, y, z, w; null while the pose is not started.
     */
    public float[] getHelmetPose() {
        return started ? new float[]{0, 0, 0, 0, 0, 0, 1} : null;
    }
}
