/*
 * Holds one filter category used to group effects, plus a UI selection flag. Two entries are equal
 * only when both carry the same non-null category_id, and hashCode follows that id.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity.effects;

import java.io.Serializable;

/**
 * 滤镜类别分组
 */

public class EffectCategoryEntity implements Serializable {
    public String category_id;
    public String category_name;
    public String icon;
    public String update_time;
    public boolean isSelected = false;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        EffectCategoryEntity catetegoey = (EffectCategoryEntity) obj;
        // A null category_id matches nothing except the same instance, so two null-id entries are
        // never equal.
        if (category_id != null && category_id.equals(catetegoey.category_id)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return category_id != null ? category_id.hashCode() : 0;
    }

}
