package com.cyvozo.gift.giftwall.factory.giftwall.entity;

import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.cyvozo.gift.spine.entity.SVGAResourceModel;
import com.cyvozo.gift.spine.entity.SensetimeResourcesModel;
import com.cyvozo.gift.spine.entity.SpineResourcesModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * The gift resource list (GIFT_RESOURCE): its version and the effect resources of each kind, keyed
 * by gift resource id in GiftResourceCache.
 */
public class GiftResourceListModel extends BaseModel {
    public int version;
    public ArrayList<GiftResourceModel> resources;
    public ArrayList<SensetimeResourcesModel> sensetime_resource;
    public ArrayList<SpineResourcesModel> spine_resource;
    public ArrayList<SVGAResourceModel> svga_resource;
}
