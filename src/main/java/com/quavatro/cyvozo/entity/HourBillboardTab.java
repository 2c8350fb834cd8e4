package com.quavatro.cyvozo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One tab of the hour billboard: its title and key, whether it is the selected one (1), the time
 * left in the hour (seconds) and its sub tabs.
 */
public class HourBillboardTab implements Serializable {

    public String tab_key;
    public String tab_title;
    public int selected;
    public long remaining;
    public ArrayList<HourBillSubTab> sub_tabs;
}
