/*
 * Response model whose common_resource list is filled from the JSON key of the same name; its
 * elements stay untyped Objects.
 */
package com.cyvozo.gift.delegate.enterroom.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class EnterRoomResListModel extends BaseModel {

    @SerializedName("common_resource")
    public ArrayList<Object> common_resource;
}
