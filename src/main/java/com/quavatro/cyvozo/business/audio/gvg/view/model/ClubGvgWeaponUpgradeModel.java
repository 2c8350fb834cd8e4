/*
 * A BaseModel response whose data carries a group string, an icon and a background animation
 * reference.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ClubGvgWeaponUpgradeModel extends BaseModel implements ProguardKeep {

    public ClubGvgWeaponUpgradeData data;

    /**
     * This class is inner and non-static, so in Java each instance is tied to an enclosing
     * ClubGvgWeaponUpgradeModel.
     */
    public class ClubGvgWeaponUpgradeData implements ProguardKeep {
        public String group;
        public String icon;
        public String bg_animation;
    }
}
