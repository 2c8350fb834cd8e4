/*
 * Serializable draft of a feed post holding content, location and type codes. Equality and hashing
 * read only issueTime, so two drafts with the same issueTime are equal whatever their content.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicContentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicGeoinfoEntity;

import java.io.Serializable;

public class IssueFeed implements Serializable {
    public int comment_type;
    public DynamicContentEntity content;
    public DynamicGeoinfoEntity geoinfo;
    public long issueTime;
    public int template_type;
    public int type;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IssueFeed)) {
            return false;
        }
        IssueFeed issueFeed = (IssueFeed) obj;
        return this.issueTime == issueFeed.issueTime;
    }

    public int hashCode() {
        long time = this.issueTime;
        // Folds the 64-bit time into 32 bits the way Long.hashCode does; for example, issueTime
        // 0x100000001 gives 0x100000000 after the xor, which casts to 0.
        return (int) (time ^ (time >>> 32));
    }
}
