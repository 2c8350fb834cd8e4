/*
 * Copies the family name, icon and resource id from a FamilyEnterEffect; a null effect leaves the
 * strings null and resId 0.
 */
package com.quavatro.cyvozo.family.entry;

import com.quavatro.cyvozo.family.chat.model.FamilyEnterEffect;

public class FamilyEnterInfo {
    public String familyName;

    public String icon;

    public int resId;

    public FamilyEnterInfo(FamilyEnterEffect model) {
        if (model == null) {
            return;
        }


        this.familyName = model.family_name;
        this.icon = model.icon;
        this.resId = model.res_id;

    }

}
