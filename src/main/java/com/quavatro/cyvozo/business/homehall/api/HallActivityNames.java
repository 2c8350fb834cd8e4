/*
 * Holds the fully qualified class names of the hall activities as string constants, computed once
 * when this class loads, so other code can match activities by name without referencing their
 * classes. Each value comes from Class.getName, except the first, which comes from
 * getCanonicalName.
 */
package com.quavatro.cyvozo.business.homehall.api;

import com.quavatro.cyvozo.business.fm.view.FmHallActivity;
import com.quavatro.cyvozo.business.main.entry.legacy.MainActivity;
import com.quavatro.cyvozo.business.neighbour.NearbyPeopleActivity;
import com.quavatro.cyvozo.business.neighbour.SameCityActivity;
import com.quavatro.cyvozo.business.social.tab.HomePartyActivity;
import com.quavatro.cyvozo.business.sub.tab.HomeTabActivity;
import com.quavatro.cyvozo.business.tab.newgame.activity.GameSubHallActivity;
import com.quavatro.cyvozo.business.teenmode.TeenModeActivity;

public class HallActivityNames {

    /**
     * For a top-level class the canonical name equals getName; for a nested class the canonical
     * name separates the outer class with '.' where getName uses '$'.
     */
    public static final String mainActivityCanonicalName = MainActivity.class.getCanonicalName();
    public static final String fmHallActivityName = FmHallActivity.class.getName();
    public static final String homePartyActivityName = HomePartyActivity.class.getName();
    public static final String gameSubHallActivityName = GameSubHallActivity.class.getName();
    public static final String homeTabActivityName = HomeTabActivity.class.getName();
    public static final String nearbyPeopleActivityName = NearbyPeopleActivity.class.getName();
    public static final String teenModeActivityName = TeenModeActivity.class.getName();
    public static final String sameCityActivityName = SameCityActivity.class.getName();
    public static final String mainActivityName = MainActivity.class.getName();

}
