/*
 * Event holder with one public int, show, set directly by whoever posts it.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class EmojiEnterEvent implements ProguardKeep {
    public int show;
}
