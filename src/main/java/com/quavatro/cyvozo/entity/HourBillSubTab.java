package com.quavatro.cyvozo.entity;

import java.io.Serializable;

/** A sub tab of an hour billboard tab: its key and title. */
public class HourBillSubTab implements Serializable {

    public String tab_key;
    public String tab_title;
}
