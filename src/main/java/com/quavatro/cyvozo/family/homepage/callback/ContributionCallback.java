/*
 * Contract for a view that receives the whole contribution response in one setData call, plus the
 * shared empty-state hook.
 */
package com.quavatro.cyvozo.family.homepage.callback;

import com.quavatro.cyvozo.family.homepage.entity.FamilyContributionEntity;

public interface ContributionCallback extends StatusCallback{
    void setData(FamilyContributionEntity data);
}
