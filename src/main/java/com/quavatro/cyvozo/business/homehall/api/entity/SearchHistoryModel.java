/*
 * Plain record of one searched item, with the time stored as a long in millisecond; it implements
 * the ProguardKeep marker interface.
 */
package com.quavatro.cyvozo.business.homehall.api.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Search history model
 *
 */
public class SearchHistoryModel implements ProguardKeep {

    public String liveId;
    public int uid;
    public String title;
    public long millisecond;
    public int local_type;
    public int otherId;
}
