/*
 * Holds a report made of an end flag, the range_list of rows and a separate mvp row, all of type
 * MeleeReportItemData.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class MeleeReportItemDataModel extends BaseModel implements ProguardKeep {
    public boolean end;

    public List<MeleeReportItemData> range_list;
    public MeleeReportItemData mvp;
}
