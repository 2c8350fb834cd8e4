/*
 * Result model implementing ProguardKeep that holds a list of NewPkUserModel entries.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class NewPKRankingListModel extends BaseModel implements ProguardKeep {
    public ArrayList<NewPkUserModel> users;
}
