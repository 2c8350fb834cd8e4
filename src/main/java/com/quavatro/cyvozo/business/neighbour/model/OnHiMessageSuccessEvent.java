/*
 * Plain event carrying a user id and the label of its source.
 */
package com.quavatro.cyvozo.business.neighbour.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class OnHiMessageSuccessEvent implements ProguardKeep {
    public int uid;
    public String from;
}
