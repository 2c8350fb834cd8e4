package com.quavatro.cyvozo.newcontributor.entity;

import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorBoardModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * One page of a social room's contribution or charm board, as the request answers it; the board
 * views copy it into a GiftContributorListModel.
 */
public class SocialGiftContributorListModel extends BaseModel {
    public SocialGiftContributorModel data;

    public static class SocialGiftContributorModel {
        public int button;
        public ArrayList<GiftContributorModel> item_list;
        public GiftContributorBoardModel my_board_info;
        /** The board's total: contribution or charm, as the request's type asked. */
        public int total_score;
        public boolean has_next;
        /** Where the next page starts. */
        public int offset;
    }
}
