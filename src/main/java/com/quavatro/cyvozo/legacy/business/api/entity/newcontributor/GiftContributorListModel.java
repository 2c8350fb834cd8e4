/*
 * Response model for a contribution ranking page. It holds the GiftContributorModel entries, the
 * viewer's own row and rank, and the paging fields start, offset, count and has_next, all as
 * public fields filled directly.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.newcontributor;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * @类名 GiftContributorListModel
 * @功能描述 (接口对应模型)
 */
public class GiftContributorListModel extends BaseModel implements
        ProguardKeep {

    private static final long serialVersionUID = 1L;
    public String share_title;
    public int button;//0默认,1关注,2举报
    public ArrayList<GiftContributorModel> contributions;
    public GiftContributorBoardModel my_board_info;
    public int my_rank;
    public int start;
    public int offset;
    public String board_type;
    public int count;
    public boolean has_next;
    public String billboard_jump_source;
    public int income;//当前监潮(对应贡献值)
    public int res_id;
    public int open_all;
}
