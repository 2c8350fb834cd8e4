// Stand-in for Meishe's NvsVideoClip (com.meicam.sdk), part of a licensed native video-editing SDK that Maven Central does not serve.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsVideoClip {
    private final String filePath;
    private final long inPoint;
    private long trimIn;
    private long trimOut = -1;
    private double speed = 1;
    private boolean reverse;
    private NvsVolume volume = new NvsVolume(1f, 1f);
    private final List<NvsVideoFx> fxs = new ArrayList<>();
    private int pan;
    private int scan;

    NvsVideoClip(String filePath, long inPoint) {
        this.filePath = filePath;
        this.inPoint = inPoint;
    }

    public String getFilePath() { return filePath; }
    public long getInPoint() { return inPoint; }
    public long getTrimIn() { return trimIn; }

    public long changeTrimInPoint(long trimIn, boolean affectSibling) {
        this.trimIn = Math.max(0, trimIn);
        return this.trimIn;
    }

    public long changeTrimOutPoint(long trimOut, boolean affectSibling) {
        this.trimOut = Math.max(trimIn, trimOut);
        return this.trimOut;
    }

    public void changeSpeed(double speed) { this.speed = speed; }
    public double getSpeed() { return speed; }
    public void setPlayInReverse(boolean reverse) { this.reverse = reverse; }
    public boolean getPlayInReverse() { return reverse; }
    public NvsVolume getVolumeGain() { return volume; }
    public void setVolumeGain(float left, float right) { volume = new NvsVolume(left, right); }

    public void setPanAndScan(float pan, float scan) {
        this.pan = (int) pan;
        this.scan = (int) scan;
    }

    /** Null when the engine has no built-in effect of that name. */
    public NvsVideoFx appendBuiltinFx(String name) {
        if (!NvsStreamingContext.BUILTIN_VIDEO_FX_NAMES.contains(name)) return null;
        NvsVideoFx fx = new NvsVideoFx(name, null);
        fxs.add(fx);
        return fx;
    }

    public NvsVideoFx appendPackagedFx(String packageId) {
        NvsVideoFx fx = new NvsVideoFx("", packageId);
        fxs.add(fx);
        return fx;
    }

    public int getFxCount() { return fxs.size(); }
    public NvsVideoFx getFxByIndex(int index) { return index >= 0 && index < fxs.size() ? fxs.get(index) : null; }

    public boolean removeFx(int index) {
        if (index < 0 || index >= fxs.size()) return false;
        fxs.remove(index);
        return true;
    }
}
