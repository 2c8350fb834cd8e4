/*
 * Holds one adjustable parameter: a code, title, ratio, enabled flag, level and label, all set in
 * the constructor. After construction only ratio and enabled can change; code, title and level are
 * read through getters.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

public class ParamHolder {
    private int code;
    private boolean enabled;
    private String label;
    private int level;
    private float ratio;
    private String title;

    public ParamHolder(int code, String title, float ratio, boolean enabled, int level, String label) {
        this.code = code;
        this.title = title;
        this.ratio = ratio;
        this.enabled = enabled;
        this.level = level;
        this.label = label;
    }

    public int getCode() {
        return this.code;
    }

    public String getTitle() {
        return this.title;
    }

    public float getRatio() {
        return this.ratio;
    }

    /**
     * Performs no range check, so any float, NaN included, is stored as given.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getLevel() {
        return this.level;
    }
}
