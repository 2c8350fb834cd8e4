/*
 * Decides from a list of scene names which pages show the item. Each page method passes its fixed
 * name to shouldShowInPage.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.increase.user;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

public class DisplayPageConfigModel implements ProguardKeep {
    public List<String> show_scenes; // "hall", "nearby", "follow", "mine"

    public boolean shouldShowInHall() {
        return shouldShowInPage("hall");
    }

    public boolean shouldShowInNearby() {
        return shouldShowInPage("nearby");
    }

    public boolean shouldShowInFollow() {
        return shouldShowInPage("follow");
    }

    public boolean shouldShowInMine() {
        return shouldShowInPage("mine");
    }

    public boolean shouldShowInPage(String page) {
        // A null list means the item shows on no page. Matching is exact and case-sensitive, so
        // "Hall" does not match "hall".
        return show_scenes != null && show_scenes.contains(page);
    }
}
