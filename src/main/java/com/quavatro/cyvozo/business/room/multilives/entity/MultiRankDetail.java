package com.quavatro.cyvozo.business.room.multilives.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The contribution rank of one link of a multi-link room.
 */
public class MultiRankDetail implements Serializable {
    private List<MultiRank> rank;

    public List<MultiRank> getRank() {
        return rank;
    }
}
