/*
 * Carries a list of FmGiftModel entries in the data field of a BaseModel subclass.
 */
package com.quavatro.cyvozo.business.fmroom.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class FmGiftWallModel extends BaseModel {

    public List<FmGiftModel> data;

}
