/*
 * Response model that extends BaseModel and carries one wall listing: total_num plus four lists,
 * namely packer items, gift-bag entries, related gift-bag entries and entrance records. Any list
 * that is never set stays null, so readers must check before iterating.
 */
package com.cyvozo.gift.giftwall.factory.packerwall.entity;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class PackersListModel extends BaseModel {
    public int total_num;
    private List<PackersModel> data;
    private List<GiftModel> gift_bag_data;
    private List<GiftModel> relation_gift_bag_data;
    /**
     * Unlike the other three lists, this one has a getter but no setter here.
     */
    private List<PackerEntranceModel> privilege_prop;

    public List<PackersModel> getData() {
        return data;
    }

    public void setData(List<PackersModel> data) {
        this.data = data;
    }

    public List<GiftModel> getGift_bag_data() {
        return gift_bag_data;
    }

    public void setGift_bag_data(List<GiftModel> gift_bag_data) {
        this.gift_bag_data = gift_bag_data;
    }

    public List<GiftModel> getRelation_gift_bag_data() {
        return relation_gift_bag_data;
    }

    public void setRelation_gift_bag_data(List<GiftModel> relation_gift_bag_data) {
        this.relation_gift_bag_data = relation_gift_bag_data;
    }

    public List<PackerEntranceModel> getPrivilege_prop() {
        return privilege_prop;
    }
}
