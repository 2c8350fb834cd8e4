/*
 * Holds the per-user relation states read from the JSON key "user".
 */
package com.quavatro.cyvozo.component.api.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class RootBlackStateModel extends BaseModel {
    private static final long serialVersionUID = 1L;
    @SerializedName("user")
    private List<UserRelationState> user;

    /**
     * Returns the stored list itself, not a copy; null if it was never set.
     */
    public List<UserRelationState> getUser() {
        return user;
    }
}
