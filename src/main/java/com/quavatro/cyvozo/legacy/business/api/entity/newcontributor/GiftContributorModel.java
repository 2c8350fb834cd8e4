/*
 * One entry in a contributor list, combining server data such as contribution, relation and user
 * with two client-side fields: a placeholder flag and a view type for the list that shows it.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.newcontributor;

import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

/**
 * @类名 GiftContributorModel
 */
public class GiftContributorModel implements Serializable {

    private static final long serialVersionUID = 1L;
    public String relation;// 当前对主播的关系， owner: 主播本人 manager：直播间管理员 player：参与者（默认值）
    public String live_id;
    public String billboard_jump_source;
    public int contribution;//贡献值
    public int rank_diff = 0;//与上一名贡献差位
    public int is_new;//是否第一次贡献  1:第一次贡献0：非
    public int hide;
    public int liveResId;
    public UserModel user;
    public PrivilegeModel privilege_info;//勋章布局相关

    /**
     * Marks an entry that has no contributor data; it is set through the one-argument constructor.
     */
    public boolean isNoneData = false;
    /**
     * Defaults to VIEW_TYPE_DEFAULT; set it to VIEW_TYPE_ROOM_DIALOG to select the other layout.
     */
    public int contributorViewType = VIEW_TYPE_DEFAULT;

    public static final int VIEW_TYPE_DEFAULT = 0;
    public static final int VIEW_TYPE_ROOM_DIALOG = 1;

    public GiftContributorModel() {
    }

    public GiftContributorModel(boolean isNoneData) {
        this.isNoneData = isNoneData;
    }
}
