package com.cyvozo.gift.delegate.enterroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * One entering effect resource of a user joining the room: the resource and its source type, the
 * cover icons left and right of the name, and the nobility icons of the three badge versions.
 */
public class EnterRoomResModel implements ProguardKeep {
    public int res_id;
    public int src_type;
    public int left_cover_icon_id;
    public int right_cover_icon_id;
    public int nobility_icon;
    public int nobility_icon_v2;
    public int nobility_icon_v3;

    public EnterRoomResModel(int res_id, int src_type, int left_cover_icon_id, int right_cover_icon_id,
                             int nobility_icon, int nobility_icon_v2, int nobility_icon_v3) {
        this.res_id = res_id;
        this.src_type = src_type;
        this.left_cover_icon_id = left_cover_icon_id;
        this.right_cover_icon_id = right_cover_icon_id;
        this.nobility_icon = nobility_icon;
        this.nobility_icon_v2 = nobility_icon_v2;
        this.nobility_icon_v3 = nobility_icon_v3;
    }

    /** The label picture. */
    public int getTag() {
        return res_id;
    }

    /** 0 a label with a small icon over its end, 1 a VIP label. */
    public int getType() {
        return src_type;
    }

    /** The small icon drawn over the label's end. */
    public int getTagIcon() {
        return left_cover_icon_id;
    }

    /** The VIP icon drawn over the label. */
    public int getVipIcon() {
        return right_cover_icon_id;
    }

    public int getNobility_icon_v3() {
        return nobility_icon_v3;
    }
}
