/*
 * Serializable menu tab with a tab key, a title, and int select and menu_gender values.
 */
package com.quavatro.cyvozo.business.tab.newgame.entity;

import java.io.Serializable;

public class MenuTabModel implements Serializable {
    private static final long serialVersionUID = 1;
    public int menu_gender;
    public int select;
    public String tab_key;
    public String title;
}
