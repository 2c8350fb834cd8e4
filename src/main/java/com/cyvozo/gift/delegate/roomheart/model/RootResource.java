/*
 * Gson response model. Its "resources" JSON array is read into Resource objects through
 * ResourceListAdapter instead of Gson's default list handling.
 */
package com.cyvozo.gift.delegate.roomheart.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.cyvozo.gift.delegate.roomheart.domain.ResourceListAdapter;
import com.quavatro.cyvozo.legacy.business.api.entity.live.Resource;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class RootResource extends BaseModel {
    @SerializedName("resources")
    @JsonAdapter(ResourceListAdapter.class)
    public ArrayList<Resource> resources;

    private static final long serialVersionUID = 1L;
}
