package com.quavatro.meelivevideo.meishe;

/** One filter of the editor's list: a built-in effect by name, or an installed package by id. */
public class FilterItem {
    public static final int FILTERMODE_BUILTIN = 0;
    public static final int FILTERMODE_PACKAGE = 1;

    private int filterMode = FILTERMODE_BUILTIN;
    private String filterName;
    private String packageId;

    public int getFilterMode() { return filterMode; }
    public void setFilterMode(int filterMode) { this.filterMode = filterMode; }
    public String getFilterName() { return filterName; }
    public void setFilterName(String filterName) { this.filterName = filterName; }
    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }
}
