package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A channel card's tab, its link and resources, and the lives it holds.
 */
public class HomeRecChannel implements ProguardKeep, Serializable {
    public String tab_key;
    public String link;
    public ArrayList<LiveModel> cards;
    /** The cards as the server sent them, kept by the client before it reorders cards. */
    public ArrayList<LiveModel> originalCards;
    public ArrayList<CoverElement> resource;
}
