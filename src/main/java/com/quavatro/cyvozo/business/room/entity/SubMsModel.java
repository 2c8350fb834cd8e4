/*
 * Serializable pair of strings, c and bg_color, for a sub message.
 */
package com.quavatro.cyvozo.business.room.entity;

import java.io.Serializable;

/**
 * 页面sub_ms 子类
 */
public class SubMsModel implements Serializable{

    /**
     * A fixed ID keeps serialized forms compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = 4876353990309261878L;
    public String c;

    public String bg_color;
}
