package com.cyvozo.gift.delegate.enterroom.entity;

/**
 * One label of a user entering the room (room message "res"): the label picture, its kind, the
 * small icons drawn over its ends and the nobility icons, each a resource manager id.
 */
public class EnterRoomResModel {
    private final int res_id;
    private final int src_type;
    private final int left_cover_icon_id;
    private final int right_cover_icon_id;
    private final int nobility_icon;
    private final int nobility_icon_v2;
    private final int nobility_icon_v3;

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

    /** 0 a label with a small icon over it, 1 a VIP label. */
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

    public int getNobility_icon() {
        return nobility_icon;
    }

    public int getNobility_icon_v2() {
        return nobility_icon_v2;
    }

    public int getNobility_icon_v3() {
        return nobility_icon_v3;
    }
}
