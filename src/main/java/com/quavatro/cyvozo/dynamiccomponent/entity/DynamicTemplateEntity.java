package com.quavatro.cyvozo.dynamiccomponent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The newcomer card's template as the feed sends it: background (bg), portrait (p), feature line
 * (f), two content lines (c1, c2) and the labels (l).
 */
public class DynamicTemplateEntity implements Serializable {
    private String bg;
    private String p;
    private String f;
    private String c1;
    private String c2;
    private List<String> l;

    public String getBg() { return bg; }
    public String getP() { return p; }
    public String getF() { return f; }
    public String getC1() { return c1; }
    public String getC2() { return c2; }
    public List<String> getL() { return l; }
}
