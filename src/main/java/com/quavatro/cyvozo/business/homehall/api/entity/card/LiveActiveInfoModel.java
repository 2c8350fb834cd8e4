package com.quavatro.cyvozo.business.homehall.api.entity.card;

import java.io.Serializable;

/**
 * The activity a live takes part in (LiveModel.act_info); its icon shows on the hot tab.
 */
public class LiveActiveInfoModel implements Serializable {
    public String icon;
}
