/*
 * Holds one relation status string read from the key "stat".
 */
package com.quavatro.cyvozo.component.api.entity;

import com.google.gson.annotations.SerializedName;

public class UserRelationState {
    @SerializedName("stat")
    public String stat;


    public String getStat() {
        return stat;
    }

    /**
     * True only for "defriend" and "mutual"; "blacklist", "normal", null and any other value give
     * false, and comparing from the literal side keeps a null stat from throwing.
     */
    public boolean isMutualOrDefriended() {
        if ("blacklist".equals(stat)) {
            return false;
        } else if ("defriend".equals(stat)) {
            return true;
        } else if ("normal".equals(stat)) {
            return false;
        } else if ("mutual".equals(stat)) {
            return true;
        } else {
            return false;
        }
    }
}
