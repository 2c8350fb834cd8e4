/*
 * Wraps one MeleeReportItemDataModel, holding the ranked rows and the mvp row, in data.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class MeleeReportDataModel extends BaseModel implements ProguardKeep {
    public MeleeReportItemDataModel data;
}
