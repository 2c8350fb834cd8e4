/*
 * Tracks a float progress value against a maximum, keeps the starting value in initial, and
 * converts between the value and a whole percent.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.progress;

public class ProgressInfo {
    public int kind;
    public String label;
    public boolean enabled;
    public String hint;
    public float current;
    public float max;

    public final float initial;

    public ProgressInfo(int kind, String label, boolean enabled, String hint, float current, float max) {
        this.kind = kind;
        this.label = label;
        this.enabled = enabled;
        this.hint = hint;
        this.current = current;
        this.initial = current;
        this.max = max;
    }

    public void setPercent(int p) {
        // With max 200, p=50 sets current to 100. p is not clamped, so 150 gives 300.
        this.current = p * 1.0f / 100 * this.max;
    }

    public int getPercent() {
        // The cast truncates, so 99.9 of 100 gives 99. A max of 0 gives Infinity or NaN, which
        // cast to Integer.MAX_VALUE or 0.
        return (int) (this.current / this.max * 100);
    }

}
