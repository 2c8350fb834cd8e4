/*
 * Serializable record of five public string fields; when a wall item carries one, a click on that
 * item posts its jump_url.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.io.Serializable;

public class PackerEntranceModel implements ProguardKeep, Serializable {
    public String icon;
    public String icon_bg;
    public String title;
    public String describe;
    public String jump_url;
}
