/*
 * Holds a privacy-state response deserialized by Gson: two integer flags, is_active and
 * is_visible, and an active_limit object, each bound by its serialized name.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class PrivateStateModel extends BaseModel {
    private static final long serialVersionUID = 1;
    @SerializedName("is_active")
    public int active;
    @SerializedName("active_limit")
    public ActiveLimitInfo active_limit;
    @SerializedName("is_visible")
    public int visible;
}
